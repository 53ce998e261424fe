package app.sync;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A plain lock around the given Lock.
 */
public class DefaultLock implements LockFactoryHolder {
	private final Lock lock;

	public DefaultLock(Lock lock) {
		this.lock = lock;
	}

	/**
	 * The form with defaults: bit 1 of mask takes a new ReentrantLock in place of lock.
	 */
	public DefaultLock(Lock lock, int mask, Object marker) {
		this((mask & 1) != 0 ? new ReentrantLock() : lock);
	}

	@Override
	public void lock() {
		lock.lock();
	}

	@Override
	public void unlock() {
		lock.unlock();
	}
}
