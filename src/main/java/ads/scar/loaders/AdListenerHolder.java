package ads.scar.loaders;

import adcommon.IAdListener;

/**
 * Abstract class that holds a listener object
 */
public abstract class AdListenerHolder {
    //listener for the ads
    protected IAdListener listener;

    /**
     * sets the listener callback to the given listener
     *
     * @param listener - the listener given in `load()`
     */
    public void setListener(IAdListener listener) {
        // Only one listener is held at a time. Each call replaces the previous one, and null is
        // accepted.
        this.listener = listener;
    }
}
