package app.sync;

import functions.OneArgFunction;

public interface LockFactoryHolder {
	LockFactory FACTORY = LockFactory.INSTANCE;

	void lock();

	void unlock();

	final class LockFactory {
		static final LockFactory INSTANCE = new LockFactory();

		// Falls back to a plain lock unless both callbacks are given.
		public final DefaultLock create(Runnable lock, OneArgFunction unlock) {
			// Both callbacks are required; if either is null, a DefaultLock built with null, 1 and
			// null is returned.
			return lock != null && unlock != null ? new CallbackLock(lock, unlock): new DefaultLock(null, 1, null);
		}

		private LockFactory() {
		}
	}
}
