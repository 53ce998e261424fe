/*
 * Abstract base joining java.util.Collection with CollectionMarker, adding no members.
 */
package app.collect;

import java.util.Collection;

import markers.CollectionMarker;

public abstract class CollectionBase implements Collection, CollectionMarker {}
