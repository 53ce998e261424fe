/*
 * Offers the protected level as one shared instance, counted as public API.
 */
package access;

public abstract class AccessLevels {

    public static final class Protected extends AccessLevel {
        public static final Protected INSTANCE = new Protected();

        private Protected() {
            super("protected", true);
        }
    }
}
