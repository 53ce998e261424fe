/*
 * Checks that a ThreadBoundValue hands its value only to the thread that created it. Any other
 * thread sees no value and is refused with IllegalStateException.
 */
package app.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicReference;

public class ThreadBoundValueTest {

    @Test
    public void valueOnlyOnItsOwnThread() throws Exception {
        ThreadBoundValue value = new ThreadBoundValue("v");
        assertTrue(value.hasValue());
        assertEquals("v", value.get());

        AtomicReference<Object> seen = new AtomicReference<>();
        Thread other = new Thread(() -> {
            try {
                // On the other thread, hasValue is false, so seen becomes "none", and the
                // following get throws.
                seen.set(value.hasValue() ? value.get() : "none");
                value.get();
            } catch (IllegalStateException expected) {
                seen.set(seen.get() + ", refused");
            }
        });
        other.start();
        // Joining makes the other thread's write to seen visible before the assertion reads it.
        other.join();
        assertEquals("none, refused", seen.get());
    }
}
