/*
 * Robolectric tests that drive rewarded, interstitial and banner ads through AppCocosActivity's
 * static entry points, as the game script does. They check the close JSON passed to
 * rewardVideoClose, the TA events, Adjust revenues and IPU events, and the close count in
 * SequenceStore. Most tests start with adsReady, which runs the server, the activity, configApi
 * and initOtherSDK in that order and waits until both ads are held. Ads built as proxies by ad let
 * a test set the revenue that bidding compares.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxError;
import com.example.app.R;
import com.wf.mm.ui.AppCocosActivity;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import app.common.SequenceStore;
import cn.thinkingdata.android.ThinkingAnalyticsSDK;
import cn.thinkingdata.android.ThinkingAnalyticsSDK.Event;
import config.AppState;
import testsupport.AppTestBase;

/**
 * Ads from the script, after the key, the config and initOtherSDK have set them up.
 */
public class ScriptAdsTest extends AppTestBase {
    private ThinkingAnalyticsSDK ta;

    private void adsReady(String... settings) throws Exception {
        startServer();
        // settings holds key and value pairs that are set on the server before the activity
        // starts; adsReady("rvIntAdBiddingSwitch", "1") sets one property, and an odd count throws
        // at settings[i + 1].
        for (int i = 0; i < settings.length; i += 2) {
            server.settings().setProperty(settings[i], settings[i + 1]);
        }
        startActivity();
        AppCocosActivity.gameReady();
        script("configApi('");
        AppCocosActivity.initOtherSDK();
        script("setCountryCode('");
        // Setup ends only once AdInfoHolder holds both a rewarded and an interstitial ad.
        await(() -> AdInfoHolder.rewardedAd != null && AdInfoHolder.interstitialAd != null);
        ta = ThinkingAnalyticsSDK.instanceFor("ta-app-id");
        // After this clear, event() finds only events raised by the test body.
        ta.clearEvents();
    }

    private static void awaitReady() {
        await(() -> RewardedAd.getInstance().isReady() && InterstitialAd.getInstance().isReady());
    }

    private static String closeAfter(Runnable show) {
        // Clearing earlier script calls makes the returned rewardVideoClose call the one this show
        // produced.
        Cocos2dxJavascriptJavaBridge.clearEvaluated();
        show.run();
        return script("rewardVideoClose(");
    }

    /** The latest TA event of that name. */
    private JSONObject event(String name) {
        // reduce((a, b) -> b) keeps the last match, so with two adShow events the second one's
        // properties come back; with no match it returns null.
        return ta.getEvents().stream().filter(e -> name.equals(e.getName())).reduce((a, b) -> b)
                .map(Event::getProperties).orElse(null);
    }

    private long ipuEvents() {
        // String.matches requires the whole token to match the pattern, not just part of it.
        return adjust.events.stream().filter(e -> e.eventToken.matches("abc123|def456|ipu0.*")).count();
    }

    /**
     * getRevenue answers the given revenue and getFormat answers REWARDED for every proxy, even
     * one used as the interstitial; every other method answers null.
     */
    private static MaxAd ad(double revenue) {
        return (MaxAd) Proxy.newProxyInstance(MaxAd.class.getClassLoader(), new Class<?>[]{MaxAd.class},
                (proxy, method, args) -> "getRevenue".equals(method.getName()) ? (Object) revenue
                        : "getFormat".equals(method.getName()) ? MaxAdFormat.REWARDED : null);
    }

    @Test
    public void rewardedVideoClosesToTheScriptAndTracksRevenueAndIpu() throws Exception {
        adsReady();

        String close = closeAfter(() -> AppCocosActivity.showRewardVideoAd("shop", "act-1"));

        assertTrue(close, close.startsWith("rewardVideoClose('{\"action\":\"adClosed\",\"isVerify\":true"));
        await(() -> SequenceStore.get() == 1);
        assertEquals("shop", event("adShow").getString("scene"));
        assertEquals("RewardedVideo", event("adRevenue").getString("ad_type"));
        assertEquals(1, adjust.revenues.size());
        assertEquals("USD", adjust.revenues.get(0).currency);
        assertEquals("act-1", adjust.revenues.get(0).adRevenuePlacement);
        // Count 1 matches "ipu1": the token comes from the config's ipuMap, not the built-in one.
        assertTrue(adjust.tracked("abc123"));
        assertFalse(adjust.tracked("ipu001"));

        // The JSON form: its keys go into the adShow event; count 2 matches no IPU key.
        awaitReady();
        close = closeAfter(() -> AppCocosActivity.showRewardVideoAd("{\"from\":\"wheel\"}"));

        assertTrue(close, close.contains("\"action\":\"adClosed\""));
        await(() -> SequenceStore.get() == 2);
        assertEquals("wheel", event("adShow").getString("from"));
        assertEquals(2, adjust.revenues.size());
        // There is still one IPU event in total, the one from the first close, because count 2
        // adds none.
        assertEquals(1, ipuEvents());
    }

    @Test
    public void biddingSwitchPicksTheHigherCpmThenTheWeight() throws Exception {
        adsReady("rvIntAdBiddingSwitch", "1");
        // Each row is {rewarded revenue, interstitial revenue}: row 0 favours the rewarded ad, row
        // 1 the interstitial, and the tie in row 2 goes to the interstitial by weight.
        double[][] revenues = {{0.002, 0.001}, {0.001, 0.002}, {0.001, 0.001}};
        String[] shown = {"RewardedVideo", "interstitial", "interstitial"};
        for (int i = 0; i < shown.length; i++) {
            awaitReady();
            // Set after awaitReady, so this row's revenues replace those of the freshly loaded ads
            // before the show compares them.
            AdInfoHolder.rewardedAd = ad(revenues[i][0]);
            AdInfoHolder.interstitialAd = ad(revenues[i][1]);
            ta.clearEvents();

            String close = closeAfter(() -> AppCocosActivity.showRewardVideoAd("s", "a"));

            assertTrue(close, close.contains("\"action\":\"adClosed\""));
            assertEquals(shown[i], event("adShow").getString("ad_type"));
        }
    }

    @Test
    public void noReadyAdAnswersAdError() throws Exception {
        adsReady();
        // The first show takes the only loaded rewarded ad; the second finds none ready.
        AppCocosActivity.showRewardVideoAd("s", "a");
        assertTrue(closeAfter(() -> AppCocosActivity.showRewardVideoAd("s", "b")).contains("\"action\":\"adError\""));
        // The first show's close still arrives as adClosed, and the test waits for it before the
        // bidding part.
        script("rewardVideoClose('{\"action\":\"adClosed\"");

        // Bidding on: the interstitial ranks first (equal CPM, higher weight) but was just taken.
        awaitReady();
        // Set directly on AppState after setup, so bidding applies only to this second part.
        AppState.rvIntAdBiddingSwitch = 1;
        AppCocosActivity.showInterstitialVideoAd();
        assertTrue(closeAfter(() -> AppCocosActivity.showRewardVideoAd("{}")).contains("\"action\":\"adError\""));
    }

    @Test
    public void closesThatEarnedNoRewardAreNotVerified() throws Exception {
        startActivity();
        // getCode answers -23, and every other method answers the string "not shown".
        MaxError error = (MaxError) Proxy.newProxyInstance(MaxError.class.getClassLoader(), new Class<?>[]{MaxError.class},
                (proxy, method, args) -> "getCode".equals(method.getName()) ? (Object) (-23) : "not shown");
        List<String> closes = new ArrayList<>();
        // Nothing loaded yet, so each show only asks for a load and keeps the callback.
        RewardedAd rewarded = new RewardedAd();
        rewarded.initialize(activity, new AdIdParam(), Locale.US, false);
        // Inner-class listener bound to rewarded, so its callbacks act on that instance's kept
        // show callback.
        RewardedAd.RewardedListener listener = rewarded.new RewardedListener(new HashMap<>());
        rewarded.showAdWithScene("s", "a", closes::add);
        listener.onAdHidden(ad(0.001)); // closed before onUserRewarded
        rewarded.showAdWithScene("s", "b", closes::add);
        // The display failure answers the second kept show with adError, again unverified.
        listener.onAdDisplayFailed(ad(0.001), error);
        // An interstitial shown before its init, then failing to display.
        InterstitialAd interstitial = new InterstitialAd();
        interstitial.showAd(closes::add);
        // Listener created with null and bound to interstitial; its display failure answers the
        // show on the line above.
        interstitial.new InterstitialListener(null).onAdDisplayFailed(ad(0.001), error);

        assertEquals(3, closes.size());
        assertTrue(closes.get(0), closes.get(0).startsWith("{\"action\":\"adClosed\",\"isVerify\":false"));
        assertTrue(closes.get(1), closes.get(1).startsWith("{\"action\":\"adError\",\"isVerify\":false"));
        assertTrue(closes.get(2), closes.get(2).startsWith("{\"action\":\"adError\",\"isVerify\":false"));
    }

    @Test
    public void interstitialAndBannerFromTheScript() throws Exception {
        adsReady();

        AppCocosActivity.showInterstitialVideoAd();

        await(() -> SequenceStore.get() == 1);
        assertEquals("interstitial", event("adShow").getString("ad_type"));
        assertEquals("interstitial-unit", adjust.revenues.get(0).adRevenueUnit);

        // The banner's visibility is read from this container: INVISIBLE after a close, VISIBLE
        // after a show.
        View container = activity.findViewById(R.id.reward_container);
        AppCocosActivity.closeBannerAd();
        assertEquals(View.INVISIBLE, container.getVisibility());
        AppCocosActivity.showBannerAd();
        assertEquals(View.VISIBLE, container.getVisibility());
        // optString returns an empty string instead of throwing when ad_type is absent; the wait
        // ends on a banner adRevenue event.
        await(() -> event("adRevenue") != null && "banner".equals(event("adRevenue").optString("ad_type")));
        AppCocosActivity.closeBannerAd();
        assertEquals(View.INVISIBLE, container.getVisibility());
    }

    @Test
    public void rewardToastFollowsRewardMsgOn() throws Exception {
        adsReady();
        String message = activity.getString(R.string.reward_ad_show_msg);
        // Each case is {rewardMsgOn, expected toast}: only "0" leaves no toast, while "" and "1"
        // both show the reward message.
        String[][] cases = {{"0", null}, {"", message}, {"1", message}};
        for (String[] c : cases) {
            awaitReady();
            AppState.rewardMsgOn = c[0];
            // Clearing the held ad, running initOtherSDK again and waiting until an ad is held
            // gives each case a freshly loaded rewarded ad under the new rewardMsgOn.
            AdInfoHolder.rewardedAd = null;
            AppCocosActivity.initOtherSDK();
            await(() -> AdInfoHolder.rewardedAd != null);
            ShadowToast.reset();

            closeAfter(() -> AppCocosActivity.showRewardVideoAd("s", "a"));

            // c[0] is the failure message, so it names the case that failed.
            assertEquals(c[0], c[1], ShadowToast.getTextOfLatestToast());
        }
    }
}
