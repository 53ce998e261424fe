/*
 * NoArgFunction subtype with no extra members, returned by MonadOps.succeed.
 */
package app.sync;

import functions.NoArgFunction;

public interface Sequenced extends NoArgFunction {

}
