/*
 * Lazily created singleton that picks the locale used for requests. A non-empty default string
 * from AppConstants equal to BR, PT, RU or ID, in any case, selects a fixed Portuguese, Russian or
 * Indonesian locale; anything else falls back to the system locale. init must run before
 * getInstance, which otherwise throws.
 */
package app.util;

import android.content.Context;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;

import com.wf.mm.ui.AppConstants;
import app.time.Logger;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class MultiLanguageUtil {

    private static MultiLanguageUtil instance = null;

    private Context context = null;

    Map localeOverrides = new HashMap() {
        {
            put("ID", "id-ID");
            put("BR", "pt-BR");
            put("PT", "pt-PT");
            put("RU", "ru-RU");
        }
    };

    /**
     * The outer check skips locking once the instance exists, and the inner check stops two racing
     * threads from both constructing it. A later call with another context is ignored and keeps
     * the first one.
     */
    public static void init(Context context) {
        if (instance == null) {
            synchronized (MultiLanguageUtil.class) {
                if (instance == null) {
                    instance = new MultiLanguageUtil(context);
                }
            }
        }
    }

    public static MultiLanguageUtil getInstance() {
        if (instance == null) {
            throw new IllegalStateException("You must be init MultiLanguageUtil first");
        }
        return instance;
    }

    private MultiLanguageUtil(Context context) {
        this.context = context;
    }

    public Locale getSystemLocale() {
        // From API 24 (N), takes the first entry of the user's ordered locale list; older devices
        // use the single default locale.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? LocaleList.getDefault().get(0) : Locale.getDefault();
    }

    public Locale getLocale() {
        Locale systemLocale = getSystemLocale();

        final Locale localeToSwitchTo;
        // Example: a default string of "br" takes the BR branch and yields pt_BR, while "FR" or an
        // empty or null string yields the system locale.
        if (!TextUtils.isEmpty(AppConstants.getDefaultString())) {
            if ("BR".equalsIgnoreCase(AppConstants.getDefaultString())) {
                localeToSwitchTo = new Locale("pt", "BR");
            } else if ("PT".equalsIgnoreCase(AppConstants.getDefaultString())) {
                localeToSwitchTo = new Locale("pt", "PT");
            } else if ("RU".equalsIgnoreCase(AppConstants.getDefaultString())){
                localeToSwitchTo = new Locale("ru", "RU");
            } else if ("ID".equalsIgnoreCase(AppConstants.getDefaultString())) {
                localeToSwitchTo = new Locale("id", "ID");
            } else {
                localeToSwitchTo = systemLocale;
            }
        } else {
            localeToSwitchTo = systemLocale;
        }
        Logger.d("MultiLanguageUtil" , "getLocaleString: " + localeToString(localeToSwitchTo));
        return localeToSwitchTo;
    }

    public String localeToString(Locale locale) {
        String countryCode = locale.getCountry();
        String languageCode = locale.getLanguage();
        // Joins language and country with a hyphen, so pt_BR becomes "pt-BR"; a locale without a
        // country gives a trailing hyphen, such as "en-".
        return languageCode + "-" + countryCode;
    }
}
