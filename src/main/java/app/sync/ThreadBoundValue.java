/*
 * Binds a value to the thread that constructed it; get returns the value only on that thread and
 * throws IllegalStateException on any other.
 */
package app.sync;

class ThreadBoundValue  {
	private final Object value;
	private final Thread thread;

	ThreadBoundValue(Object value) {
		this.value = value;
		this.thread = Thread.currentThread();
	}

	public Object get() {
		if( !hasValue())
			throw new IllegalStateException( "No value in this thread (hasValue should be checked before)");
		else
			return value;
	}

	public boolean hasValue(){
		return thread == Thread.currentThread();
	}
}
