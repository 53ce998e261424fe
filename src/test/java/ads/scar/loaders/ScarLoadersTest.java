/*
 * Tests the ads.scar interstitial and rewarded loaders under Robolectric. A show before any load
 * must reach the error handler with a fixed message. After a load and an idle main looper, a show
 * must reach the loaded ad and add no error. Both steps record their messages in the same errors
 * list.
 */
package ads.scar.loaders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.unity3d.scar.adapter.common.u1216_2;
import com.unity3d.scar.adapter.common.u1327_2;
import com.unity3d.scar.adapter.common.u152_2;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import adcommon.AdConfig;
import request.RequestBuilder;
import testsupport.AppTestBase;

/**
 * The ads.scar loaders: show before load goes to the error handler, load then show reaches the ad.
 */
public class ScarLoadersTest extends AppTestBase {
    private final List<String> errors = new ArrayList<>();
    private final u1216_2 errorHandler = error -> errors.add(error.getMessage());
    private final Activity activity = Robolectric.buildActivity(Activity.class).get();

    /**
     * Every config carries one request param, npa set to "1"; Map.of gives an immutable map.
     */
    private static AdConfig config(String unitId) {
        return new AdConfig(unitId, Map.of("npa", "1"));
    }

    private void loadThenShow(BaseAdLoader loader, String unitId) {
        loader.show(activity);
        // Exactly one error so far, naming the unit id, as in "... ad unit int-1".
        assertEquals(List.of("Cannot show ad: no ad loaded for ad unit " + unitId), errors);

        // Compiles as an empty anonymous class only because IAdListener declares no abstract
        // methods.
        loader.load(new adcommon.IAdListener() { });
        // Runs the callbacks posted to the main looper, so the loaded ad is in place before the
        // second show.
        shadowOf(Looper.getMainLooper()).idle();
        loader.show(activity);
        // Still one error, so the second show raised none.
        assertEquals(1, errors.size());
    }

    @Test
    public void interstitialLoaderShowsOnlyALoadedAd() {
        InterstitialLoader loader = new InterstitialLoader(RuntimeEnvironment.getApplication(),
                new RequestBuilder(), config("int-1"), errorHandler, new u152_2());

        loadThenShow(loader, "int-1");

        assertTrue(((InterstitialAd) loader.ad).isShown());
    }

    @Test
    public void rewardedLoaderShowsALoadedAdWithItsRewardListener() {
        RewardedLoader loader = new RewardedLoader(RuntimeEnvironment.getApplication(),
                new RequestBuilder(), config("rv-1"), errorHandler, new u1327_2());

        loadThenShow(loader, "rv-1");
        // The stand-in hands the reward to the listener show passed (RewardedCallbacks' own).
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(((RewardedAd) loader.ad).isShown());
    }
}
