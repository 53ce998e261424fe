package app.sync;

import java.util.concurrent.locks.ReentrantLock;

import functions.OneArgFunction;

/**
 * A DefaultLock that runs onLock once it holds the lock and hands itself to onUnlock just before
 * it lets go.
 */
public class CallbackLock extends DefaultLock {
	private final Runnable onLock;
	private final OneArgFunction onUnlock;

	public CallbackLock(Runnable onLock, OneArgFunction onUnlock) {
		super(new ReentrantLock());
		this.onLock = onLock;
		this.onUnlock = onUnlock;
	}

	@Override
	public void lock() {
		super.lock();
		onLock.run();
	}

	@Override
	public void unlock() {
		try {
			onUnlock.invoke(this);
		} finally {
			super.unlock();
		}
	}
}
