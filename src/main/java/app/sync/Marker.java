/*
 * Empty marker interface; MonadOps returns it from getEnvironment.
 */
package app.sync;

public interface Marker {

}
