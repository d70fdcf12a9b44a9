/*
 * Models one transit line: ids, names, mode, colours, maps, destinations, favourite modes and
 * schedule search mode. JSON deserialization fills it through setters, some of which take
 * alternate keys. It moves between Android components as a Parcelable and sorts by mode rank, then
 * by short name. Four of the five createUnknownLine factories first return the shared line
 * manager's line with the same id. Otherwise they build a placeholder flagged unknownLine, with
 * default colours where the source lacks them. Equality and hashing use the id alone, so a
 * placeholder and a loaded line with the same id match in lists.
 */
package com.is.android.domain.network.location.line;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.calberio.data.transport.Modes;
import com.is.android.Contents;
import com.is.android.domain.disruptions.DisruptionInfo;
import com.is.android.domain.favorites.schedules.datasource.FavoriteNextDeparture;
import com.is.android.domain.network.SubNetwork;
import com.is.android.domain.network.location.Destination;
import com.is.android.domain.ridesharing.userjourney.step.VehicleJourneyInfo;
import com.is.android.domain.schedules.nextdepartures.NextDeparture;
import com.is.android.domain.schedules.vehiclejourney.VehicleJourney;
import com.is.android.favorites.repository.local.db.entity.FavoriteType;
import com.is.android.tools.StringTools;
import com.is.android.tools.Tools;
import com.is.android.views.crowdsourcing.adapterdelegate.CrowdSourcingAdapterItem;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import timber.log.Timber;

public class Line implements Comparable<Line>, Parcelable, CrowdSourcingAdapterItem {

	/**
	 * Colours are kept as bare hex digits without a leading '#'; LineManager.getLineColorForLine
	 * adds the '#' before parsing.
	 */
	private static final String WHITE_COLOR = "FFFFFF";
	private static final String BLACK_COLOR = "000000";

	/**
	 * Source-retained string constants compared against schedulesearchmode in isDirectionStopPoint
	 * and getFirstFavoriteModeAsFavoriteType.
	 */
	@Retention(RetentionPolicy.SOURCE)
	public @interface ScheduleSearchMode {
		String TWO_STATIONS = "TWO_STATIONS";
		String DIRECTIONS_STOPPOINTS = "DIRECTIONS_STOPPOINTS";
	}

	/**
	 * STATION is looked up in favoriteModes by isFavoriteModesStation.
	 */
	@Retention(RetentionPolicy.SOURCE)
	public @interface FavoriteModes {
		String STATION = "STATION";
	}

	public Line() {
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them; a field added to one method
	 * must go at the same position in the other, or every later field is read misaligned.
	 * unknownLine is not parcelled, so a restored line has it false.
	 */
	protected Line(Parcel in) {
		id = in.readString();
		sname = in.readString();
		lname = in.readString();
		ttsName = in.readString();
		desc = in.readString();
		mode = in.readString();
		operatorid = in.readString();
		operatorname = in.readString();
		coloururl = in.readString();
		textcoloururl = in.readString();
		favoriteModes = in.createStringArrayList();
		maps = in.createTypedArrayList(LineMap.CREATOR);
		scholar = in.readInt();
		destinations = in.createTypedArrayList(Destination.CREATOR);
		mobilityfacility = in.readParcelable(LineMobilityfacility.class.getClassLoader());
		subnetworkname = in.readString();
		schedulesearchmode = in.readString();
		subNetwork = in.readParcelable(SubNetwork.class.getClassLoader());
		disruptions = in.readParcelable(DisruptionInfo.class.getClassLoader());
	}

	public static final Creator<Line> CREATOR = new Creator<Line>() {
		@Override
		public Line createFromParcel(Parcel in) {
			return new Line(in);
		}

		@Override
		public Line[] newArray(int size) {
			return new Line[size];
		}
	};

	/**
	 * A line counts as incomplete when its short name or its colour is null or empty.
	 */
	public boolean hasMissingInfo() {
		return TextUtils.isEmpty(sname) || TextUtils.isEmpty(coloururl);
	}

	public String getTtsName() {
		return ttsName;
	}

	public void setTtsName(String ttsName) {
		this.ttsName = ttsName;
	}

	/**
	 * Returns the manager's line with the same id when there is one. Otherwise it builds a
	 * placeholder from the departure's line fields, keeping its colours as given without defaults.
	 * It appends that placeholder to the manager's shared list, so later getLineById calls find
	 * it.
	 */
	public static Line createUnknownLine(NextDeparture nd) {

		if (nd != null) {
			String lineId = nd.getLineid();
			Line knownLine = Contents.get().getLineManager().getLineById(lineId);
			if (knownLine != null) {
				return knownLine;
			}
		}

		Line line = new Line();
		line.id = nd.getLineid();
		line.lname = nd.getLinelname();
		line.sname = nd.getLinesname();
		line.ttsName = nd.getLinettsname();
		line.mode = nd.getLinemode();
		line.textcoloururl = nd.getTextcolor();
		line.coloururl = nd.getColor();
		line.unknownLine = true;
		Contents.get().getLineManager().getLines().add(line);
		return line;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(sname);
		dest.writeString(lname);
		dest.writeString(ttsName);
		dest.writeString(desc);
		dest.writeString(mode);
		dest.writeString(operatorid);
		dest.writeString(operatorname);
		dest.writeString(coloururl);
		dest.writeString(textcoloururl);
		dest.writeStringList(favoriteModes);
		dest.writeTypedList(maps);
		dest.writeInt(scholar);
		dest.writeTypedList(destinations);
		dest.writeParcelable(mobilityfacility, flags);
		dest.writeString(subnetworkname);
		dest.writeString(schedulesearchmode);
		dest.writeParcelable(subNetwork, flags);
		dest.writeParcelable(disruptions, flags);
	}

	/**
	 * Unlike the NextDeparture variant, the placeholder is not added to the manager's list, so
	 * each call with an unregistered id builds a new object. A missing colour becomes black, the
	 * text is always white, and a null mode becomes empty so compareTo and hasMode can call equals
	 * on it.
	 */
	public static Line createUnknownLine(LineInfo lineInfo) {

		if (lineInfo != null) {
			String lineid = lineInfo.getId();
			Line knownLine = Contents.get().getLineManager().getLineById(lineid);
			if (knownLine != null) {
				return knownLine;
			}
		}
		Line line = new Line();
		line.id = lineInfo.getId();
		line.sname = lineInfo.getSname();
		line.coloururl = lineInfo.getColor();
		if (TextUtils.isEmpty(line.coloururl)) {
			line.coloururl = BLACK_COLOR;
		}
		line.textcoloururl = WHITE_COLOR;
		line.mode = lineInfo.getMode();
		if (line.mode == null) {
			line.mode = "";
		}
		line.mobilityfacility = new LineMobilityfacility();
		line.mobilityfacility.setSuitableforwheelchairs("NO_INFO");
		line.unknownLine = true;
		return line;
	}

	/**
	 * Applies the same defaults as the LineInfo variant, taking id, short name, colour and mode
	 * from the ride; the result is not registered with the manager.
	 */
	public static Line createUnknownLine(VehicleJourneyInfo ride) {

		if (ride != null) {
			String lineId = ride.getLineId();
			Line knownLine = Contents.get().getLineManager().getLineById(lineId);
			if (knownLine != null) {
				return knownLine;
			}
		}
		Line line = new Line();
		line.id = ride.getLineId();
		line.sname = ride.getLineSname();
		line.coloururl = ride.getColor();
		if (TextUtils.isEmpty(line.coloururl)) {
			line.coloururl = BLACK_COLOR;
		}
		line.textcoloururl = WHITE_COLOR;
		line.mode = ride.getMode();
		if (line.mode == null) {
			line.mode = "";
		}
		line.mobilityfacility = new LineMobilityfacility();
		line.mobilityfacility.setSuitableforwheelchairs("NO_INFO");
		line.unknownLine = true;
		return line;
	}

	/**
	 * Looks up the manager by the journey's line id, which the built line also takes. With a null
	 * journey the line has no id and gets black text on black.
	 */
	public static Line createUnknownLine(VehicleJourney vehicleJourney) {

		Line line = new Line();
		if (vehicleJourney != null) {
			String lineId = vehicleJourney.getLine().id;
			Line knownLine = Contents.get().getLineManager().getLineById(lineId);
			if (knownLine != null) {
				return knownLine;
			}

			line.id = vehicleJourney.getLine().id;
			line.lname = vehicleJourney.getLine().lname;
			line.sname = vehicleJourney.getLine().sname;
			// Colour and text colour fall back independently when null or empty. For example,
			// colour "" and text "FFFF00" give coloururl BLACK_COLOR and textcoloururl "FFFF00".
			if (vehicleJourney.getColor() != null && !vehicleJourney.getColor().equals("")) {
				line.coloururl = vehicleJourney.getColor();
			} else {
				line.coloururl = BLACK_COLOR;
			}
			if (vehicleJourney.getTextColor() != null && !vehicleJourney.getTextColor().equals("")) {
				line.textcoloururl = vehicleJourney.getTextColor();
			} else {
				line.textcoloururl = WHITE_COLOR;
			}
			line.mode = vehicleJourney.getLine().mode;
		} else {
			line.coloururl = BLACK_COLOR;
			line.textcoloururl = BLACK_COLOR;
		}

		// Also covers the null-journey branch, where mode was never assigned.
		if (line.mode == null) {
			line.mode = "";
		}
		line.mobilityfacility = new LineMobilityfacility();
		line.mobilityfacility.setSuitableforwheelchairs("NO_INFO");
		line.unknownLine = true;
		return line;
	}

	/**
	 * The id is the only key used by equals, hashCode and the manager's getLineById.
	 */
	private String id;
	private String sname;
	private String lname;
	private String ttsName;
	private String desc;
	private String mode;
	private String operatorid;
	private String operatorname;
	private String coloururl;
	private String textcoloururl;
	private List<String> favoriteModes;
	private List<LineMap> maps;
	private int scholar;
	/**
	 * Starts empty for lines built in code; setDestinations and the parcel constructor can replace
	 * it with null, which isCircular allows for.
	 */
	private List<Destination> destinations = new ArrayList<>();
	private LineMobilityfacility mobilityfacility;
	private String subnetworkname;
	private String schedulesearchmode;
	private SubNetwork subNetwork;
	private DisruptionInfo disruptions;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSname() {
		return sname;
	}

	public void setSname(String sname) {
		this.sname = sname;
	}

	/**
	 * The alternate JSON key "sName" writes the same field as setSname; the lName,
	 * mobilityFacilities, color and textColor setters below work the same way.
	 */
	@JsonProperty("sName")
	public void setSnameTrain(String sname) {
		this.sname = sname;
	}

	@JsonProperty("lName")
	public void setLnameTrain(String lname) {
		this.lname = lname;
	}

	@Nullable
	public String getLname() {
		return lname;
	}

	public void setLname(String lname) {
		this.lname = lname;
	}

	@JsonProperty("mobilityFacilities")
	public void setMobilityFacilities(LineMobilityfacility mobilityFacilities) {
		this.mobilityfacility = mobilityFacilities;
	}

	public LineMobilityfacility getMobilityfacility() {
		return mobilityfacility;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public String getOperatorid() {
		return operatorid;
	}

	/**
	 * Returns the URL of the first map only, or "" when maps is null or empty.
	 */
	public String getMapUrl() {
		return maps != null && !maps.isEmpty() ? maps.get(0).getUrl() : "";
	}

	public void setMaps(List<LineMap> maps) {
		this.maps = maps;
	}

	public int getScholar() {
		return scholar;
	}

	public void setScholar(int scholar) {
		this.scholar = scholar;
	}

	public void setOperatorid(String operatorid) {
		this.operatorid = operatorid;
	}

	public String getOperatorname() {
		return operatorname;
	}

	public void setOperatorname(String operatorname) {
		this.operatorname = operatorname;
	}

	public String getColoururl() {
		return coloururl;
	}

	public void setColoururl(String coloururl) {
		this.coloururl = coloururl;
	}

	@JsonProperty("color")
	public void setColor(String color) {
		this.coloururl = color;
	}

	public String getTextcoloururl() {
		return textcoloururl;
	}

	public void setTextcoloururl(String textcoloururl) {
		this.textcoloururl = textcoloururl;
	}

	@JsonProperty("textColor")
	public void setTextcolor(String textColor) {
		this.textcoloururl = textColor;
	}

	@Nullable
	public List<String> getFavoriteModes() {
		return favoriteModes;
	}

	/**
	 * Walks FavoriteType in declaration order and returns the first constant whose name appears in
	 * favoriteModes, so the enum's order decides, not the list's. It returns null for a null or
	 * empty list or when nothing matches.
	 */
	@Nullable
	public FavoriteType getFavoriteType() {
		if (favoriteModes != null && !favoriteModes.isEmpty()) {
			for (FavoriteType type : Arrays.asList(FavoriteType.values())) {
				if (favoriteModes.contains(type.name())) {
					return type;
				}
			}
		}
		return null;
	}

	public boolean isFavoriteModesStation() {
		return favoriteModes != null && favoriteModes.contains(FavoriteModes.STATION);
	}

	public void setFavoriteModes(List<String> favoriteModes) {
		this.favoriteModes = favoriteModes;
	}

	public List<Destination> getDestinations() {
		return destinations;
	}

	public void setDestinations(List<Destination> destinations) {
		this.destinations = destinations;
	}

	/**
	 * Asks the shared disruption manager by id; the disruptions field is not consulted.
	 */
	public boolean hasDisruption() {
		return Contents.get().getLinesDisruptionManager().containsLineId(id);
	}

	/**
	 * A line is circular only with exactly one destination; zero destinations or a null list give
	 * false.
	 */
	public boolean isCircular() {
		return destinations != null && destinations.size() == 1;
	}

	/**
	 * Joins the network name and short name around "Ligne_", e.g. network "X" and sname "12" give
	 * "XLigne_12".
	 */
	public String getFileNameTimeSheet() {
		return Contents.get().getNetwork().getName() + "Ligne_" + getSname();
	}

	public String getSchedulesearchmode() {
		return schedulesearchmode;
	}

	public void setSchedulesearchmode(String schedulesearchmode) {
		this.schedulesearchmode = schedulesearchmode;
	}

	@Nullable
	public DisruptionInfo getDisruptions() {
		return disruptions;
	}

	/**
	 * Set true only by the createUnknownLine factories and not parcelled.
	 */
	public boolean unknownLine;

	@Override
	public int compareTo(@NonNull Line l) {

		// Equal modes skip ranking and go straight to short names; getMode() must be non-null
		// here.
		if (!getMode().equals(l.getMode())) {
			// Modes sharing a rank (e.g. bus and coach, or two other modes) fall back to the short
			// name below.
			int rankDiff = Integer.compare(modeRank(getMode()), modeRank(l.getMode()));
			if (rankDiff != 0) {
				return rankDiff;
			}
		}
		// -1 means "not a number". "12" vs "9" compare as integers and give a positive result. For
		// "12" vs "A1", parsing the second name throws, num2 stays -1 and the names compare as
		// text. A short name that is literally "-1" is also treated as text.
		Integer num1 = -1;
		Integer num2 = -1;

		try {
			num1 = Integer.valueOf(getSname());
			num2 = Integer.valueOf(l.getSname());
		} catch (NumberFormatException e) {
			Timber.d(e);
		}

		if (num1 != -1 && num2 != -1) {
			return Integer.compare(num1, num2);
		} else {
			// sname must be non-null on this path.
			return sname.compareToIgnoreCase(l.getSname());
		}
	}

	/**
	 * Metro ranks 0, tramway 1, bus and coach 3, and every other mode 2. A tram line therefore
	 * sorts before a train line, which sorts before a bus line.
	 */
	private static int modeRank(String mode) {
		switch (Modes.Companion.fromEnum(mode)) {
			case METRO:
				return 0;
			case TRAMWAY:
				return 1;
			case BUS:
			case COACH:
				return 3;
			default:
				return 2;
		}
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}

		// Requires the exact same class, so an instance of a subclass never equals a plain Line.
		if (!getClass().equals(obj.getClass())) {
			return false;
		} else {
			Line line = (Line) obj;
			return (id == null) ? line.getId() == null : id.equals(line.getId());
		}
	}

	/**
	 * Only the id contributes, matching equals. A null id gives 31 * (31 * 17) = 16337.
	 */
	@Override
	public int hashCode() {
		int prime = 31;
		int result = prime * 17;
		result = prime * result + (id == null ? 0 : id.hashCode());
		return result;
	}

	/**
	 * Does no manager lookup: every call builds a new placeholder and appends it to the manager's
	 * list. The colour is taken as given and the text colour is set to white.
	 */
	public static Line createUnknownLine(FavoriteNextDeparture favoriteNextDeparture) {
		Line line = new Line();
		line.setId(favoriteNextDeparture.getLineId());
		line.setSname(favoriteNextDeparture.getLineName());
		line.setMode(favoriteNextDeparture.getLineMode());
		line.setColoururl(favoriteNextDeparture.getLineColor());
		line.setTextcoloururl(WHITE_COLOR);
		line.setSchedulesearchmode(favoriteNextDeparture.getScheduleSearchMode());
		line.unknownLine = true;
		Contents.get().getLineManager().getLines().add(line);
		return line;
	}

	public SubNetwork getSubNetwork() {
		return subNetwork;
	}

	public void setSubNetwork(SubNetwork subNetwork) {
		this.subNetwork = subNetwork;
	}

	/**
	 * Prefers the plain name field, then the sub-network object's name, and otherwise returns "".
	 */
	public String getSubnetworkname() {
		if (StringTools.isNotEmpty(subnetworkname)) {
			return subnetworkname;
		} else if (subNetwork != null && StringTools.isNotEmpty(subNetwork.getName())) {
			return subNetwork.getName();
		}
		return "";
	}

	public void setSubnetworkname(String subnetworkname) {
		this.subnetworkname = subnetworkname;
	}

	/**
	 * Passes light grey #E0E0E0 to Tools.color as the default; getTextLineColor passes black.
	 */
	public int getLineColor() {
		return Tools.color(coloururl, Color.parseColor("#E0E0E0"));
	}

	public int getTextLineColor() {
		return Tools.color(textcoloururl, Color.BLACK);
	}

	public boolean isTrainLine() {
		return mode != null && mode.equals(Modes.TRAIN.getMode());
	}

	@Override
	public String toString() {
		return "Line{" +
				"id='" + id + '\'' +
				", sname='" + sname + '\'' +
				", lname='" + lname + '\'' +
				", ttsName='" + ttsName + '\'' +
				", mode='" + mode + '\'' +
				", operatorid='" + operatorid + '\'' +
				", subnetworkname='" + subnetworkname + '\'' +
				", coloururl='" + coloururl + '\'' +
				'}';
	}

	public boolean isDirectionStopPoint() {
		return isDirectionStopPoint(schedulesearchmode);
	}

	/**
	 * A null or empty mode returns false before equals is reached.
	 */
	public static boolean isDirectionStopPoint(String scheduleSearchMode) {
		return StringTools.isNotEmpty(scheduleSearchMode) && scheduleSearchMode.equals(ScheduleSearchMode.DIRECTIONS_STOPPOINTS);
	}

	/**
	 * The first favourite mode must be an exact FavoriteType constant name, or valueOf throws
	 * IllegalArgumentException. With no favourite modes, the schedule search mode picks the type;
	 * any other or empty value gives LINE_STOPAREA.
	 */
	public FavoriteType getFirstFavoriteModeAsFavoriteType() {
		if (favoriteModes != null && !favoriteModes.isEmpty()) {
			return FavoriteType.valueOf(favoriteModes.get(0));
		}

		if (StringTools.isNotEmpty(schedulesearchmode)) {
			switch (schedulesearchmode) {
				case ScheduleSearchMode.TWO_STATIONS:
					return FavoriteType.LINE_STOPAREA_TO_STOPAREA;
				case ScheduleSearchMode.DIRECTIONS_STOPPOINTS:
					return FavoriteType.LINE_STOPPOINT_DIRECTION;
			}
		}

		return FavoriteType.LINE_STOPAREA;
	}
}
