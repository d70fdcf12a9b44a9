/*
 * Models one transit network's configuration: position, bounds, branding, operators, maps, a list
 * of typed options and configured mode strings. Most feature switches scan options for a key
 * through getBooleanOption, getIntOption or getStringOption, while others compare id with
 * NetworkIds constants. getTripSearchModes turns the mode strings, or a default set built from
 * options and the line manager, into a de-duplicated list of search modes. The object crosses
 * components as a Parcel whose field order writeToParcel and the Parcel constructor share, and the
 * two ride-sharing flags are cached on first read.
 */
package com.is.android.domain.network;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.android.gms.maps.model.LatLng;
import com.calberio.data.transport.Modes;
import com.is.android.Contents;
import com.is.android.ISApp;
import com.is.android.Parameters;
import com.is.android.R;
import com.is.android.tools.StringTools;
import com.is.android.tools.Tools;

import java.util.ArrayList;
import java.util.List;

public class Network implements Parcelable {

	public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
	// **************** NETWORK **************** */
	private int id;
	private String name;
	private double lat;
	private double lon;
	private int gmapzoom;
	private int gmapzoompoi;
	private NetworkBounds bounds;
	private String colour1;
	private String colour2;
	private String colour3;
	private String logo;
	private String contact;
	private int demo;
	private List<NetworkOperator> operators = new ArrayList<>();
	private List<Contact> additionalcontacts = new ArrayList<>();
	private List<NetworkMap> maps = new ArrayList<>();
	private List<NetworkOptions> options = new ArrayList<>();
	private NetworkLayoutOptions layouts;
	private NetworkLines lines;
	/**
	 * Maps the JSON key itineraryResultLayout onto resultLayouts for Jackson.
	 */
	@JsonProperty("itineraryResultLayout")
	private NetworkItineraryResultLayout resultLayouts;
	private boolean forceDisableviewPark;
	private boolean forceDisableViewParkAndRide;
	private boolean forceDisableviewParkAirports;
	private List<String> modes;
	private String networkLoadDate;
	/**
	 * Both Boolean caches stay null until first read and are not parcelled, so an unparcelled copy
	 * computes them again from its options.
	 */
	private Boolean isRideSharingEventsEnabled;
	private Boolean isRideSharingFree;

	public Network() {

	}
	public List<String> getModes() {
		return modes;
	}

	public NetworkLines getLines() {
		return lines;
	}
	private List<Modes> getEnumModes() {
		// Unknown strings, for which fromEnum gives null, are dropped, so a list of only unknown
		// strings yields an empty result rather than the defaults; only a null or empty list falls
		// back to getDefaultModes.
		if (modes != null && !modes.isEmpty()) {

			List<Modes> listModes = new ArrayList<>();
			for (String mode : modes) {
				Modes enumMode = Modes.Companion.fromEnum(mode);
				if (enumMode != null) {
					listModes.add(enumMode);
				}

			}

			// AIX and ONDEA always gain PBIKE; then any bike mode appends BIKES without a
			// duplicate check. BUS and BIKE give BUS, BIKE, BIKES, and a list already holding
			// BIKES ends up with it twice, which getTripSearchModes later collapses.
			if (((id == NetworkIds.AIX) || (id == NetworkIds.ONDEA)) && !listModes.contains(Modes.PBIKE)) {
				listModes.add(Modes.PBIKE);
			}
			if (listModes.contains(Modes.PBIKE) || listModes.contains(Modes.BIKE)) {
				listModes.add(Modes.BIKES);
			}
			return listModes;
		} else {
			return getDefaultModes();
		}
	}
	private List<Modes> getDefaultModes() {
		// BUS is always present; the other modes follow option switches, the network id and the
		// line manager from Contents, which must be ready when no modes are configured.
		List<Modes> modeList = new ArrayList<>();
		modeList.add(Modes.BUS);
		if (!disableCarTpJourney()) {
			modeList.add(Modes.CAR);
		}
		if (coachEnabled()) {
			modeList.add(Modes.COACH);
		}
		if (!disableViewRailStation()) {
			modeList.add(Modes.TRAIN);
		}
		if (!disablePrivateBike()) {
			modeList.add(Modes.PBIKE);
		}
		if (!disableViewBikeStation()) {
			modeList.add(Modes.BIKE);
		}
		if (Contents.get().getLineManager().hasSubway()) {
			modeList.add(Modes.METRO);
		}
		if (Contents.get().getLineManager().hasTramway()) {
			modeList.add(Modes.TRAMWAY);
		}
		if (enableTpWalk() && !modeList.contains(Modes.WALK)) {
			modeList.add(Modes.WALK);
		}

		return modeList;
	}

	@NonNull
	public final List<Modes> getTripSearchModes() {
		List<Modes> filterModes = new ArrayList<>();
		List<Modes> cfgModes = getEnumModes();

		if (cfgModes != null) {
			for (int i = 0; i < cfgModes.size(); i++) {
				Modes cfgMode = cfgModes.get(i);
				Modes tpMode = null;
				switch (cfgMode) {
					case BIKE:
					case PBIKE:
					case BIKES:
						tpMode = Modes.BIKES;
						break;
					case TRAIN_RAPIDTRANSIT:
						tpMode = Tools.isAccessibilityOn() ? null : cfgMode;
						break;
					case BUS:
					case METRO:
					case FERRY:
					case TRAMWAY:
					case RER:
					case TRAIN:
					case COACH:
					case FLIGHT:
					case PRIVATETAXI:
					case FUNICULAR:
					case RAILSHUTTLE:
					case WALK:
					case RIDESHARING:
						tpMode = cfgMode;
						break;
					case CAR:
					case PARKANDRIDE:
					case PARK:
						tpMode = Modes.CAR;
						break;
				}
				if (tpMode != null && !filterModes.contains(tpMode)) {
					filterModes.add(tpMode);
				}
			}
		}
		return filterModes;
	}

	public void setModes(List<String> modes) {
		this.modes = modes;
	}
	public NetworkLayoutOptions getLayouts() {
		// Creates and stores empty layouts on first use, so the result is never null and later
		// calls return the same instance.
		if (layouts == null) {
			layouts = new NetworkLayoutOptions();
		}
		return layouts;
	}
	public void setLayouts(NetworkLayoutOptions layouts) {
		this.layouts = layouts;
	}
	public NetworkItineraryResultLayout getResultLayouts() {
		// When unset, a new default is returned on every call without being stored, so changes
		// made to it are not kept.
		return resultLayouts == null ? new NetworkItineraryResultLayout() : resultLayouts;
	}

	// **************** NETWORK FUNCTIONS **************** */
	public String getNetworkLoadDate() {
		return networkLoadDate;
	}

	public String getUrlSurvey() {
		// Checks run in this order and the first match wins; networks with no match get an empty
		// string.
		if (id == NetworkIds.ONDEA) {
			return "https://survey-a.example/to/qIyfPs";
		} else if (NetworkIds.isVianavigoLab()) {
			return "https://survey-b.example/to/ElKDMS";
		} else if (NetworkIds.STIFLIST.contains(id)) {
			return "https://survey-b.example/to/eb30iD?avis=xxxxx";
		} else if (NetworkIds.isSQY()) {
			return "https://framaforms.org/viago-questionnaire-phase-test-1522055425";
		} else {
			return "";
		}
	}


	public boolean hasSurvey() {
		return id == NetworkIds.ONDEA || id == NetworkIds.VIANAVIGO_LAB || id == NetworkIds.VIANAVIGO || id == NetworkIds.SQY;
	}

	public String getUrlMyAnnemasse() {
		if (id == NetworkIds.ANNEMASSE) {
			return "http://www.my-annemasse.fr/";
		} else {
			return "";
		}
	}

	public String getUrlTripAnnemasse() {
		if (id == NetworkIds.ANNEMASSE) {
			return "https://www.auvergnerhonealpes.fr/75-transports-region-auvergne-rhone-alpes.htm";
		} else {
			return "";
		}
	}

	public void setForceDisableviewPark(boolean forceDisableviewPark) {
		this.forceDisableviewPark = forceDisableviewPark;
	}
	public void setForceDisableviewParkAirports(boolean forceDisableviewParkAirports) {
		this.forceDisableviewParkAirports = forceDisableviewParkAirports;
	}

	public List<NetworkOptions> getOptions() {
		return options;
	}
	public void setOptions(List<NetworkOptions> options) {
		this.options = options;
	}
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	public Double getLat() {
		return lat;
	}

	public void setLat(Double lat) {
		this.lat = lat;
	}

	public Double getLon() {
		return lon;
	}

	public void setLon(Double lon) {
		this.lon = lon;
	}

	public List<Contact> getAdditionalcontacts() {
		return additionalcontacts;
	}
	public void setAdditionalcontacts(List<Contact> additionalcontacts) {
		this.additionalcontacts = additionalcontacts;
	}

	public void setColour1(String colour1) {
		this.colour1 = colour1;
	}

	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getContact() {
		return contact;
	}
	public void setContact(String contact) {
		this.contact = contact;
	}

	public int getDemo() {
		return demo;
	}

	public void setDemo(int demo) {
		this.demo = demo;
	}

	public List<NetworkOperator> getOperators() {
		return operators;
	}

	public List<NetworkMap> getMaps() {
		return maps;
	}

	public void setMaps(List<NetworkMap> maps) {
		this.maps = maps;
	}


	public LatLng getPosition() {
		return new LatLng(getLat(), getLon());
	}

	public int getFirstColor() {
		// Reads the primary colour from app resources, not from colour1.
		return Tools.color(R.color.networkPrimaryColor);
	}

	public int getFirstColorLight() {
		// Halves saturation and raises value by half in HSV space; a value of 0.6 becomes 0.9 and
		// a saturation of 0.8 becomes 0.4.
		float[] hsv = new float[3];
		Color.colorToHSV(getFirstColor(), hsv);
		hsv[1] *= .5f;
		hsv[2] *= 1.5f;
		return Color.HSVToColor(hsv);
	}

	public NetworkBounds getBounds() {
		return bounds;
	}

	public void setBounds(NetworkBounds bounds) {
		this.bounds = bounds;
	}

	public boolean displayOperatorSchedules() {
		// True only when at least two operators have displaylines equal to 1.
		return getOperatorsToDisplay().size() > 1;
	}

	public List<NetworkOperator> getOperatorsToDisplay() {
		// Builds a new list on each call from operators whose displaylines is exactly 1.
		ArrayList<NetworkOperator> result = new ArrayList<>();
		for (NetworkOperator operator : operators) {
			if (operator.getDisplaylines() == 1) {
				result.add(operator);
			}
		}
		return result;
	}

	public boolean isInBounds(LatLng position) {
		// Requires bounds to be set; a null bounds throws NullPointerException.
		return bounds.getLatLonBounds().contains(position);
	}

	// **************** NETWORK CUSTOM OPTIONS **************** */
	public boolean disableViewRailStation() {
		return getBooleanOption("DISABLE_VIEWRAILSATION");
	}

	public boolean disablePrivateBike() {
		return getBooleanOption("DISABLE_TPPRIVATEBIKE");
	}

	public boolean disableTPBike() {
		return getBooleanOption("DISABLE_TPBIKESHARING");
	}

	public boolean disableViewBikeStation() {
		return getBooleanOption("DISABLE_VIEWBIKESTATION");
	}

	public boolean disableViewCar() {
		return getBooleanOption("DISABLE_VIEWCARSTATION");
	}

	public boolean disableLineDisruptions() {
		return getBooleanOption("DISABLE_LINEDISRUPTIONS");
	}

	public boolean disableTPRideSharing() {
		return getBooleanOption("DISABLE_TPRIDESHARING");
	}

	public boolean disableTpFutur() {
		// True only when both DISABLE_TPFUTUR and DISABLE_VIEWRIDESHARINGAD are on.
		return getBooleanOption("DISABLE_TPFUTUR") && disableViewRideSharingAd();
	}

	public boolean disableTPPrivateBikeJourney() {
		return getBooleanOption("DISABLE_TPJOURNEYPRIVATEBIKE");
	}

	public boolean disableViewParkAndRide() {
		// A true force flag wins, so the option is read only when the flag is false;
		// disableViewPark works the same way.
		return forceDisableViewParkAndRide || getBooleanOption("DISABLE_TPJOURNEYPARKNRIDE");
	}

	public boolean disableViewPark() {
		return forceDisableviewPark || getBooleanOption("DISABLE_TPJOURNEYPARK");
	}

	public boolean disableViewRideSharingPark() {
		return getBooleanOption("DISABLE_VIEWRIDESHARINGPARK");
	}

	public boolean disableViewRideSharingAd() {
		return getBooleanOption("DISABLE_VIEWRIDESHARINGAD");
	}

	public boolean scholarActive() {
		// Inverted switch: with no DISABLE_OPTIONSCHOLAR option, or a value other than 1, the
		// feature counts as active; enableWallet behaves the same.
		return !getBooleanOption("DISABLE_OPTIONSCHOLAR");
	}

	public boolean hasAdditionalContact() {
		return additionalcontacts != null && !additionalcontacts.isEmpty();
	}

	public boolean enableTpWalk() {
		return getBooleanOption("ENABLE_TPWALKONLY");
	}

	public boolean enableAirport() {
		return getBooleanOption("ENABLE_VIEWAIRPORT");
	}

	public boolean enableWallet() {
		return !getBooleanOption("DISABLE_WALLET");
	}

	public boolean enableLoyaltyPoints() {
		// getIntOption returns -1 for an absent key, which reads as disabled here.
		return getIntOption("ENABLE_LOYALTY_POINTS") == 1;
	}

	public boolean enableCommunities() {
		return getBooleanOption("ENABLE_COMMUNITIES");
	}

	public boolean disableViewAirportPark() {
		// True for every network except ATB, independent of options.
		return id != NetworkIds.ATB;
	}

	public boolean enableTrafficMonitoring() {
		// Requires both a network id in STIFLIST and demo mode in app parameters.
		return NetworkIds.STIFLIST.contains(id) && Parameters.isDemoMode(ISApp.getAppContext());
	}

	//verify if the option is boolean
	public boolean getBooleanOption(String optionKey) {
		// The first option whose id matches and whose datatype is 1 decides, true only for
		// valueint1 equal to 1; a matching id with another datatype is passed over and the search
		// continues. A null list or absent key gives false, and every option needs a non-null id
		// or equals throws.
		if (getOptions() == null) {
			return false;
		}
		for (NetworkOptions option : getOptions()) {
			if (option.getId().equals(optionKey)) {
				if (option.getDatatype() == 1) {
					return (option.getValueint1() == 1);
				}
			}
		}
		return false;
	}

	public boolean isTripPlannerViaNavigo() {
		// Comparing from the constant keeps a null planner, meaning no PT_TRIP_PLANNER string
		// option, from throwing.
		return "VIANAVIGO".equals(getPTTripPlanner());
	}

	public String getPTTripPlanner() {
		return getStringOption("PT_TRIP_PLANNER");
	}

	public int getMaxFuturDay() {
		// Returns -1 when TPJOURNEY_NBDAYFUTUR is absent, so callers must treat -1 as unset;
		// getMaxPastDays behaves the same.
		return getIntOption("TPJOURNEY_NBDAYFUTUR");
	}

	public int getMaxPastDays() {
		return getIntOption("TPJOURNEY_NBDAYPAST");
	}

	public int getTimePickerMinuteInterval() {
		int minuteInterval = getIntOption("TPJOURNEY_DPICKERINTERVAL");
		// -1 means the option is absent, so the picker falls back to 5-minute steps; a stored -1
		// cannot be told apart and also becomes 5.
		if (minuteInterval == -1) {
			minuteInterval = 5;
		}
		return minuteInterval;
	}

	public boolean disableMove() {
		// True when all five options are on, or when the id is in MAPVIEWAPP whatever the options
		// say; DISABLE_VIEWPARK is a separate key from the DISABLE_TPJOURNEYPARK read by
		// disableViewPark.
		return (getBooleanOption("DISABLE_VIEWBIKESTATION") && getBooleanOption("DISABLE_VIEWPARK") &&
				getBooleanOption("DISABLE_VIEWCARSTATION") && getBooleanOption("DISABLE_TPJOURNEYPARKNRIDE")
				&& getBooleanOption("DISABLE_TPRIDESHARING")) || NetworkIds.MAPVIEWAPP.contains(id);
	}

	public boolean hasOperatorsToDisplay() {
		return !getOperatorsToDisplay().isEmpty();
	}

	public boolean isRideSharingActive() {
		return NetworkIds.isBoogi(ISApp.getAppContext()) || id == NetworkIds.ONDEA;
	}

	public boolean isTripViaEnabled() {
		return !NetworkIds.isStivo();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This write order must match the Parcel constructor field for field. layouts,
		// resultLayouts, lines, additionalcontacts, networkLoadDate and the cached ride-sharing
		// flags are not written here.
		dest.writeInt(this.id);
		dest.writeString(this.name);
		dest.writeDouble(this.lat);
		dest.writeDouble(this.lon);
		dest.writeInt(this.gmapzoom);
		dest.writeInt(this.gmapzoompoi);
		// bounds may be null; writeParcelable records that and readParcelable returns null on the
		// reading side.
		dest.writeParcelable(this.bounds, 0);
		dest.writeString(this.colour1);
		dest.writeString(this.colour2);
		dest.writeString(this.colour3);
		dest.writeString(this.logo);
		dest.writeString(this.contact);
		dest.writeInt(this.demo);

		// Each list is written with its elements' own writeToParcel and read back with the
		// matching CREATOR in the same order: operators, maps, options.
		dest.writeTypedList(operators);
		dest.writeTypedList(maps);
		dest.writeTypedList(options);
		// Booleans travel as one byte each, 1 for true, and read back as true for any non-zero
		// byte.
		dest.writeByte(this.forceDisableviewPark ? (byte) 1 : (byte) 0);
		dest.writeByte(this.forceDisableViewParkAndRide ? (byte) 1 : (byte) 0);
		dest.writeByte(this.forceDisableviewParkAirports ? (byte) 1 : (byte) 0);
		dest.writeStringList(this.modes);


	}


	/**
	 * Fields the writer skips keep their initial values: layouts, resultLayouts, lines and
	 * networkLoadDate stay null, additionalcontacts is the empty list from its initializer, and
	 * the ride-sharing caches are recomputed on demand.
	 */
	protected Network(Parcel in) {
		this.id = in.readInt();
		this.name = in.readString();
		this.lat = in.readDouble();
		this.lon = in.readDouble();
		this.gmapzoom = in.readInt();
		this.gmapzoompoi = in.readInt();
		this.bounds = in.readParcelable(NetworkBounds.class.getClassLoader());
		this.colour1 = in.readString();
		this.colour2 = in.readString();
		this.colour3 = in.readString();
		this.logo = in.readString();
		this.contact = in.readString();
		this.demo = in.readInt();
		this.operators = in.createTypedArrayList(NetworkOperator.CREATOR);
		this.maps = in.createTypedArrayList(NetworkMap.CREATOR);
		this.options = in.createTypedArrayList(NetworkOptions.CREATOR);
		this.forceDisableviewPark = in.readByte() != 0;
		this.forceDisableViewParkAndRide = in.readByte() != 0;
		this.forceDisableviewParkAirports = in.readByte() != 0;
		// Starts from an empty list for readStringList to fill; if a null modes was written it
		// stays empty, which getEnumModes, disableTaxiTpJourney and noParksModes all treat the
		// same as null.
		this.modes = new ArrayList<>();
		in.readStringList(this.modes);

	}

	public static final Parcelable.Creator<Network> CREATOR = new Parcelable.Creator<Network>() {
		@Override
		public Network createFromParcel(Parcel source) {
			return new Network(source);
		}

		@Override
		public Network[] newArray(int size) {
			return new Network[size];
		}
	};

	public boolean coachEnabled() {
		return id == NetworkIds.AIX;
	}

	public boolean disableCarTpJourney() {
		// True only when both park and park-and-ride journey options are on.
		return getBooleanOption("DISABLE_TPJOURNEYPARK") && getBooleanOption("DISABLE_TPJOURNEYPARKNRIDE");
	}
	public boolean disableTaxiTpJourney() {
		// A null modes, possible on a JSON-built object without modes, counts as taxi not
		// configured. The same applies to noParksModes.
		return modes == null || !modes.contains(Modes.PRIVATETAXI.getMode());
	}
	public boolean disableDriveTpJourney() {
		return getBooleanOption("DISABLE_TPJOURNEYCAR");
	}

	public String getOperatorLogo(String operatorId) {
		// Returns the white logo of the first operator whose id matches and whose white logo is
		// non-empty; a matching operator with an empty logo is skipped. Null when nothing matches
		// or operators is empty.
		String logo = null;
		if (operators != null && !operators.isEmpty()) {
			for (NetworkOperator operator : operators) {
				if (operator.getId().equals(operatorId) && StringTools.isNotEmpty(operator.getWhiteLogo())) {
					logo = operator.getWhiteLogo();
					break;
				}
			}
		}
		return logo;
	}

	public boolean isRideSharingFree() {
		// Computed once from RIDESHARING_IS_FREE, so a later setOptions does not change the cached
		// answer; isRideSharingEventsEnabled behaves the same.
		if (isRideSharingFree == null) {
			isRideSharingFree = getIntOption("RIDESHARING_IS_FREE") == 1;
		}
		return isRideSharingFree;
	}

	public boolean isRideSharingEventsEnabled() {
		if (isRideSharingEventsEnabled == null) {
			isRideSharingEventsEnabled = getIntOption("ENABLE_EVENTS") == 1;
		}
		return isRideSharingEventsEnabled;
	}

	//get option value of type int, -1 when not found
	private int getIntOption(String name) {
		// Only options with datatype 1 match, first one wins; a string option with the same key is
		// ignored, and a stored -1 looks the same as an absent key.
		if (getOptions() == null) {
			return -1;
		}
		for (NetworkOptions option : getOptions()) {
			if (option.getId().equals(name)) {
				if (option.getDatatype() == 1) {
					return option.getValueint1();
				}
			}
		}
		return -1;
	}
	//get option value of type String, null when not found
	private String getStringOption(String name) {
		// Reads valuechar1 from the first matching option with datatype 2; int options with the
		// key are passed over.
		if (getOptions() == null) {
			return null;
		}
		for (NetworkOptions option : getOptions()) {
			if (option.getId().equals(name)) {
				if (option.getDatatype() == 2) {
					return option.getValuechar1();
				}
			}
		}
		return null;
	}

	public boolean noParksModes() {
		// Compares the mode strings with each Modes value's getMode text; true when neither park
		// mode is listed.
		return modes == null || (!modes.contains(Modes.PARK.getMode()) && !modes.contains(Modes.PARKANDRIDE.getMode()));
	}

	public String getMailSubject() {
		// Fills the mail_object string resource with the app name, both read from the application
		// context's resources.
		return ISApp.getAppContext().getResources().getString(R.string.mail_object, ISApp.getAppContext().getResources().getString(R.string.app_name));
	}
}
