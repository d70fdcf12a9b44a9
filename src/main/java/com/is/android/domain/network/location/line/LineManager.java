/*
 * Holds the in-memory line list for the current network and wraps the web service calls that fetch
 * lines. callLines loads lines asynchronously and replaces the list with a copy of the response.
 * It then caches the response JSON under "LINES" and notifies both the caller's callback and the
 * stored listener. The other call methods pass their Retrofit callback straight through without
 * touching the list. Lookups scan the list linearly, Line's factories append placeholders to the
 * list from getLines, and only the list survives parcelling.
 */
package com.is.android.domain.network.location.line;

import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.calberio.data.transport.Modes;
import com.is.android.Contents;
import com.is.android.Parameters;
import com.is.android.data.local.CacheWebService;
import com.is.android.data.local.ManagerInterface;
import com.is.android.domain.LinesResponse;
import com.is.android.domain.LinesWithDisruptionsResponse;
import com.is.android.tools.Tools;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

/**
 * Gestionnaire de requêtes/données concernant les lignes
 * 
 */

public class LineManager implements Parcelable {

	public final static String CONTEXT_LINES = "PT_SCHEDULES_LINES_V1";
	public final static String CONTEXT_DEFAULT = "";
	private final static int LINE_COLOR_MORE_INDICATOR = -1;
	/**
	 * Opaque black ARGB, returned by getLineColorForLine on every failure path.
	 */
	private final static int LINE_COLOR_NOT_FOUND = 0xFF000000;

	/**
	 * getLines hands out this very list, so additions made by Line's factories land here; setLines
	 * swaps in a shallow copy.
	 */
	private ArrayList<Line> lines;
	private ManagerInterface listener;

	public LineManager() {
		super();
		this.lines = new ArrayList<Line>();
	}

	public boolean hasLines() {
		return lines != null && !lines.isEmpty();
	}

	/**
	 * Clears through the shared manager from Contents rather than this instance; removeFromCache
	 * does nothing while the network is unavailable.
	 */
	public void removeLines() {
		this.lines = new ArrayList<Line>();
		Contents.get().getLineManager().removeFromCache("LINES");
	}

	public boolean hasSubway() {
		return hasMode(Modes.METRO.getMode());
	}

	/**
	 * The scan stops at the first match; every line's mode must be non-null, since equals is
	 * called on it.
	 */
	public boolean hasMode( String mode ) {
		for (Line l : lines) {
			if (l.getMode().equals(mode)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The loop condition stops at the first line whose id matches; a null id, a null list or no
	 * match gives null.
	 */
	public Line getLineById(String id) {
		Line ligne = null;
		if (this.lines != null && id != null) {
			for (int i = 0; ligne == null && i < this.lines.size(); i++) {
				if (id.equals(this.lines.get(i).getId())) {
					ligne = this.lines.get(i);
				}
			}
		} else {
			ligne = null;
		}
		return ligne;
	}

	public Line getLineBySname(String sname) {
		Line ligne = null;
		if (this.lines != null && sname != null) {
			for (int i = 0; ligne == null && i < this.lines.size(); i++) {
				if (sname.equals(this.lines.get(i).getSname())) {
					ligne = this.lines.get(i);
				}
			}
		} else {
			ligne = null;
		}
		return ligne;
	}

	public ArrayList<Line> getLines() {
		return lines;
	}

	/**
	 * clone makes a shallow copy: later changes to the caller's list don't reach this one, but the
	 * Line objects are shared.
	 */
	public void setLines(ArrayList<Line> lines) {
		this.lines = (ArrayList<Line>) lines.clone();
	}

	/**
	 * Prefixes '#' before parsing, so "FF0000" becomes "#FF0000", opaque red. A null id, unknown
	 * line, empty colour or unparsable text all give LINE_COLOR_NOT_FOUND.
	 */
	public int getLineColorForLine(String lineid) {
		if (lineid != null) {
			if ( getLineById(lineid) != null ) {
				String color = getLineById(lineid).getColoururl();
				if ( color != null && !color.equals("")) {
					try {
						String col = "#" + color;
	
						return Color.parseColor(col);
					} catch (IllegalArgumentException ex) {
						return LINE_COLOR_NOT_FOUND;
					}
				} else {
					return LINE_COLOR_NOT_FOUND;
				}
			} else {
				return LINE_COLOR_NOT_FOUND;
			}
		} else {
			return LINE_COLOR_NOT_FOUND;
		}
	}

	public boolean hasTramway() {
		return hasMode(Modes.TRAMWAY.getMode());
	}

	public void removeFromCache(String request) {
		if (Contents.get().isNetworkAvailable()) {
			CacheWebService.removeQuery(Contents.get().getNetwork().getId(), request);
		}
	}

	public void callLines(final Context context, String transportModes, final ManagerInterface callback) {

		// Sends the network id, the sub-network list, an empty string, the scholar value for the
		// context and the requested transport modes.
		Contents.get().getInstantServicev3().getLines(Contents.get().getNetwork().getId(), Contents.get().getSubNetworkListForWS(), "",
				Tools.scholar(context), transportModes, new Callback<LinesResponse>() {
					@Override
					public void success(LinesResponse lines, Response response) {
						// A null response, null list or empty list is reported as empty and leaves
						// the current lines and cache untouched.
						if (lines == null || lines.getLines() == null || lines.getLines().size() == 0) {
							if (callback != null)
								callback.onDataEmpty();
							if (listener != null)
								listener.onDataEmpty();
						} else {
							onSuccessLines(lines);
							// Cached under the network from Parameters and the request name
							// "LINES", the same request name removeLines drops.
							String json = Tools.getJsonStringFromObject(LinesResponse.class, lines);
							CacheWebService.addQuery(Parameters.getNetwork(context), "LINES",
									json);
							if (callback != null) {
								callback.onDataReady();
							}
							if (listener != null) {
								listener.onDataReady();
							}
						}
					}

					@Override
					public void failure(RetrofitError error) {
						// Only conversion errors are logged, but every failure reaches both
						// receivers with the error message.
						if (error.getKind() == RetrofitError.Kind.CONVERSION) {
							Timber.e(error);
						}
						if (callback != null)
							callback.onDataError(error.getMessage());
						if (listener != null)
							listener.onDataError(error.getMessage());
					}

				});

	}

	public void onSuccessLines(LinesResponse lines) {
		setLines((ArrayList<Line>) lines.getLines());
	}

	public void callLinesWithMode( String mode, String callContext, Callback<LinesResponse> callback ) {
		Contents.get().getInstantServicev3().getLinesWithMode(Contents.get().getNetwork().getId(), mode, callContext, callback);
	}

	public void callLinesWithMode( String mode, String footmModes, String callContext, Callback<LinesResponse> callback ) {
		Contents.get().getInstantServicev3().getLinesWithMode(Contents.get().getNetwork().getId(), Contents.get().getSubNetworkListForWS(), mode, footmModes, callContext, callback);
	}

	/**
	 * Sends the device position when Contents has one; otherwise lat and lon stay null.
	 */
	public void callLinesWithModeAndLimit( String areaId, int limit, String subNames, String mode, Callback<LinesResponse> callback ) {
		Double lat = null, lon = null;
		Location location = Contents.get().getLocation();
		if (location != null) {
			lat = location.getLatitude();
			lon = location.getLongitude();
		}
		Contents.get().getInstantServicev3().getLinesWithModeAndLimit(Contents.get().getNetwork().getId(), Contents.get().getSubNetworkListForWS(), areaId,
				limit, subNames, mode, lat, lon, callback);
	}

	public void getLinesAndDisruptionsWithMode(String mode, String callContext, Callback<LinesWithDisruptionsResponse> callback ) {
		Contents.get().getInstantServicev3().getLinesAndDisruptionsWithMode(Contents.get().getNetwork().getId(), mode, callContext, callback);

	}

	public void getLinesAndDisruptionsFromLocality(String arg, Callback<LinesWithDisruptionsResponse> callback ) {
		Contents.get().getInstantServicev3().getLinesAndDisruptionsFromLocality(Contents.get().getNetwork().getId(), arg, callback);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Only the lines are written; the listener is not parcelled.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(lines);
	}

	/**
	 * Mirrors writeToParcel, so a restored manager has its lines and no listener.
	 */
	protected LineManager(Parcel in) {
		lines = in.createTypedArrayList(Line.CREATOR);
		listener = null;
	}

	public static final Creator<LineManager> CREATOR = new Creator<LineManager>() {
		@Override
		public LineManager createFromParcel(Parcel in) {
			return new LineManager(in);
		}

		@Override
		public LineManager[] newArray(int size) {
			return new LineManager[size];
		}
	};

	/**
	 * Removes the first line equal by id, which can be a loaded line as well as a placeholder.
	 */
	public void removeUnknownLine(Line l) {
		if (lines != null) {
			lines.remove(l);
		}
	}

	/**
	 * Removes every line with l's id before appending, so the list ends with exactly one entry for
	 * that id, placed last.
	 */
	public void addLine(Line l) {
		while (lines.remove(l)) {
		}
		lines.add(l);
	}
}
