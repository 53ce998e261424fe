/*
 * Singleton LockFactoryHolder whose lock and unlock do nothing, so guarded code runs
 * unsynchronized.
 */
package app.sync;

public final class DirectLock implements LockFactoryHolder {
	public static final DirectLock INSTANCE = new DirectLock();

	private DirectLock() {
	}

	@Override
	public void lock() {
	}

	@Override
	public void unlock() {
	}
}
