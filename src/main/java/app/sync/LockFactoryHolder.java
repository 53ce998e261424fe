package app.sync;

import functions.OneArgFunction;

public interface LockFactoryHolder {
	LockFactory FACTORY = LockFactory.INSTANCE;

	void lock();

	void unlock();

	final class LockFactory {
		static final LockFactory INSTANCE = new LockFactory();

		// Falls back to a plain lock unless both callbacks are given.
		public final DefaultLock create(Runnable onLock, OneArgFunction onUnlock) {
			// Both callbacks are required; if either is null, a DefaultLock built with null, 1 and
			// null is returned.
			return onLock != null && onUnlock != null ? new CallbackLock(onLock, onUnlock): new DefaultLock(null, 1, null);
		}

		private LockFactory() {
		}
	}
}
