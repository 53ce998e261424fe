/*
 * OneArgFunction that also tests a value, returned by MonadOps.asValueOption.
 */
package app.sync;

import functions.OneArgFunction;

public interface ValuePredicate extends OneArgFunction {

	boolean test(Object value);
}
