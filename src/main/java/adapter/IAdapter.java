package adapter;

/**
 * An ad network adapter.
 */
public interface IAdapter {
}
