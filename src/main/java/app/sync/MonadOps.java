/*
 * Declares operations over function objects from the functions package, each returning a sibling
 * app.sync type such as Emptiable, Sequenced, OptionalValue or ValuePredicate; no behavior lives
 * here.
 */
package app.sync;

import functions.NoArgFunction;
import functions.OneArgFunction;

public interface MonadOps {
    OptionalValue asOptional(OneArgFunction fn);
    ValuePredicate asValueOption(OneArgFunction fn);
    Applicator getApplicator();
    Marker getEnvironment();
    Emptiable flatMap(NoArgFunction mf);
    Emptiable mapTo(NoArgFunction mf, Object arg);
    Sequenced succeed(NoArgFunction fn);
    Object unwrap(NoArgFunction fn);
    Emptiable zip(NoArgFunction fn, OneArgFunction left, OneArgFunction right);
}
