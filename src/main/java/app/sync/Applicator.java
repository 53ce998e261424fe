/*
 * Contract that takes an argument and a NoArgFunction and returns an object.
 */
package app.sync;

import functions.NoArgFunction;

public interface Applicator {
	Object apply(Object arg, NoArgFunction fn);
}
