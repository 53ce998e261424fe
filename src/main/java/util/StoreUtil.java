/*
 * Opens the store's details page for a package name by firing an ACTION_VIEW intent with a market
 * URI.
 */
package util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public abstract class StoreUtil {

    /**
     * Opens the store page of the package.
     */
    public static void openStore(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        // Lets a context that is not an Activity start the page.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
