/*
 * NoArgFunction that can also report whether it is empty.
 */
package app.sync;

import functions.NoArgFunction;

public interface Emptiable extends NoArgFunction {
    boolean isEmpty();
}
