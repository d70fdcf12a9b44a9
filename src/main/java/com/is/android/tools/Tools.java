/*
 * Static helpers shared by the app's screens: toasts and snackbars, toolbar and menu tinting,
 * keyboard and spinner control, looking up resources by name, JSON and request-body conversion,
 * turning places into web-service ids, packing places into intents and rebuilding them, and the
 * contact-by-email flow. Many helpers read global state through Contents.get() (current location,
 * database, network) or ISApp.getAppContext(), so the application must be initialised before they
 * run. The configureToolbar overloads all end in the six-argument form, which then calls the
 * three-argument colour form. getToolbarMode always returns WHITE, so every default takes the
 * WHITE styling path. getIntentByPlace and getPlaceFromIntent share the "intent_poi_*" extra keys
 * and mode numbers, and serializeForStorage and deserializeForStorage share the "####" separator.
 */
package com.is.android.tools;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.palette.graphics.Palette;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.maps.android.ui.IconGenerator;
import com.calberio.data.transport.Modes;
import com.is.android.Contents;
import com.is.android.ISApp;
import com.is.android.Parameters;
import com.is.android.R;
import com.is.android.components.mapper.JsonMapper;
import com.is.android.domain.favorites.place.datasource.FavoriteDestination;
import com.is.android.domain.network.ISPosition;
import com.is.android.domain.network.Network;
import com.is.android.domain.network.location.Flight;
import com.is.android.domain.network.location.Place;
import com.is.android.domain.network.location.PlaceType;
import com.is.android.domain.network.location.SearchPlace;
import com.is.android.domain.network.location.bikesharingstation.BikeSharingStation;
import com.is.android.domain.network.location.carsharingstation.CarSharingStation;
import com.is.android.domain.network.location.event.Event;
import com.is.android.domain.network.location.line.Line;
import com.is.android.domain.network.location.parks.Park;
import com.is.android.domain.network.location.parks.ParkAndRide;
import com.is.android.domain.network.location.stop.StopArea;
import com.is.android.domain.poi.POI;
import com.is.android.domain.ridesharing.RideSharingPark;
import com.is.android.helper.SharedPreferencesHelper;
import com.is.android.views.base.BaseContentWebViewActivity;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.io.OutputStream;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Currency;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import retrofit.RetrofitError;
import retrofit.mime.TypedOutput;

import timber.log.Timber;

/**
 * Holds only static members. Its Gson and OkHttpClient fields are single instances that every
 * caller shares.
 */
public class Tools {

	/**
	 * Resource type name passed to getIdentifier, so getStringResourceByName searches only string
	 * resources.
	 */
	private static final String STRING_FOLDER = "string";
	/**
	 * SharedPreferences file in which getDensity caches the display density under the key
	 * "DENSITY".
	 */
	private static final String UI_PREFERENCES = "UI_PREFERENCES";
	/**
	 * Provider name of a placeholder location. The web-service position helpers treat a location
	 * with this provider as if there were no fix.
	 */
	private static final String LOCATION_DEFAULT = "DEFAULT";
	public static final int defaultImageSize = 500;
	private static final Gson gson = new Gson();
	/**
	 * Shared by every downloadFile call. downloadFile turns on follow-redirects each time it runs,
	 * and that setting stays on this one instance.
	 */
	private static OkHttpClient client = new OkHttpClient();

	/**
	 * Chooses the colour pair in the three-argument configureToolbar. DEFAULT gives toolbar
	 * colours with a white navigation icon, TRANSPARENT gives white on transparent, and WHITE
	 * gives dark grey on white.
	 */
	public enum ToolbarMode {
		DEFAULT,
		TRANSPARENT,
		WHITE
	}

	/**
	 * A null context makes this a no-op instead of a crash. toastShort below does the same with
	 * the short duration.
	 */
	public static void toast(Context context, String message) {
		if (context != null) {
			Toast.makeText(context, message, Toast.LENGTH_LONG).show();
		}
	}

	public static void toastShort(Context context, String message) {
		if (context != null) {
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Resolves the theme's selectableItemBackground attribute to a resource id and sets it as the
	 * view's background. If the theme lacks the attribute, getResourceId returns 0, and
	 * setBackgroundResource(0) removes the background.
	 */
	public static void addRippleEffectToView(Context context, View view) {
		final TypedArray typedArray = context.obtainStyledAttributes(new int[]{R.attr.selectableItemBackground});
		final int value = typedArray.getResourceId(0, 0);
		view.setBackgroundResource(value);
	}

	/**
	 * Returns "lat,lon" for a real fix, so latitude 45.1 and longitude 5.7 give "45.1,5.7". It
	 * returns an empty string when there is no location or only the DEFAULT placeholder.
	 */
	public static String positionForWs() {
        Location location = Contents.get().getLocation();
        if(location == null || location.getProvider().equals(LOCATION_DEFAULT)){
            return "";
        }
        return location.getLatitude() + "," + location.getLongitude();
	}

    /**
     * Unlike positionForWs, this falls back to "0.0" rather than an empty string, so the caller
     * always gets a numeric text. getLonForWs below follows the same rule for longitude.
     */
    public static String getLatForWs() {
        Location location = Contents.get().getLocation();
        if (location == null || location.getProvider().equals(LOCATION_DEFAULT)){
            return "0.0";
        }
        return String.valueOf(location.getLatitude());
    }

    public static String getLonForWs() {
        Location location = Contents.get().getLocation();
        if (location == null || location.getProvider().equals(LOCATION_DEFAULT)){
            return "0.0";
        }
        return String.valueOf(location.getLongitude());
    }

	/**
	 * Runs asynchronously: the request is queued on the shared client, and OkHttp delivers the
	 * response or failure to the callback on its own worker thread. If the URL cannot be parsed,
	 * the problem is only logged and the callback is never called.
	 */
	public static void downloadFile(String url, Callback callback) {
		client.setFollowRedirects(true);
		HttpUrl httpUrl = HttpUrl.parse(url);
		if (httpUrl == null) {
			Timber.w("Url to download is not valid");
			return;
		}

		Request request = new Request.Builder()
				.url(httpUrl)
				.build();

		client.newCall(request).enqueue(callback);
	}

    /**
    * If 2 float differ than EPSILON we make sure than numbers are both e-7 wise (00,001m)
    */
    public static boolean isFloatEqual(float floatA, float floatB)  {
        // For values of magnitude 1 or more, neighbouring floats are already more than 1e-7 apart.
        // In that range this test amounts to exact equality.
        final float EPSILON = 1E-7f;
        return Math.abs(floatA - floatB) < EPSILON;
    }

    public static boolean isFloatNotEqual(float floatA, float floatB) {
        final float EPSILON = 1E-7f;
        // Both tests are strict, so a difference of exactly EPSILON makes isFloatEqual and
        // isFloatNotEqual both return false.
        return Math.abs(floatA - floatB) > EPSILON;
    }

    /**
    * If 2 double differ than EPSILON we make sure than numbers are both e-7 wise (00,001m)
    */
    public static boolean isDoubleEqual(double doubleA, double doubleB)  {
        // The f suffix makes the literal a float, which is then widened to double. The tolerance
        // is therefore the float value nearest to 1e-7.
        final double EPSILON = 1E-7f;
        return Math.abs(doubleA - doubleB) < EPSILON;
    }

    public static boolean isDoubleNotEqual(double doubleA, double doubleB) {
        final double EPSILON = 1E-7f;
        // Like the float pair, a difference of exactly EPSILON makes both double tests return
        // false.
        return Math.abs(doubleA - doubleB) > EPSILON;
    }

    /**
     * Reads the density cached in UI_PREFERENCES, where -1 means nothing is stored yet. On a miss
     * it measures the density from an Activity's default display and stores it. Any other Context,
     * or null, gets 1 without caching: a null context leaves density at -1, and null is not an
     * Activity.
     */
    public static float getDensity(Context context) {
        float density = -1;
        SharedPreferences sharedPreferences = null;
        if (context != null) {
             sharedPreferences = context.getSharedPreferences(UI_PREFERENCES, Context.MODE_PRIVATE);
            density = sharedPreferences.getFloat("DENSITY", -1);
        }
        // Density is a float, so the -1 marker is checked with a tolerance: density + 1 close to 0
        // means the stored value is still the default.
        if (Math.abs(density + 1) < 1e-7f) {
            if (context instanceof Activity) {
				DisplayMetrics displayMetrics = new DisplayMetrics();
				((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
				density = displayMetrics.density;
				// This is the only write to the cache. Until some call passes an Activity, every
				// call with a non-Activity context keeps returning 1.
				SharedPreferencesHelper.setFloatPreference(sharedPreferences, "DENSITY", density);
			} else {
				return 1;
			}
        }
		return density;
	}

	/**
	 * Copies values in the SparseArray's index order, which is ascending key order. Null input
	 * gives the immutable Collections.emptyList(); otherwise a new mutable ArrayList is returned.
	 */
	public static <C> List<C> asList(SparseArray<C> sparseArray) {
		if (sparseArray == null) {
			return Collections.emptyList();
		}
		List<C> arrayList = new ArrayList<C>(sparseArray.size());
		for (int i = 0; i < sparseArray.size(); i++) {
			arrayList.add(sparseArray.valueAt(i));
		}
		return arrayList;
	}

	/**
	 * Uses the same index order as asList, so for an unchanged array, key i here pairs with value
	 * i there.
	 */
	public static <C> List<Integer> asKeyList(SparseArray<C> sparseArray) {
		if (sparseArray == null) {
			return Collections.emptyList();
		}
		List<Integer> arrayList = new ArrayList<Integer>(sparseArray.size());
		for (int i = 0; i < sparseArray.size(); i++) {
			arrayList.add(sparseArray.keyAt(i));
		}
		return arrayList;
	}

	/**
	 * Keeps only lines whose mode is non-empty and differs from modes.getMode(), so it removes the
	 * given mode. Lines with a null or empty mode are dropped as well. Null or empty input gives
	 * an empty list.
	 */
	public static List<Line> filterByMode(List<Line> lines, Modes modes) {
		List<Line> result = new ArrayList<>();
		if (lines != null && !lines.isEmpty()) {
			for (Line line : lines) {
				if (!TextUtils.isEmpty(line.getMode()) && !(line.getMode().equals(modes.getMode()))) {
					result.add(line);
				}
			}
		}
		return result;
	}

	/**
	 * Keeps each line whose mode equals any of the given modes, in input order. The break adds a
	 * line at most once even if several modes match. A null modes array gives an empty list.
	 */
	public static List<Line> getLinesWithModes(List<Line> lines, Modes...modes) {
		List<Line> result = new ArrayList<Line>();
		if (lines != null && !lines.isEmpty() && modes != null) {
			for (Line line : lines) {
				for (Modes modeElem : modes){
					if (!TextUtils.isEmpty(line.getMode()) && line.getMode().equals(modeElem.getMode())){
						result.add(line);
						break;
					}
				}
			}
		}

		return result;
	}

	/**
	 * Keeps lines of a mode other than the given one whose operator id equals operator. This
	 * overload has no empty-mode check before comparing.
	 */
	public static List<Line> filterByMode(List<Line> lines, Modes modes, String operator) {
		List<Line> result = new ArrayList<>();
		if (lines != null && !lines.isEmpty()) {
			for (Line line : lines) {
				if (!line.getMode().equals(modes.getMode())
						&& line.getOperatorid().equals(operator)) {
					result.add(line);
				}
			}
		}
		return result;
	}

	/**
	 * The scholar clause reduces to getScholar() != 1 || isScholarLinesVisible. A line with
	 * scholar 1 is dropped when the flag is false, and scholar 0 or 2 always passes this clause.
	 */
	public static List<Line> filterByMode(List<Line> lines, Modes modes, String operator, boolean isScholarLinesVisible) {
		List<Line> result = new ArrayList<Line>();
		if (lines != null && !lines.isEmpty()) {
			for (Line line : lines) {
				if (!TextUtils.isEmpty(line.getMode()) && !line.getMode().equals(modes.getMode())
						&& line.getOperatorid().equals(operator)
						&& (line.getScholar() == 0 || line.getScholar() != 1 || isScholarLinesVisible)) {
					result.add(line);
				}
			}
		}
		return result;
	}

	/**
	 * Keeps every line of another mode. For lines of the given mode it keeps only the first with
	 * each short name, because set.add returns false for a repeat. For example, two lines of that
	 * mode both named "A" leave only the first. Input order is kept.
	 */
	public static List<Line> removeDoublonsByMode(List<Line> lines, Modes modes) {
		List<Line> result = new ArrayList<Line>();
		Set<String> set = new HashSet<>();
		if (lines != null && !lines.isEmpty()) {
			for (Line line : lines) {
				if (!line.getMode().equals(modes.getMode()) || set.add(line.getSname())) {
					result.add(line);
				}
			}
		}
		return result;
	}

	/**
	 * Wraps a string as a Retrofit request body labelled as UTF-8 JSON. length and writeTo both
	 * call getBytes() with the platform default charset, so the declared length matches the bytes
	 * written. No file name is given.
	 */
	public static TypedOutput geTypedOutput(final String entity) {
		TypedOutput typedOutput = new TypedOutput() {
			@Override
			public String fileName() {
				return null;
			}

			@Override
			public String mimeType() {
				return "application/json;charset=utf8";
			}

			@Override
			public long length() {
				return entity.getBytes().length;
			}

			@Override
			public void writeTo(OutputStream out) throws IOException {
				out.write(entity.getBytes());
			}
		};
		return typedOutput;
	}

	/**
	 * Thresholds are inclusive: 0.98 or more is green, 0.70 up to 0.98 is orange, anything lower
	 * is red. For example, 0.75 gives orange and 0.5 gives red.
	 */
	public static int getAvailableChanceColorBike(double busyProbability) {
        if (busyProbability >= 0.98) {
            return R.color.is_green;
		} else if (busyProbability >= 0.70) {
            return R.color.is_orange;
		} else {
            return R.color.is_red;
		}
	}

    @ColorRes
    public static int getContainerColorBike(Integer bike) {
		if (bike >= 5) {
            return R.color.is_green;
		} else if (bike < 5 && bike > 0) {
            return R.color.is_orange;
		} else if (bike == 0) {
            return R.color.is_red;
		} else {
            return -1;
		}
	}

    @ColorRes
    public static int getContainerColorPark(Integer park) {
		if (park >= 10) {
            return R.color.is_green;
		} else if (park < 10 && park > 0) {
            return R.color.is_orange;
		} else if (park == 0) {
            return R.color.is_red;
		} else {
            return -1;
		}
	}

	/**
	 * Serialises with the shared Jackson mapper. On JsonProcessingException it logs and falls back
	 * to Gson. clazz is used only in the log message.
	 */
	public static String getJsonStringFromObject(Class clazz, Object object) {
		try {
			return JsonMapper.INSTANCE.mapper().writeValueAsString(object);
		} catch (JsonProcessingException e) {
            Timber.w(e, "getJsonStringFromObject error parse json class %s", clazz);
			return gson.toJson(object);
		}
	}

	/**
	 * Parses into clazz with Jackson and retries with Gson on IOException. A second failure,
	 * thrown by Gson, reaches the caller.
	 */
	public static Object getObjectFromJsonString(Class clazz, String toParse) {
		try {
			return JsonMapper.INSTANCE.mapper().readValue(toParse, clazz);
		} catch (IOException e) {
            Timber.w(e, "getObjectFromJsonString error parse json class %s", clazz);
			return gson.fromJson(toParse, clazz);
		}
	}

	/**
	 * The channels are 0-255 here, so the luminance is scaled to 0-1 before it is compared with
	 * 0.8.
	 */
	public static boolean isTooBright(int colorFrom) {
		int r = Color.red(colorFrom);
		int g = Color.green(colorFrom);
		int b = Color.blue(colorFrom);
		double luminance = (0.2126 * r + 0.7152 * g + 0.0722 * b) / 255;
		return luminance >= 0.8;
	}

	/**
	 * Both showSnack overloads pass the snackbar to showSnackBar, which takes its background
	 * colour from the application context.
	 */
	public static void showSnack(View view, String message, int length) {
		Snackbar snackbar = Snackbar.make(view, message, length);
		showSnackBar(snackbar);
	}

	public static void showSnack(View view, @StringRes int message, int length) {
		Snackbar snackbar = Snackbar.make(view, message, length);
		showSnackBar(snackbar);
	}

	/**
	 * Same styling as showSnackBar, but the background colour comes from the view's own resources
	 * rather than the application context. The cast assumes the snackbar root is a ViewGroup.
	 */
	public static void showErrorSnack(View view, String message, int length) {
		Snackbar snackbar = Snackbar.make(view, message, length);
		ViewGroup group = (ViewGroup) snackbar.getView();
		TextView tv = (TextView) group.findViewById(R.id.snackbar_text);
		tv.setTextColor(Color.WHITE);
		group.setBackgroundColor(view.getResources().getColor(R.color.snackbar_background));
		snackbar.show();
	}


	/**
	 * Finds the Material snackbar's text view by R.id.snackbar_text, makes its text white, sets
	 * the app's snackbar background, then shows it.
	 */
	private static void showSnackBar(Snackbar snackbar) {
		View group = snackbar.getView();
		TextView tv = (TextView) group.findViewById(R.id.snackbar_text);
		tv.setTextColor(Color.WHITE);
		group.setBackgroundColor(color(R.color.snackbar_background));
		snackbar.show();
	}

	/**
	 * Null-safe. stopSpinner uses GONE rather than INVISIBLE, so a stopped spinner also gives up
	 * its layout space.
	 */
	public static void startSpinner(ProgressBar progressBar) {
		if (progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	public static void stopSpinner(ProgressBar progressBar) {
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Makes the home button act as up. Called last in the six-argument configureToolbar, after the
	 * same two flags were already set there.
	 */
	private static void setStyleToolbar(ActionBar actionbar) {
		actionbar.setDisplayHomeAsUpEnabled(true);
		actionbar.setHomeButtonEnabled(true);
	}

	/**
	 * Reads the "pref_school_lines" flag from the default preferences, false when unset. scholar()
	 * below returns the same flag as 1 or 0.
	 */
	public static boolean scholarOption(Context context) {
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		return sharedPref.getBoolean("pref_school_lines", false);
	}

	public static int scholar(Context context) {
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		return sharedPref.getBoolean("pref_school_lines", false) ? 1 : 0;
	}

	/**
	 * Launches another installed app by package name through the application context. It returns
	 * false when the package has no launch intent or when starting it throws; the exception is
	 * logged.
	 */
	public static boolean openApp(String packageName) {
		Context context = ISApp.getAppContext();
		PackageManager manager = context.getPackageManager();
		try {
			Intent i = manager.getLaunchIntentForPackage(packageName);
			if (i == null) {
				return false;
			}
			i.addCategory(Intent.CATEGORY_LAUNCHER);
			context.startActivity(i);
		} catch (Exception e) {
			Timber.e(e);
			return false;
		}
		return true;
	}

	/**
	 * densityDpi / 160 is the scale from dp to px. For example, 16dp on a 480dpi screen gives 16 ×
	 * 3 = 48px. A null context returns 0.
	 */
	public static float convertDpToPixel(float dp, Context context) {
		if (context == null) {
			return 0;
		}
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		return dp * (metrics.densityDpi / 160f);
	}

	/**
	 * The inverse of convertDpToPixel: 48px at 480dpi gives 16dp. This one has no null check on
	 * context.
	 */
	public static float convertPixelsToDp(float px, Context context) {
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		return px / (metrics.densityDpi / 160f);
	}

	/**
	 * Presence is judged by whether getPackageInfo throws NameNotFoundException. The
	 * GET_ACTIVITIES flag only changes what the info object would contain.
	 */
	public static boolean isPackageInstalled(String packagename, Context context) {
		PackageManager pm = context.getPackageManager();
		try {
			pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Collects every descendant at any depth whose class can be assigned to aClass, in depth-first
	 * order with each parent before its children. The root viewGroup itself is not tested.
	 */
	public static <V extends View> Collection<V> findChildrenByClass(ViewGroup viewGroup, Class<V> aClass) {
		return gatherChildrenByClass(viewGroup, aClass, new ArrayList<>());
	}

	private static <V extends View> Collection<V> gatherChildrenByClass(ViewGroup viewGroup, Class<V> aClass,
	Collection<V> gatheredChildren) {
		for(int i=0;i<viewGroup.getChildCount(); i++) {
			View child = viewGroup.getChildAt(i);
			// isAssignableFrom lets subclasses match. A matching ViewGroup is still searched, so
			// nested matches are collected too.
			if (aClass.isAssignableFrom(child.getClass())) {
				gatheredChildren.add((V) child);
			}
			if (child instanceof ViewGroup) {
				gatherChildrenByClass((ViewGroup) child, aClass, gatheredChildren);
			}
		}
		return gatheredChildren;
	}

	/**
	 * findItem returns null for an unknown id, and the overload below then does nothing.
	 */
	public static void configureMenuItem(Activity activity, Menu menu, int menuItemId) {
		configureMenuItem(activity, menu.findItem(menuItemId));
	}

	/**
	 * Acts only in WHITE mode, which getToolbarMode always returns. It tints the item's icon; if
	 * the item has no icon but its action view is a SearchView, it tints that view's inner icons
	 * and text instead.
	 */
	public static void configureMenuItem(Activity activity, MenuItem menuItem) {
		if (menuItem != null && getToolbarMode() == ToolbarMode.WHITE) {
			Drawable drawable = menuItem.getIcon();
			if (drawable != null) {
				configureIcon(activity, drawable);
			} else {
				View view = menuItem.getActionView();
				if (view instanceof SearchView) {
					configureSearchActionView(activity, (SearchView) view);
				}
			}
		}
	}

	/**
	 * Looks up appcompat's internal ids for the search, close and magnifier icons and the text
	 * field, each with a null check. The text gets the network primary colour and the hint gets
	 * grey_400.
	 */
	public static void configureSearchActionView(Activity activity, SearchView searchView) {
		if (searchView != null) {
			ImageView searchButton = (ImageView) searchView.findViewById(androidx.appcompat.R.id.search_button);
			if (searchButton != null) {
				configureIcon(activity, searchButton.getDrawable());
			}
			ImageView closeBtn = (ImageView) searchView.findViewById(androidx.appcompat.R.id.search_close_btn);
			if (closeBtn != null) {
				configureIcon(activity, closeBtn.getDrawable());
			}
			ImageView magIcon = (ImageView) searchView.findViewById(androidx.appcompat.R.id.search_mag_icon);
			if (magIcon != null) {
				configureIcon(activity, magIcon.getDrawable());
			}
			SearchView.SearchAutoComplete searchEdit = (SearchView.SearchAutoComplete) searchView.findViewById(androidx.appcompat.R.id.search_src_text);
			if (searchEdit != null) {
				searchEdit.setTextColor(ContextCompat.getColor(activity, R.color.networkPrimaryColor));
				searchEdit.setHintTextColor(ContextCompat.getColor(activity, R.color.grey_400));
			}
		}
	}

	/**
	 * A bitmap is tinted only when Palette reports white as its dominant colour. White is also the
	 * fallback when Palette finds no swatch, so a bitmap with no detectable colour is tinted too.
	 * Non-bitmap drawables are always tinted. mutate() keeps the filter from spreading to other
	 * drawables that share the same constant state.
	 */
	public static void configureIcon(Activity activity, Drawable drawable) {
		if (drawable != null) {
			if (drawable instanceof BitmapDrawable) {
				Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
				if (bitmap != null && Palette.from(bitmap).generate().getDominantColor(Color.WHITE) == Color.WHITE) {
					drawable.mutate().setColorFilter(ContextCompat.getColor(activity, R.color.networkPrimaryColor),
							PorterDuff.Mode.SRC_ATOP);
				}
			} else {
				drawable = drawable.mutate();
				drawable.setColorFilter(ContextCompat.getColor(activity, R.color.networkPrimaryColor),
				PorterDuff.Mode.SRC_ATOP);
			}
		}
	}

	/**
	 * Fixed at WHITE, so every overload using the default mode, configureMenuItem and
	 * firstColorDark all take the WHITE branch.
	 */
	public static ToolbarMode getToolbarMode() {
		return ToolbarMode.WHITE;
	}

	/**
	 * Passes R.string.nothing as the title resource, so it goes through the resource lookup in the
	 * four-argument int overload.
	 */
	public static Toolbar configureToolbar(AppCompatActivity activity, @IdRes int toolbarId) {
		return configureToolbar(activity, toolbarId, R.string.nothing,Tools.getToolbarMode());
	}

	public static void addContentDescriptionOnToolbar(AppCompatActivity activity) {
		addContentDescriptionOnToolbar(activity, null);
	}

	/**
	 * Calls setSupportActionBar itself with the view R.id.toolbar, then labels the home button.
	 * With a null activity it does nothing.
	 */
	public static void addContentDescriptionOnToolbar(AppCompatActivity activity, @Nullable String contentDescription) {
		if (activity == null) {
			return;
		}
		Toolbar toolbar = activity.findViewById(R.id.toolbar);
		activity.setSupportActionBar((toolbar));
		if (activity.getSupportActionBar() != null) {
			addContentDescriptionOnToolbar(activity, activity.getSupportActionBar(), contentDescription);
		}
	}

	public static void addContentDescriptionOnToolbar(@NonNull Context context,
	@NonNull ActionBar actionbar,
	@Nullable String contentDescription) {
		// A null description falls back to R.string.toolbar_go_back. The text becomes the
		// accessibility label of the home or up button.
		actionbar.setHomeActionContentDescription(
		contentDescription == null ?
		context.getResources().getString(R.string.toolbar_go_back)
		: contentDescription);
	}

	/**
	 * Uses the default toolbar mode.
	 */
	public static Toolbar configureToolbar(AppCompatActivity activity, @IdRes int toolbarId, int title) {
		return configureToolbar(activity, toolbarId, title, Tools.getToolbarMode());
	}

	/**
	 * Passes -1 as the title, which skips the string-resource lookup.
	 */
	public static Toolbar configureToolbar(AppCompatActivity activity, @IdRes int toolbarId, ToolbarMode mode) {
		return configureToolbar(activity, toolbarId, -1, mode);
	}

	/**
	 * A positive title is treated as a string resource and goes through the String overload with
	 * R.id.ToolbarTitle. Otherwise, including when the resource is missing, the six-argument form
	 * gets an empty title and receives this int as titleId. For -1, findViewById finds no view, so
	 * the toolbar's own title becomes "".
	 */
	public static Toolbar configureToolbar(AppCompatActivity activity, @IdRes int toolbarId, int title, ToolbarMode mode) {
		if (title > 0) {
			try {
				return configureToolbar(activity, toolbarId, activity.getResources().getString(title), mode);
			} catch (Resources.NotFoundException nfe) {
				Timber.e(nfe);
			}
		}
		return configureToolbar(activity, (Toolbar) activity.findViewById(toolbarId), null, "", title, mode);
	}

	/**
	 * Finds the toolbar by id. The title view id defaults to R.id.ToolbarTitle.
	 */
	public static Toolbar configureToolbar(AppCompatActivity activity, @IdRes int toolbarId, String title, ToolbarMode mode) {
		return configureToolbar(activity, (Toolbar) activity.findViewById(toolbarId), null, title, mode);
	}

	/**
	 * The int argument goes into the titleId slot and the title text is null.
	 */
	public static Toolbar configureToolbar(AppCompatActivity activity, Toolbar toolbar, int title) {
		return configureToolbar(activity, toolbar, null, null, title, Tools.getToolbarMode());
	}

	/**
	 * The remaining short overloads fill in R.id.ToolbarTitle as the title view and/or the default
	 * toolbar mode.
	 */
	public static Toolbar configureToolbar(AppCompatActivity activity, Toolbar toolbar, View.OnClickListener clickListener, String title) {
		return configureToolbar(activity, toolbar, clickListener, title, R.id.ToolbarTitle, Tools.getToolbarMode());
	}

	public static Toolbar configureToolbar(AppCompatActivity activity, Toolbar toolbar, View.OnClickListener clickListener, String title, ToolbarMode mode) {
		return configureToolbar(activity, toolbar, clickListener, title, R.id.ToolbarTitle, mode);
	}

	public static Toolbar configureToolbar(AppCompatActivity activity, Toolbar toolbar, View.OnClickListener clickListener, String title, @IdRes int titleId) {
		return configureToolbar(activity, toolbar, clickListener, title, titleId, Tools.getToolbarMode());
	}

	public static Toolbar configureToolbar(final AppCompatActivity activity, Toolbar toolbar, View.OnClickListener clickListener,
	String title, @IdRes int titleId, ToolbarMode mode) {
		// setSupportActionBar must run first; if no action bar results, null is returned and
		// nothing else is styled.
		activity.setSupportActionBar(toolbar);
		if (activity.getSupportActionBar() == null) {
			return null;
		}
		activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		activity.getSupportActionBar().setHomeButtonEnabled(true);

		// Only before Lollipop does the navigation icon get a click listener, either the caller's
		// or one that finishes the activity. On later versions clickListener is ignored.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			toolbar.setNavigationOnClickListener(clickListener == null ? v -> activity.finish() : clickListener);
		}

		final int toolbar_fg;
		// Title colour by mode. TRANSPARENT and WHITE both use grey_dark here, although the
		// three-argument form picks white for TRANSPARENT.
		switch (mode) {
			default:
			case DEFAULT:
				toolbar_fg = R.color.toolbarForegroundColor;
				break;
			case TRANSPARENT:
				toolbar_fg = R.color.grey_dark;
				break;
			case WHITE:
				toolbar_fg = R.color.grey_dark;
				break;
		}
		// Sets the background and navigation-icon tint. When there is no custom title view, the
		// title colour it sets is overwritten by toolbar_fg a few lines below.
		configureToolbar(activity, toolbar, mode);
		View view = activity.findViewById(titleId);
		// When the layout has a custom title view, the action bar's built-in title is hidden so
		// only one title shows.
		activity.getSupportActionBar().setDisplayShowTitleEnabled(view != null ? false : true); // Permet de cacher le titre
		if (view instanceof TextView) {
			TextView title_view = (TextView) view;
			title_view.setTextColor(activity.getResources().getColor(toolbar_fg));
			// A null or empty title leaves the custom view's current text unchanged.
			if (title != null && !TextUtils.isEmpty(title)) {
				title_view.setText(title);
			}
		} else {
			toolbar.setTitleTextColor(activity.getResources().getColor(toolbar_fg));
			toolbar.setTitle(title);
			// The activity title is set as well, with "" in place of null.
			activity.setTitle(title == null || TextUtils.isEmpty(title) ? "" : title);
		}

		setStyleToolbar(activity.getSupportActionBar());
		return toolbar;
	}

	/**
	 * Tries to decode a Retrofit error body as classType. CONVERSION errors are logged first, but
	 * decoding is still tried. A null error, or any exception while decoding, returns null.
	 */
	public static Object getObjectFromRetrofitBody(Class classType, RetrofitError error) {
		if (error == null) {
			return null;
		}

		if (error.getKind() == RetrofitError.Kind.CONVERSION) {
			Timber.e(error);
		}

		try {
			return error.getBodyAs(classType);
		} catch (Exception e) {
			Timber.e(e);
			return null;
		}
	}

	/**
	 * Only DEFAULT and WHITE tint the navigation icon; TRANSPARENT leaves it as it is. Title and
	 * background colours are set last for every mode.
	 */
	public static void configureToolbar(AppCompatActivity activity, Toolbar toolbar, ToolbarMode mode) {
		final int bgColor, fgColor;
		switch (mode) {
			default:
			case DEFAULT:
				fgColor = R.color.toolbarForegroundColor;
				bgColor = R.color.toolbarBackgroundColor;
				if (toolbar.getNavigationIcon() != null) {
					toolbar.getNavigationIcon().mutate().setColorFilter(
					ContextCompat.getColor(activity, R.color.white),
					PorterDuff.Mode.SRC_ATOP);
				}
				break;
			case TRANSPARENT:
				fgColor = R.color.white;
				bgColor = R.color.transparent;
				break;
			case WHITE:
				fgColor = R.color.grey_dark;
				bgColor = R.color.white;
				if (toolbar.getNavigationIcon() != null) {
					toolbar.getNavigationIcon().mutate().setColorFilter(
					ContextCompat.getColor(activity, R.color.toolbarIconColor),
					PorterDuff.Mode.SRC_ATOP);
				}
				break;
		}

		toolbar.setTitleTextColor(activity.getResources().getColor(fgColor));
		toolbar.setBackgroundColor(activity.getResources().getColor(bgColor));
	}

	public static String getIdPlaceForWS(Place place) {
		return formatIdPlaceForWS(place);
	}

	/**
	 * Maps a place type to the mode codes used in the intent extras: 1 stop, 3 bike-sharing, 4
	 * park-and-ride, 5 park, 6 car-sharing, 7 flight, 8 external location, 9 ride-sharing park. An
	 * empty or unlisted type returns 2, the address mode; for example "PARK" gives 5 and "HOTEL"
	 * gives 2.
	 */
	public static int getPlaceMode(Place place) {
		if (TextUtils.isEmpty(place.getType())) {
			return 2;
		}
		switch (place.getType()) {
			case "STOPAREA":
			case "STOPPLACE":
			case "STOPPOINT":
				return 1;
			case "BIKESHARINGSTATION":
				return 3;
			case "PARKANDRIDE":
				return 4;
			case "PARK":
				return 5;
			case "CARSHARINGSTATION":
				return 6;
			case "FLIGHT":
				return 7;
			case "RIDESHARINGPARK":
				return 9;
			case "EXTERNALLOCATION":
				return 8;
		}
		return 2;
	}

	public static String getIdPlaceForWS(POI poi) {
		// A null POI returns "" without touching the application context.
		if(poi == null) {
			return "";
		}
		// MY_POSITION with no data shows a toast and returns "". Any other POI with null data reaches
		// formatIdPlaceForWS and fails on place.getType().
		if (poi.getMode() == POI.POIMode.MY_POSITION && poi.getData() == null) {
			Tools.toast(ISApp.getAppContext(), ISApp.getAppContext().getString(R.string.error_retreive_location));
			return "";
		} else {
			return formatIdPlaceForWS(poi.getData());
		}
	}

	/**
	 * Produces one of three forms. A position id that already starts with a known PlaceType prefix
	 * is returned as it is. Otherwise a non-empty type gives "TYPE|positionId", for example
	 * "STOPAREA|123". With no type it gives "ADDRESS|" plus getPositionId(true).
	 */
	private static String formatIdPlaceForWS(Place place) {
		String id = place.getType();
		if(PlaceType.startsWith(place.getPositionId())) {
			return place.getPositionId();
		} else if(StringTools.isNotEmpty(id)){
			return id + "|" + place.getPositionId();
		} else {
			return "ADDRESS|" + place.getPositionId(true);
		}
	}

    public static POI getPlaceFromAddress(Address address) {
        Place place = new Place();
        place.setLat(address.getLatitude());
        place.setLon(address.getLongitude());
        StringBuilder name = new StringBuilder();
        name.append(address.getAddressLine(0));
        if (address.getAddressLine(1) != null) {
            name.append(" " + address.getAddressLine(1));
        }
        place.setName(name.toString());
        return new POI(POI.POIMode.ADDRESS, place);
    }

    /**
     * The reverse of getIntentByPlace: reads the intent_poi_* extras and builds a typed Place
     * according to the mode. Missing extras read as 0, 0.0 or null, so an intent without a mode,
     * or with an unlisted one, returns null.
     */
    public static Place getPlaceFromIntent(Intent intent) {
		Place place = null;

		if (intent != null && intent.getExtras() != null) {
			Bundle bundle = intent.getExtras();
			int mode                = bundle.getInt("intent_poi_mode");
			String idFlight         = bundle.getString("intentsrcflight");
			String id               = bundle.getString("intent_poi_id");
			String name             = bundle.getString("intent_poi_name");
			String pos             	= bundle.getString("intent_poi_pos");
			String type             = bundle.getString("intent_poi_type");
			double lat         		= bundle.getDouble("intent_poi_lat");
			double lng            	= bundle.getDouble("intent_poi_lng");
			String city            	= bundle.getString("intent_poi_city");
			String postcode        	= bundle.getString("intent_poi_post_code");
			ArrayList<String> modes = bundle.getStringArrayList("intent_poi_modes");

            switch (mode) {
                case 1:
                    // Mode 1 prefers the stop area cached by the StopAreaManager. A minimal
                    // StopArea is built from the extras only when the cache has none.
                    place = Contents.get().getStopAreaManager().getStopArea(id);
                    if (place == null) {
						place = new StopArea();
						place.setId(id);
						place.setName(name);
						place.setLat(lat);
						place.setLon(lng);
						place.setCity(city);
					}
                    break;
                case 2:
				case 12:
                    place = new Place();
					// Modes 2 and 12 need an id. Without one the call logs at wtf level and
					// returns null immediately.
					if(id != null){
						place.setId(id);
						place.setLat(lat);
						place.setLon(lng);
						place.setName(name);
						place.setCity(city);
						place.setPostCode(postcode);
					}else {
						String wtfError = "name : " + name + " type" + type;
						Timber.wtf("getFromIntent null from address\n" + wtfError);
						return null;
					}
                    break;
                case 3:
                    place = new BikeSharingStation();
                    place.setId(id);
                    place.setName(name);
                    place.setLat(lat);
                    place.setLon(lng);
                    place.setCity(city);
                    break;
                case 4:
                    place = new ParkAndRide();
                    place.setId(id);
                    place.setName(name);
                    place.setLat(lat);
                    place.setLon(lng);
                    place.setCity(city);
                    break;
                case 5:
                    place = new Park();
                    place.setId(id);
                    place.setName(name);
                    place.setLat(lat);
                    place.setLon(lng);
                    place.setCity(city);
                    break;
                case 6:
                    place = new CarSharingStation();
                    place.setId(id);
                    place.setName(name);
                    place.setLat(lat);
                    place.setLon(lng);
                    place.setCity(city);
                    break;
				case 9:
					place = new RideSharingPark();
					place.setId(id);
					place.setName(name);
					place.setLat(lat);
					place.setLon(lng);
					place.setCity(city);
					break;
				// Mode 8 returns a SearchPlace straight away. A "lat,lng" pos extra overrides the
				// separate lat and lng extras, so "45.19,5.72" sets lat 45.19 and lng 5.72.
				case 8:
					SearchPlace searchPlace = new SearchPlace();
					searchPlace.setId(id);
					searchPlace.setName(name);
					searchPlace.setRestrictedName(name);
					searchPlace.setOriginExtId(id);
					searchPlace.setType(type);
					if (pos != null) {
						String[] posArray = pos.split(",");
						lat = Double.parseDouble(posArray[0]);
						lng = Double.parseDouble(posArray[1]);
					}
					searchPlace.setLat(lat);
					searchPlace.setLon(lng);
					searchPlace.setCity(city);
					searchPlace.setPostCode(postcode);
					searchPlace.setModes(modes);
					return searchPlace;
                // The flight is decoded with a fresh Gson from the JSON text in the
                // "intentsrcflight" extra and marked as a flight.
                case 7:
                    Gson gson = new Gson();
                    Flight flight = gson.fromJson(idFlight, Flight.class);
                    flight.setIsFlight(true);
                    place = flight;
                    break;
				case 10:
					place = new Event();
					place.setId(id);
					place.setName(name);
					place.setLat(lat);
					place.setLon(lng);
					place.setCity(city);
					break;
            }
        }
        return place;
    }

	public static Intent getIntentByPlace(Intent intent, POI poi) {
		// Writes the POI into extras keyed by its mode. Mode 7 and unlisted modes write nothing
		// and return the intent unchanged. The id extra holds getPositionId(), which
		// getPlaceFromIntent later passes to setId.
		switch (poi.getMode()) {
			case 1: //Arret
			case 3:
			case 4:
			case 5:
			case 6:
			case 9:
			case 10:
				Place placeStop = poi.getData();
				intent.putExtra("intent_poi_id", placeStop.getPositionId());
				intent.putExtra("intent_poi_name", getPoiName(poi));
				intent.putExtra("intent_poi_city", placeStop.getCity());
				intent.putExtra("intent_poi_lat", placeStop.getLat());
				intent.putExtra("intent_poi_lng", placeStop.getLon());
				intent.putExtra("intent_poi_mode", poi.getMode());
				break;
			case 2: //Adresse
			case 12:
				Place placeAdd = poi.getData();
				// Only the address modes allow null data; the mode extra is still written. The
				// other branches read from the data without a null check.
				if(placeAdd != null) {
					intent.putExtra("intent_poi_id", placeAdd.getPositionId());
					intent.putExtra("intent_poi_name", getPoiName(poi));
					intent.putExtra("intent_poi_city", placeAdd.getCity());
					intent.putExtra("intent_poi_post_code", placeAdd.getPostCode());
					intent.putExtra("intent_poi_lat", placeAdd.getLat());
					intent.putExtra("intent_poi_lng", placeAdd.getLon());
				}
				intent.putExtra("intent_poi_mode", poi.getMode());
				break;
			case 8: // External location
				Place placeExternal = poi.getData();
				intent.putExtra("intent_poi_id", placeExternal.getPositionId());
				intent.putExtra("intent_poi_name", getPoiName(poi));
				intent.putExtra("intent_poi_city", placeExternal.getCity());
				intent.putExtra("intent_poi_post_code", placeExternal.getPostCode());
				intent.putExtra("intent_poi_lat", placeExternal.getLat());
				intent.putExtra("intent_poi_lng", placeExternal.getLon());
				intent.putExtra("intent_poi_mode", poi.getMode());
				intent.putExtra("intent_poi_type", placeExternal.getType());
				// The modes list is written only for a SearchPlace, matching what mode 8 reads
				// back. The copy into an ArrayList is needed because putStringArrayListExtra takes
				// that type.
				if (placeExternal instanceof SearchPlace) {
					SearchPlace searchPlace = (SearchPlace)placeExternal;
					intent.putStringArrayListExtra("intent_poi_modes", new ArrayList<String>(searchPlace.getModes()));
				}
		}
		return intent;
	}

    /**
     * A favourite's own non-empty name takes priority; otherwise the name of the underlying place
     * is used.
     */
    public static String getPoiName(POI poi) {
        if (poi instanceof FavoriteDestination) {
            String favoriteName = ((FavoriteDestination) poi).getFavoriteName();
            if (StringTools.isNotEmpty(favoriteName)) {
                return favoriteName;
            }
        }
        return poi.getData().getName();
    }

    /**
     * A favourite's custom name is returned without any city; other POIs get the place's combined
     * name and city.
     */
    public static String getPoiNameAndCity(POI poi) {
        if (poi instanceof FavoriteDestination) {
            String favoriteName = ((FavoriteDestination) poi).getFavoriteName();
            if (StringTools.isNotEmpty(favoriteName)) {
                return favoriteName;
            }
        }
        return poi.getData().getNameAndCity();
    }

	/**
	 * An empty body with length 0, sent with the JSON content type.
	 */
	public static TypedOutput emptyBody() {
		return geTypedOutput("");
	}

	/**
	 * Hides the keyboard using the decor view's window token, so it works whichever view holds
	 * focus. HIDE_NOT_ALWAYS leaves the keyboard up if it was shown with SHOW_FORCED.
	 */
	public static void hideKeyboard(Activity activity) {
        if (activity == null || activity.getApplicationContext() == null) {
            return;
        }
		InputMethodManager inputMethodManager = (InputMethodManager) activity.getApplicationContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
	}

	/**
	 * Focuses the view, then toggles the keyboard. Because it is a toggle, calling it while an
	 * implicitly shown keyboard is up can hide it. Any exception, such as one from a null
	 * activity, is only logged.
	 */
	public static void showKeyboard(Activity activity, View view) {
		try {
			if (view != null) {
				view.requestFocus();
			}
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(activity.INPUT_METHOD_SERVICE);
			if (imm != null) {
				imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_IMPLICIT_ONLY);
			}
		} catch (Exception e) {
			Timber.e(e.getMessage());
		}
	}

	/**
	 * Builds a drawable name: strip "line:0:" then "line:", lowercase, and turn ':' and '-' into
	 * '_'. For example "line:ABC:T-1" becomes "icon_line_abc_t_1". The name with the network
	 * suffix is tried first; 0 is returned when neither drawable exists.
	 */
	public static int getResourcesFromLineId(Context context, String lineId) {
		String id = "icon_line_" + lineId.replace("line:0:", "").replace("line:", "").toLowerCase()
				.replace(':', '_').replace('-', '_');
		String idWithNetwork = id + "_" + Parameters.getNetwork(context);
		Resources resources = context.getResources();
		int alternativeId = resources.getIdentifier(idWithNetwork, "drawable", context.getPackageName());
		if (alternativeId > 0) {
			return alternativeId;
		}
        return resources.getIdentifier(id, "drawable", context.getPackageName());
	}

	/**
	 * Same fallback as getResourcesFromLineId: try "<mode>_<network>" first, then the plain mode
	 * name, with 0 when neither exists.
	 */
	public static int getResourcesFromModeName(Context context, String modeName){
		String idWithNetwork = modeName + "_" + Parameters.getNetwork(context);
		Resources resources = context.getResources();
		int alternativeId = resources.getIdentifier(idWithNetwork, "drawable", context.getPackageName());
		if (alternativeId > 0) {
			return alternativeId;
		}
		return resources.getIdentifier(modeName, "drawable", context.getPackageName());
	}

	/**
	 * Returns 0 when no drawable has that name.
	 */
	public static int getResourcesFromName(Context context, String name) {
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}

	/**
	 * Resolves a string resource id by name through the application context; 0 when none exists.
	 */
	public static int getStringResourceByName(String aString) {
		Context context = ISApp.getAppContext();
		String packageName = context.getPackageName();
		return context.getResources().getIdentifier(aString, STRING_FOLDER, packageName);
	}

    /**
     * Returns a new list of the lines whose unknownLine flag is false, in input order. The input
     * list is left unchanged.
     */
    public static List<Line> removeUnknownLine(List<Line> lines){
        List<Line> knownLines = new ArrayList<>();
        for(Line line: lines){
            if(!line.unknownLine){
                knownLines.add(line);
            }
        }
        return knownLines;
    }

	/**
	 * Creates the shared database through Contents on first use, then returns a readable handle.
	 * The writable variant below follows the same steps.
	 */
	public static SQLiteDatabase getReadableSQLiteDatabase() {
		if (Contents.get().getDatabase() == null) {
			Contents.get().initDatabase();
		}
		return Contents.get().getDatabase().getReadableDatabase();
	}

	public static SQLiteDatabase getWritableSQLiteDatabase() {
		if (Contents.get().getDatabase() == null) {
			Contents.get().initDatabase();
		}
		return Contents.get().getDatabase().getWritableDatabase();
	}

	/**
	 * Scales only the alpha channel and rounds. Alpha 255 with factor 0.5 gives round(127.5) =
	 * 128, and red, green and blue are unchanged.
	 */
	public static int adjustAlpha(int color, float factor) {
		int alpha = Math.round(Color.alpha(color) * factor);
		int red = Color.red(color);
		int green = Color.green(color);
		int blue = Color.blue(color);
		return Color.argb(alpha, red, green, blue);

	}

	/**
	 * Opens the URL in the app's own web-view screen, passing it as "INTENT_HTML" and the title
	 * resource as "INTENT_TITLE". A null or empty URL does nothing.
	 */
	public static void openInternalViewInBrowser(Context context, String url, @StringRes int title) {
		if (StringTools.isNotEmpty(url)) {
			Intent openURLIntent = new Intent(context,
					BaseContentWebViewActivity.class);
			openURLIntent.putExtra("INTENT_HTML", url);
			openURLIntent.putExtra("INTENT_TITLE", title);
			context.startActivity(openURLIntent);
		}
	}

	/**
	 * Hands the URL to any app that can view it. startActivity throws ActivityNotFoundException if
	 * no app handles it.
	 */
	public static void openExternalViewInBrowser(Context context, String url) {
		if (StringTools.isNotEmpty(url)) {
			Intent openURLIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(url));
			context.startActivity(openURLIntent);
		}
	}

	public static Marker drawIcon(GoogleMap googleMap, IconGenerator iconFactory, ISPosition position, String title) {
		MarkerOptions markerOptions = new MarkerOptions();

		// makeIcon draws the generator's current content and style, so the caller must set these
		// up before calling.
		Bitmap bitmap = iconFactory.makeIcon();
		markerOptions.title(title);
		markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmap));

		// Set position of the marker
		markerOptions.position(position.getLatLng());

		return googleMap.addMarker(markerOptions);

	}

   /**
    * The flag keeps the screen on while this window is visible and stays set until it is cleared.
    */
   public static void keepScreenOn(Activity activity) {
      activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
   }

	/**
	 * Integer division truncates: 1999 gives "1 km" and 999 gives "999 m".
	 */
	public static String formatMeters(int meters) {
		if (meters >= 1000) {
			return meters / 1000 + " km";
		} else {
			return meters + " m";
		}
	}

	public static void colorImage(ImageView image, int color) {
		// SRC_ATOP keeps the image's alpha shape and replaces its colours with the given colour.
		image.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
	}

    /**
     * True if either fine or coarse location permission is granted; a null context gives false.
     */
    public static boolean hasLocationPermission(Context context) {
        if (context != null) {
            return ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                    ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        }
        return false;
    }

	public static int color(int colorId) {
		return ISApp.getAppContext().getResources().getColor(colorId);
	}

	/**
	 * Expects hex digits without "#": "FF0000" gives red. Invalid text returns errorCase. A null
	 * string becomes "#null", which fails to parse and also returns errorCase.
	 */
	public static int color(String hexString, @ColorInt int errorCase) {
		try {
			return Color.parseColor("#" + hexString);
		} catch (IllegalArgumentException iae) {
			return errorCase;
		}
	}

	/**
	 * Returns the dimension in whole pixels through the application context.
	 */
	public static int dimen(int dimenId) {
		return ISApp.getAppContext().getResources().getDimensionPixelSize(dimenId);
	}

	/**
	 * Converts cents to units: 1250 becomes 12.50. With no currency code, it uses the default
	 * locale's currency format. With a code, it prints the amount to two decimals followed by that
	 * currency's symbol; Currency.getInstance throws on an unknown code.
	 */
	public static String getPrice(String currencyCode, int valueInCents) {
		if (TextUtils.isEmpty(currencyCode)) {
			return NumberFormat.getCurrencyInstance().format(valueInCents / 100f);
		} else {
			return String.format("%.2f %s", valueInCents / 100f, Currency.getInstance(currencyCode).getSymbol());
		}
	}

	/**
	 * Darkens the base colour by scaling its HSV value by 0.8, so a value of 1.0 becomes 0.8.
	 * Because the mode is WHITE, the base is statusbar_grey.
	 */
	public static int firstColorDark() {
		float[] hsv = new float[3];
		Color.colorToHSV(
				Tools.color(getToolbarMode() == ToolbarMode.WHITE ? R.color.statusbar_grey : R.color.networkPrimaryColor),
				hsv
		);
		final float FOURTH_DARK = 0.8f;
		hsv[2] = hsv[2] * FOURTH_DARK;
		return Color.HSVToColor(hsv);
	}

	/**
	 * If the lookup fails, an empty PackageInfo is returned instead, so callers get null or 0
	 * fields rather than an exception.
	 */
	public static PackageInfo getVersion(Context context) {
		PackageInfo pInfo;
		try {
			pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			pInfo = new PackageInfo();
		}
		return pInfo;
	}

	public static ProgressDialog createTransparentProgressDialog(Context context) {
		final ProgressDialog dialog = new ProgressDialog(context);
		try {
			// show() comes before setContentView because ProgressDialog sets up its own layout
			// while showing; setting the layout afterwards replaces it. A BadTokenException is
			// only logged, and the dialog is still configured and returned.
			dialog.show();
		} catch (WindowManager.BadTokenException e) {
			Timber.e(e);
		}
		dialog.setCancelable(false);
		if (dialog.getWindow() != null) {
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		}
		dialog.setContentView(R.layout.dialog_progress_transparent);
		return dialog;
	}

	@Nullable
	public static String serializeForStorage(@Nullable List<Modes> modes) {
		// Joins the mode names with "####", so two modes give "A####B". A null or empty list
		// returns null rather than "".
		if (modes == null || modes.isEmpty()) {
			return null;
		}

		StringBuilder stringBuilder = new StringBuilder();
		for (Modes mode : modes) {
			if (stringBuilder.length() != 0) {
				stringBuilder.append("####");
			}
			stringBuilder.append(mode.getMode());
		}

		return stringBuilder.toString();
	}



	/**
	 * @see #serializeForStorage
	 */
	@NonNull
	public static List<Modes> deserializeForStorage(@Nullable String toDeserialize) {
		// initialising...
		List<Modes> deserialized = new ArrayList<>();

		// parsing the initial value
		if (toDeserialize == null) {
			return deserialized;
		}

		// Empty segments are skipped, so both "" and "A########B" parse cleanly. A null input,
		// like an empty one, gives an empty mutable list.
		for (String elem : toDeserialize.split("####")) {
			if (!TextUtils.isEmpty(elem)) {
				deserialized.add(Modes.Companion.fromEnum(elem));
			}
		}

		return deserialized;
	}

	/**
	 * Shows the drawable named "bg_header" in ImageBackgroundHeader when that drawable exists, and
	 * hides the view otherwise. Returns true only when the image was set.
	 */
	public static boolean checkBackgroundHeader(View view) {
		boolean isAction = false;
		if (view != null) {
			int id = view.getContext().getResources().getIdentifier("bg_header", "drawable",
					view.getContext().getPackageName());
			ImageView bg = (ImageView) view.findViewById(R.id.ImageBackgroundHeader);
			if (bg != null) {
				int visibility = View.GONE;
				if (id != 0) {
					bg.setImageResource(id);
					visibility = View.VISIBLE;
					isAction = true;
				}
				bg.setVisibility(visibility);
			}
		}
		return isAction;
	}

	/**
	 * Returns the id of the drawable "bg_app_<network>", or 0 when the current network has none.
	 */
	public static int checkBackground(Context context) {
		return context.getResources().getIdentifier("bg_app_" + Parameters.getNetwork(context), "drawable",
				context.getPackageName());
	}

	/**
	 * Returns the adapter position of the item holding the view, whether the view is the item
	 * itself or a descendant. A null argument, a missing adapter, a view outside any item, or a
	 * holder with no adapter position all give NO_POSITION.
	 */
	public static int getItemPositionForDescendantView(RecyclerView recyclerView, View view) {
		int position = RecyclerView.NO_POSITION;
		if (recyclerView == null || view == null || recyclerView.getAdapter() == null) {
			return position;
		}
		View itemView = view;
		RecyclerView.ViewHolder holder = recyclerView.findContainingViewHolder(itemView);
		if (holder == null) {
			return position;
		}
		position = holder.getAdapterPosition();
		if (position == RecyclerView.NO_POSITION) {
			return RecyclerView.NO_POSITION;
		}
		return position;
	}

	/**
	 * Before Lollipop only, sets NumberPicker's private mSelectionDivider field by reflection to
	 * the network primary colour. A failure is logged, and the loop stops after the first field
	 * with that name.
	 */
	public static void setDividerColor(NumberPicker picker) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			java.lang.reflect.Field[] pickerFields = NumberPicker.class.getDeclaredFields();
			for (java.lang.reflect.Field pickerField : pickerFields) {
				if (pickerField.getName().equals("mSelectionDivider")) {
					pickerField.setAccessible(true);
					try {
						pickerField.set(picker, new ColorDrawable(ISApp.getAppContext().getResources().getColor(R.color.networkPrimaryColor)));
					} catch (Exception e) {
						Timber.w(e);
					}
					break;
				}
			}
		}
	}

	/**
	 * Builds an ACTION_SEND intent, then switches its action to ACTION_SEND_MULTIPLE, with type
	 * text/plain. Only non-null extras are added, and no chooser is wrapped around it.
	 */
	public static Intent getSendEmailIntent(@Nullable String[] to, @Nullable String subject, @Nullable String bodyText) {
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

		emailIntent.setType("text/plain");
		emailIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
		if (to != null) {
			emailIntent.putExtra(Intent.EXTRA_EMAIL, to);
		}
		if (subject != null) {
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		}
		if (bodyText != null) {
			emailIntent.putExtra(Intent.EXTRA_TEXT, bodyText);
		}

		return emailIntent;
	}

	/**
	 * Builds a diagnostic block: separator, app name, version name (empty if the lookup fails),
	 * the fixed build number, OS version, manufacturer and model. Coordinates are added when a
	 * location exists; there is no provider check here, so the DEFAULT placeholder is included
	 * too.
	 */
	public static String getDeviceInfoForBody(boolean addFooter) {
		Context context = ISApp.getAppContext();
		StringBuilder body = new StringBuilder();
		body.append("\n\n\n\n########################");
		body.append("\nAppName : ").append(context.getResources().getString(R.string.app_name));
		String versionName = "";
		try {
			versionName = context.getPackageManager().getPackageInfo(context.getPackageName(),
					0).versionName;
		} catch (PackageManager.NameNotFoundException e){
			Timber.w(e);
		}
		body.append("\nApp Version : ").append(versionName).append(" (build ").append(1530).append(")");
		body.append("\nAndroid Version : ").append(Build.VERSION.RELEASE).append(" (").append(Build.VERSION.SDK_INT).append(")");
		body.append("\nAndroid Model : ").append(Build.MANUFACTURER).append("-").append(Build.MODEL);
		if (Contents.get().getLocation() != null) {
			body.append("\nCoordonnées : ").append(Contents.get().getLocation().getLatitude()).append(" | ").append(Contents.get().getLocation().getLongitude());
		}
		if (addFooter) {
			body.append("\n########################\n");
		}
		return body.toString();
	}

	/**
	 * Falls back to R.string.contact_email_is when mail is null or empty. The body is a separator,
	 * the default message, then the device info with its footer.
	 */
	private static void sendMailTo(Context context, @NonNull String subject, String mail) {
		String mailRecipient = (mail == null || TextUtils.isEmpty(mail)) ? context.getString(R.string.contact_email_is) : mail;
		String defaultMessage = context.getString(R.string.settings_contact_body);
		String nullSeparator = "\n\n\n\n--\n";
		String body = nullSeparator + defaultMessage;
		final Intent emailIntent = getSendEmailIntent(new String[]{mailRecipient}, subject, body + Tools.getDeviceInfoForBody(true));
		context.startActivity(emailIntent);
	}

	/**
	 * Does nothing without a network. With no additional contacts it mails the network's contact
	 * directly. Otherwise it shows a single-choice list of the additional contacts, each shown
	 * through its toString, mails the one picked and dismisses the dialog. Cancel just closes the
	 * dialog.
	 */
	public static void handleContactItem(final Context context) {
		final Network network = Contents.get().getNetwork();

		if (network == null) return ;

		String subject = network.getMailSubject();

		if (!network.hasAdditionalContact()) {
			String email = network.getContact();
			sendMailTo(context, subject, email);
		} else {
			ArrayAdapter arrayAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, network.getAdditionalcontacts());
			AlertDialog.Builder builderSingle = new AlertDialog.Builder(context);
			builderSingle.setTitle(context.getString(R.string.contact_select_address));

			builderSingle.setSingleChoiceItems(arrayAdapter, -1, (dialog, which) -> {
				sendMailTo(context, network.getMailSubject(), network.getAdditionalcontacts().get(which).getMail());
				dialog.dismiss();
			});

			builderSingle.setNegativeButton(
					R.string.contact_us_cancel,
					null
			);
			builderSingle.show();
		}
	}

	/**
	 * True only when accessibility is enabled and touch exploration, as used by screen readers, is
	 * on.
	 */
	public static boolean isAccessibilityOn() {
		AccessibilityManager accessibilityManager = (AccessibilityManager) ISApp.getAppContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
		return accessibilityManager != null && accessibilityManager.isEnabled() &&
				accessibilityManager.isTouchExplorationEnabled();
	}

	/**
	 * Returns true on Lollipop (API 21) as well, because of the <= comparison. The toolbar and
	 * NumberPicker branches use < instead.
	 */
	public static boolean versionIsLowerThanLolipop(){
		return Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP;
	}
}
