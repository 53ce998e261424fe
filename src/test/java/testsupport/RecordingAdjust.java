/*
 * install writes this recorder into Adjust's static defaultInstance field by reflection, so the
 * app's calls through Adjust's static API reach these overrides and are kept in lists the tests
 * inspect. AppTestBase installs a new one before each test.
 */
package testsupport;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.AdjustInstance;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Takes Adjust's place and records what the app hands to it; Adjust's servers can't be reached here.
 */
public class RecordingAdjust extends AdjustInstance {
    /**
     * Copy-on-write lists, because the app may add entries from other threads while a test reads
     * them.
     */
    public final List<AdjustConfig> configs = new CopyOnWriteArrayList<>();
    public final List<AdjustEvent> events = new CopyOnWriteArrayList<>();
    public final List<AdjustAdRevenue> revenues = new CopyOnWriteArrayList<>();

    public static RecordingAdjust install() throws Exception {
        RecordingAdjust adjust = new RecordingAdjust();
        Field field = Adjust.class.getDeclaredField("defaultInstance");
        field.setAccessible(true);
        field.set(null, adjust);
        return adjust;
    }

    @Override
    public void onCreate(AdjustConfig config) {
        // super is not called, so the SDK itself never starts.
        configs.add(config);
    }

    @Override
    public void trackEvent(AdjustEvent event) {
        events.add(event);
    }

    @Override
    public void trackAdRevenue(AdjustAdRevenue revenue) {
        revenues.add(revenue);
    }

    public boolean tracked(String eventToken) {
        // Matches on the event token alone.
        return events.stream().anyMatch(e -> eventToken.equals(e.eventToken));
    }
}
