package com.is.android.views.survey;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.is.android.Contents;
import com.is.android.R;
import com.is.android.views.base.BaseContentWebViewActivity;

/**
 * This class helps to prompt the user to answer an online survey about the app,
 * once the app has been launched often enough.<br>
 * <br>
 * Usage:<br>
 * 1. Call {@link #onAppLaunched(android.content.Context)} from your main Activity.<br>
 * 2a. Option 1 Call {@link #showSurveyIfNeeded(android.content.Context)}.<br>
 * 2b. Option 2 Call {@link #shouldShowSurvey()} and {@link #showSurvey(android.content.Context)} manually<br>
 * <p/>
 */
public class AppSurvey {
  // shared pref name
  private static final String PREF_NAME = "AppSurvey";

  // shared pref key
  private static final String KEY_LAUNCH_TIMES = "app_survey_launch_times";

  private static final String KEY_SURVEY_SHOWN = "app_survey_survey_shown";

  // default values
  private static final int CRITERIA_LAUNCH_TIMES = 10;
  /**
   * Only refreshed by onAppLaunched; until it runs both stay 0 and false, so shouldShowSurvey
   * returns false.
   */
  private static int sLaunchTimes;
  private static boolean sSurveyShown;

  /**
   * Call this function from your main Activity.
   */
  public static void onAppLaunched(Context context) {
    SharedPreferences pref = context.getSharedPreferences(PREF_NAME, 0);
    SharedPreferences.Editor editor = pref.edit();

    // Increment launch times
    int launchTimes = pref.getInt(KEY_LAUNCH_TIMES, 0);
    // Pre-increment stores the new count; the first launch writes 1.
    editor.putInt(KEY_LAUNCH_TIMES, ++launchTimes);

    // commit() writes synchronously, so the re-read below sees the incremented count.
    editor.commit();

    // init & cache values
    sLaunchTimes = pref.getInt(KEY_LAUNCH_TIMES, 0);
    // Cached for shouldShowSurvey, which has no Context to read preferences itself.
    sSurveyShown = pref.getBoolean(KEY_SURVEY_SHOWN, false);
  }

  /**
   * Shows the survey, if it hasn't been shown already and launch times has
   * reached the criteria.
   *
   * @return true if the survey will be shown, otherwise false.
   */
  public static boolean showSurveyIfNeeded(Context context) {
    if (shouldShowSurvey()) {
      showSurvey(context);
      return true;
    }
    return false;
  }

  /**
   * Checks if the survey should be shown.
   */
  public static boolean shouldShowSurvey() {
    if (sSurveyShown) {
      return false;
    }
    // With the threshold of 10, the survey becomes eligible on the tenth launch and every one
    // after until shown.
    if (sLaunchTimes >= CRITERIA_LAUNCH_TIMES) {
      return true;
    }
    return false;
  }

  /**
   * Shows the survey in a web view screen.
   */
  public static void showSurvey(Context context) {
    // Marked shown before the screen opens, so the survey is offered at most once, even if the
    // user backs out without answering.
    setSurveyShown(context, true);

    Intent intent = new Intent(context, BaseContentWebViewActivity.class);
    intent.putExtra("INTENT_HTML", Contents.get().getNetwork().getUrlSurvey());
    intent.putExtra("INTENT_TITLE", R.string.answer_survey);
    context.startActivity(intent);
  }

  /**
   * Updates the preference and the static cache together so both agree within this process.
   */
  private static void setSurveyShown(Context context, boolean shown) {
    SharedPreferences pref = context.getSharedPreferences(PREF_NAME, 0);
    SharedPreferences.Editor editor = pref.edit();
    editor.putBoolean(KEY_SURVEY_SHOWN, shown);
    editor.commit();
    sSurveyShown = shown;
  }
}
