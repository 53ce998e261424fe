package adcommon;

/**
 * Listener handed to IAdLoader.load.
 */
public interface IAdListener {
}
