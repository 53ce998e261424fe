/*
 * OneArgFunction subtype with no extra members, returned by MonadOps.asOptional.
 */
package app.sync;

import functions.OneArgFunction;

public interface OptionalValue extends OneArgFunction {
}
