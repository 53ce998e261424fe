package config;

import com.wf.mm.ui.AppConstants;

/**
 * The default server base.
 */
public abstract class HostConfig {
    public static String baseHost = "https://api" + AppConstants.getServerDomain();
}
