package markers;

/**
 * Marks a collection type; declares no members.
 */
public interface CollectionMarker {
}
