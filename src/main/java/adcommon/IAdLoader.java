/*
 * Declares loading an ad with a listener and showing it on an activity.
 */
package adcommon;

import android.app.Activity;

public interface IAdLoader {
    void load(IAdListener listener);

    void show(Activity activity);
}
