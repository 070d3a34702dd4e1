/*
 * Resolves the app's language and applies it to a Context. getCurrentLocale tries the stored code,
 * then the device language, then English; setCurrentLocale writes the code the first step reads,
 * and applyLocale wraps a context so its resources use the resolved language.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import com.seltevex.candidate.engageapp.CandidateApplication;

import java.util.Locale;

/**
 * The app's language: the one stored under key_current_locale, else the device's when the app
 * offers it, else English.
 */
public final class LocaleProvider {
    public static final String KEY_CURRENT_LOCALE = "key_current_locale";
    private final Context context;

    public LocaleProvider(Context context) {
        this.context = context;
    }

    public AppLocale getCurrentLocale() {
        String stored = preferences(context).getString(KEY_CURRENT_LOCALE, "");
        AppLocale locale = find(stored);
        if (locale == null) {
            // getLanguage gives only the language part, so a French (Canada) device looks up fr
            // and regional variants share one entry.
            locale = find(Locale.getDefault().getLanguage());
        }
        return locale != null ? locale : AppLocale.ENGLISH;
    }

    /** Stores the chosen language. */
    public void setCurrentLocale(AppLocale locale) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a getCurrentLocale right after already sees the new code.
        preferences(context).edit().putString(KEY_CURRENT_LOCALE, locale.languageCode).apply();
    }

    /** A context showing resources in the app's language. */
    public static Context applyLocale(Context base) {
        Locale locale = new Locale(new LocaleProvider(base).getCurrentLocale().languageCode);
        // A copy is changed, so the base context's own configuration stays as it was.
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        configuration.setLocale(locale);
        return base.createConfigurationContext(configuration);
    }

    private static AppLocale find(String languageCode) {
        for (AppLocale locale : AppLocale.values()) {
            if (locale.languageCode.equals(languageCode)) {
                return locale;
            }
        }
        return null;
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(CandidateApplication.PREFERENCES, Context.MODE_PRIVATE);
    }
}
