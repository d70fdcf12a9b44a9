package com.is.android.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;

import androidx.core.util.Pair;

import com.is.android.R;

import java.util.Locale;

import javax.annotation.Nullable;

import timber.log.Timber;

public class LocaleHelper {

  private LocaleHelper() {}

  /**
   * Reads the language saved in preferences and resolves it to a locale.
   * @param context Application context
   * @return A pair with the resolved locale (null if none could be resolved) and the raw
   * preference value.
   */
  private static Pair<Locale, String> getSavedLocale(Context context) {
    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    // The preference holds an index as a string, "0" when unset; a non-numeric value makes
    // parseInt throw NumberFormatException.
    String localesValue = sharedPreferences.getString("pref_app_locale_language", "0");
    return new Pair<>(localeFromLanguageSelector(context, Integer.parseInt(localesValue)),
            localesValue);
  }

  /**
   * Applies the locale saved in preferences, or the default one from the OS.
   * @param context Application context
   * @return A context holding the configuration with the right locale in it,
   * or the given context if no locale has been found
   */
  @Nullable
  public static Context setDefaultLocale(Context context) {
    return setLocale(context, getSavedLocale(context));
  }

  /** Applies the given locale as default and to the context's configuration */
  public static Context setLocale(Context context, Pair<Locale, String> result) {
    // A null locale means the index could not be resolved, so the context is returned unchanged.
    Locale serviceLocale = result.first;

    if (serviceLocale == null) {
      Timber.w("The given locale index [" + result.second + "] returned null");
      return context;
    }

    // The JVM-wide default is changed before the configuration so formatting outside resources
    // follows the same locale.
    try {
      Locale.setDefault(serviceLocale);
    } catch (SecurityException se) {
      Timber.w("Could not change locale because security manager didn't allow the operation");
    }

    Resources res = context.getResources();
    Configuration config = res.getConfiguration();

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      config.setLocale(serviceLocale);
    } else {
      config.locale = result.first;
    }

    // From N on, a new configuration context is returned and the caller must use it; earlier
    // versions mutate the shared resources in place.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        return context.createConfigurationContext(config);
    } else {
        res.updateConfiguration(config, res.getDisplayMetrics());
        return context;
    }
  }

  @Nullable
  public static Locale localeFromLanguageSelector(Context context, int localeIndex) {
    Locale serviceLocale = null;
    if (localeIndex == 0) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        // From API 24 the first entry of the system locale list is the primary locale.
        serviceLocale = Resources.getSystem().getConfiguration().getLocales().get(0);
      } else {
        serviceLocale = Resources.getSystem().getConfiguration().locale;
      }
    } else if (localeIndex != -1) {
      String[] localeList = context.getResources().getStringArray(R.array.settings_languages_codes);
      // An index past the array end is caught here and yields null instead of crashing.
      try {
        serviceLocale = new Locale(localeList[localeIndex]);
      } catch (Exception e) {
        Timber.w("The given locale index [" + localeIndex + "] from " +
                "localeList[" + localeList.length + "] returned null");
      }
    }
    return serviceLocale;
  }
}
