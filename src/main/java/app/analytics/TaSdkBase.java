/*
 * Declares an empty abstract base type with no members and no behavior.
 */
package app.analytics;

public abstract class TaSdkBase {
}
