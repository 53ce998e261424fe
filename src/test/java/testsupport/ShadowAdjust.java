package testsupport;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Records what the app hands to Adjust; Adjust's servers can't be reached here.
 */
@Implements(Adjust.class)
public class ShadowAdjust {
    public static final List<AdjustConfig> configs = new CopyOnWriteArrayList<>();
    public static final List<AdjustEvent> events = new CopyOnWriteArrayList<>();
    public static final List<AdjustAdRevenue> revenues = new CopyOnWriteArrayList<>();

    @Implementation
    protected static void onCreate(AdjustConfig config) {
        configs.add(config);
    }

    @Implementation
    protected static void trackEvent(AdjustEvent event) {
        events.add(event);
    }

    @Implementation
    protected static void trackAdRevenue(AdjustAdRevenue revenue) {
        revenues.add(revenue);
    }

    public static boolean tracked(String eventToken) {
        return events.stream().anyMatch(e -> eventToken.equals(e.eventToken));
    }

    public static void clear() {
        configs.clear();
        events.clear();
        revenues.clear();
    }
}
