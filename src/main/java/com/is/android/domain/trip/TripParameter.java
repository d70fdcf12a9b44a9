/*
 * Holds one trip search request: origin, optional via and destination points, a departure or
 * arrival time, the chosen transport modes and a set of option objects. It turns these into the
 * values a search needs and into the result tabs a screen shows. Mode changes go through
 * resetToDefaultModes or setManualModes into onModeSet, which rebuilds the pipe-joined public
 * transit mode string and the car, bike, walk, taxi and ride-sharing flags. Those flags decide
 * which tabs getTripResultsTabsType builds and caches. Time getters read the network's max past
 * days setting and, when it equals -1, first move past times up to the current minute, so reading
 * a time can change it.
 */
package com.is.android.domain.trip;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.calberio.data.transport.Modes;
import com.is.android.Contents;
import com.is.android.ISApp;
import com.is.android.Parameters;
import com.is.android.R;
import com.is.android.domain.favorites.journey.LegacyFavoriteSearch;
import com.is.android.domain.network.NetworkIds;
import com.is.android.domain.network.location.line.Line;
import com.is.android.domain.network.location.stop.Stop;
import com.is.android.domain.poi.POI;
import com.is.android.domain.poi.POI.POIMode;
import com.is.android.domain.trip.tripparameteroption.TripParameterOptionAccessibilityDisplay;
import com.is.android.domain.trip.tripparameteroption.TripParameterOptionAvoidTolls;
import com.is.android.domain.trip.tripparameteroption.TripParameterOptionBikeSpeed;
import com.is.android.domain.trip.tripparameteroption.TripParameterOptionCriterion;
import com.is.android.domain.trip.tripparameteroption.TripParameterOptionTransportModes;
import com.is.android.domain.trip.tripparameteroption.TripParameterOptionWalkSpeed;
import com.is.android.domain.trip.tripparameteroption.TripParameterOptionWheelchairBoarding;
import com.is.android.favorites.FavoriteHelper;
import com.is.android.favorites.domain.ISPlace;
import com.is.android.favorites.repository.local.domain.IFavoriteSearch;
import com.is.android.tools.HourFormatInterface;
import com.is.android.tools.Tools;
import com.is.android.tools.date.DateTools;
import com.is.android.views.trip.results.TripResultsTabType;
import com.is.android.views.trip.resultsv2.TripResultsTabTypeHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import javax.annotation.Nullable;

import timber.log.Timber;

@SuppressWarnings("UnusedDeclaration")
public class TripParameter implements Parcelable, HourFormatInterface {

  /**
   * Rebuilds instances through the protected Parcel constructor, so the read order there must
   * mirror writeToParcel.
   */
  public static final Creator<TripParameter> CREATOR = new Creator<TripParameter>() {
    @Override public TripParameter createFromParcel(Parcel source) {
      return new TripParameter(source);
    }

    @Override public TripParameter[] newArray(int size) {
      return new TripParameter[size];
    }
  };

  /**
   * The type is parcelled as its ordinal, with -1 for null, so the order of these constants is
   * part of the parcel format.
   */
  public enum TripType {
    FAVORITE, TRIP, GONOW, DEPARTURE, ARRIVAL, ONEDAY
  }

  /**
   * Each instance owns its own formatters because SimpleDateFormat keeps mutable state while
   * formatting. Neither formatter is parcelled; an unparcelled or cloned copy builds new ones from
   * the default locale of the receiving side.
   */
  private final SimpleDateFormat JOURNEY_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
  private final SimpleDateFormat DISPLAY_DATE_FORMAT = new SimpleDateFormat("EEE d MMM yyyy", Locale.getDefault());
  /**
   * Can be null; sameOD treats a missing origin as equal to the destination, so validOD rejects
   * it.
   */
  @Nullable
  private POI from;
  private POI via;
  private POI to;
  private Date departureTime;
  private Date arrivalTime;
  /**
   * Derived from optionTransportModes each time onModeSet runs, so a value stored through the
   * String setter lasts only until the next mode change.
   */
  private String authorizedPublicTransitModes;
  /**
   * Only half of the multimodal decision; isMultimodalSearch also requires the global Parameters
   * flag. resetToDefaultModes sets it back to true.
   */
  private boolean forceMultimodalSearch = true;
  private String rideSharingType;
  /**
   * These five flags mirror the mode list after onModeSet. carActive can also be overwritten from
   * the user role in ride-sharing mode.
   */
  private boolean carActive = false;
  private boolean bikeActive = false;
  private boolean walkActive = false;
  private boolean taxiActive = false;
  private boolean rideSharingActive = false;
  private boolean isViaEnabled;
  private TripType type;
  private int idDatabase;
  /**
   * Both evict lists may stay null after the default constructor; the add and remove methods
   * create them on first use, and the parcel constructor always allocates them.
   */
  private List<Line> evictLines;
  private List<Stop> evictPoints;
  private TripParameterOptionTransportModes optionTransportModes;
  private TripParameterOptionAccessibilityDisplay optionAccessibilityDisplay;
  private TripParameterOptionWheelchairBoarding optionWheelchairBoarding;
  private TripParameterOptionBikeSpeed optionBikeSpeed;
  private TripParameterOptionWalkSpeed optionWalkSpeed;
  private TripParameterOptionAvoidTolls avoidTolls;
  private TripParameterOptionCriterion criteria;
  private Date departureUserJourney;
  private List<TodAccessory> accessories;
  private TODCompanions companions;
  /**
   * Records which role the cached tab array was built for, so getTripResultsTabsType can tell when
   * to rebuild it.
   */
  private boolean isDriver;

  /**
   * The option objects must exist before resetToDefaultModes runs, because it resets
   * optionTransportModes and criteria and onModeSet then reads the mode list.
   */
  public TripParameter() {
    isDriver = false;
    // Picks PASSENGER or DRIVER from the current role in Contents at construction time.
    setRideSharingType();
    optionTransportModes = new TripParameterOptionTransportModes();
    optionAccessibilityDisplay = new TripParameterOptionAccessibilityDisplay();
    optionWheelchairBoarding = new TripParameterOptionWheelchairBoarding();
    optionBikeSpeed = new TripParameterOptionBikeSpeed();
    optionWalkSpeed = new TripParameterOptionWalkSpeed();
    avoidTolls = new TripParameterOptionAvoidTolls();
    criteria = new TripParameterOptionCriterion();
    resetToDefaultModes();
    // The short-circuit keeps getNetwork from being called when no network is available; in that
    // case via stays disabled.
    isViaEnabled = Contents.get().isNetworkAvailable() && Contents.get().getNetwork().isTripViaEnabled();
  }

  /**
   * Field order must match writeToParcel exactly; any reordering on one side misreads every later
   * field. walkActive and forceMultimodalSearch are not in the parcel; walkActive is derived from
   * the restored transport modes and forceMultimodalSearch keeps its initialiser (true).
   */
  protected TripParameter(Parcel in) {
    from = in.readParcelable(POI.class.getClassLoader());
    via = in.readParcelable(POI.class.getClassLoader());
    to = in.readParcelable(POI.class.getClassLoader());
    long dt = in.readLong();
    this.departureTime = dt == -1 ? null : new Date(dt);
    long at = in.readLong();
    this.arrivalTime = at == -1 ? null : new Date(at);
    this.authorizedPublicTransitModes = in.readString();
    this.rideSharingType = in.readString();
    this.carActive = in.readByte() != 0;
    this.bikeActive = in.readByte() != 0;
    this.taxiActive = in.readByte() != 0;
    this.rideSharingActive = in.readByte() != 0;
    int tmpType = in.readInt();
    this.type = tmpType == -1 ? null : TripType.values()[tmpType];
    this.idDatabase = in.readInt();
    long tmpDepartureUserJourney = in.readLong();
    this.departureUserJourney = tmpDepartureUserJourney == -1 ? null : new Date(tmpDepartureUserJourney);
    optionTransportModes = in.readParcelable(TripParameterOptionTransportModes.class.getClassLoader());
    optionAccessibilityDisplay = in.readParcelable(TripParameterOptionAccessibilityDisplay.class.getClassLoader());
    optionWheelchairBoarding = in.readParcelable(TripParameterOptionWheelchairBoarding.class.getClassLoader());
    optionBikeSpeed = in.readParcelable(TripParameterOptionBikeSpeed.class.getClassLoader());
    optionWalkSpeed = in.readParcelable(TripParameterOptionWalkSpeed.class.getClassLoader());
    avoidTolls = in.readParcelable(TripParameterOptionAvoidTolls.class.getClassLoader());
    criteria = in.readParcelable(TripParameterOptionCriterion.class.getClassLoader());
    // A null option object or null mode list leaves walkActive false. The other mode flags come
    // straight from the parcel rather than being derived.
    List<Modes> restoredModes = optionTransportModes != null ? optionTransportModes.getValue() : null;
    this.walkActive = restoredModes != null && restoredModes.contains(Modes.WALK);
    // Read after the option objects because writeToParcel writes this byte after criteria.
    this.isViaEnabled = in.readByte() != 0;

    // The lists are allocated before readList fills them. Points come before lines, matching the
    // write order.
    this.evictPoints = new ArrayList<>();
    in.readList(this.evictPoints, Stop.class.getClassLoader());
    this.evictLines = new ArrayList<>();
    in.readList(this.evictLines, Line.class.getClassLoader());

    this.accessories = new ArrayList<>();
    in.readList(accessories, TodAccessory.class.getClassLoader());
    // Companions are the last value in the parcel.
    companions = in.readParcelable(TODCompanions.class.getClassLoader());
  }

  /**
   * Deep cloning using parcelable implementation
   */
  public TripParameter cloneWithParcelableImpl() {
    // The copy goes through writeValue and readValue, so every nested Parcelable is rebuilt; the
    // date formats are created fresh, and walkActive and forceMultimodalSearch are restored as in
    // the parcel constructor.
    Parcel p = Parcel.obtain();
    p.writeValue(this);
    // Rewinds to the start so readValue sees what writeValue just wrote.
    p.setDataPosition(0);
    TripParameter result = (TripParameter) p.readValue(TripParameter.class.getClassLoader());
    // Recycling returns the parcel to the pool; this is done only after the copy has been fully
    // read.
    p.recycle();
    return result;
  }

  public void setMultimodalActive(boolean active) {
    forceMultimodalSearch = active;
  }

  /**
   * Example: the global multimodal setting on and setMultimodalActive(false) gives false; both
   * must be true.
   */
  public boolean isMultimodalSearch() {
    return Parameters.isMultimodal() && forceMultimodalSearch;
  }

  public void setIdDatabase(int id) {
    this.idDatabase = id;
  }

  public int getIdDatabase() {
    return idDatabase;
  }

  /**
   * All five flags are cleared first because onModeSet only sets them when the default list is
   * non-empty. With an empty or null default list they stay false.
   */
  public void resetToDefaultModes() {
    carActive = false;
    bikeActive = false;
    walkActive = false;
    taxiActive = false;
    rideSharingActive = false;

    forceMultimodalSearch = true;

    optionTransportModes.setToDefaultValue();
    criteria.setToDefaultValue();
    // Recomputes the flags and the authorized mode string from the default list just set.
    onModeSet();
  }

  public void setManualModes(List<Modes> modes) {
    // onModeSet runs next whether or not the option reports a change, so the flags and string are
    // always recomputed.
    optionTransportModes.setManualValueIfChanged(modes);
    onModeSet();
  }

  /**
   * Changing the mode list without calling this leaves the flags and the authorized mode string
   * out of date.
   */
  public void onModeSet() {
    List<Modes> modes = optionTransportModes.getValue();
    setAuthorizedPublicTransitModes();

    // An empty or null list leaves the five flags as they were; only the authorized mode string is
    // refreshed. Example: modes [WALK, PRIVATETAXI] gives walkActive and taxiActive true and the
    // other three false.
    if ((modes != null) && (!modes.isEmpty())) {
      carActive = modes.contains(Modes.CAR);
      // Any of the three bike mode values turns the bike flag on.
      bikeActive = modes.contains(Modes.BIKES) || modes.contains(Modes.BIKE) || modes.contains(Modes.PBIKE);
      walkActive = modes.contains(Modes.WALK);
      taxiActive = modes.contains(Modes.PRIVATETAXI);
      rideSharingActive = modes.contains(Modes.RIDESHARING);
    }
  }

  /**
   * Any role other than PASSENGER, including a null role, gives DRIVER.
   */
  public void setRideSharingType() {
    rideSharingType = "ALTERNATE";
    if (Contents.get().getRole() == Contents.UserRole.PASSENGER) {
      rideSharingType = "PASSENGER";
    } else {
      rideSharingType = "DRIVER";
    }
  }

  /**
   * Joins the getMode() codes of every mode except BIKE, PBIKE, BIKES and CAR with "|", so WALK,
   * taxi and ride-sharing modes stay in the string. Example: kept modes with codes A and B build
   * "A|B|", and the trailing pipe is then cut to give "A|B". A null or fully filtered list gives
   * "".
   */
  public void setAuthorizedPublicTransitModes() {
    List<Modes> modes = optionTransportModes.getValue();
    StringBuilder authorizedPublicTransitModesBuilder = new StringBuilder();
    if (modes != null) {
      for (Modes mode : modes) {
        if (!(mode.equals(Modes.BIKE) || mode.equals(Modes.PBIKE) || mode.equals(Modes.BIKES) || mode.equals(Modes.CAR))) {
          authorizedPublicTransitModesBuilder.append(mode.getMode());
          authorizedPublicTransitModesBuilder.append("|");
        }
      }
    }

    authorizedPublicTransitModes = authorizedPublicTransitModesBuilder.toString();
    // The emptiness check keeps substring from running on an empty string, where length minus one
    // would be -1.
    if (!authorizedPublicTransitModes.isEmpty()) {
      authorizedPublicTransitModes = authorizedPublicTransitModes.substring(0, authorizedPublicTransitModes.length() - 1);
    }

    setAuthorizedPublicTransitModes(authorizedPublicTransitModes);
  }

  public String getAuthorizedPublicTransitModes() {
    return authorizedPublicTransitModes;
  }

  public void setAuthorizedPublicTransitModes(String modes) {
    this.authorizedPublicTransitModes = modes;
  }

  public List<Modes> getModes() {
    return optionTransportModes.getValue();
  }

  /**
   * Returns false when the mode list is null, so an unset list authorizes nothing.
   */
  public boolean isAuthorizeMode(Modes mode) {
    return optionTransportModes.getValue() != null && optionTransportModes.getValue().contains(mode);
  }

  /**
   * avoidTolls and criteria are not checked here, so a search that changes only those still counts
   * as default.
   */
  public boolean areOptionsDefault() {
    return optionTransportModes.isDefaultValue() && optionAccessibilityDisplay.isDefaultValue()
        && optionWheelchairBoarding.isDefaultValue() && optionBikeSpeed.isDefaultValue()
        && optionWalkSpeed.isDefaultValue();
  }

  public void setCriteria(String value) {
    criteria.setManualValue(value);
  }

  public String getCriteria() {
    return criteria.getValue();
  }

  public boolean isAvoidTolls() {
    return avoidTolls.getValue();
  }

  /**
   * Returns "AVOIDTOLLS" when tolls are to be avoided and an empty string otherwise.
   */
  public String getOptions() {
    return avoidTolls.getValue() ? "AVOIDTOLLS" : "";
  }

  public void setAvoidTolls(boolean value) {
    avoidTolls.setManualValue(value);
  }

  /**
   * GONOW always moves the departure to now, even when none was set. For other types it moves only
   * when a departure exists, lies in the past and the network's max past days equals -1. A null
   * departure short-circuits before the network is read.
   */
  public void updateDepartureDate() {
    if ((departureTime != null && departureTime.before(new Date()) && Contents.get().getNetwork().getMaxPastDays() == -1) ||
        type == TripType.GONOW) {
      departureTime = new Date();
    }
  }

  /**
   * Cache filled by getTripResultsTabsType. It is not parcelled, so a clone or an unparcelled copy
   * rebuilds it on first use.
   */
  private Integer[] tripResultsTabsType;

  /**
   * Reads the cache directly, so getTripResultsTabsType must have filled it first.
   */
  public int sizeTripResultsTabsType() {
    return tripResultsTabsType.length;
  }

  public Integer[] getTripResultsTabsType() {
    // The cache is reused while the stored driver state matches Contents. Mode changes made after
    // the first call do not change the returned tabs unless that state differs.
    if (tripResultsTabsType != null && isDriver == Contents.get().isDriver()) {
      return tripResultsTabsType;
    }

    List<Integer> tripResultsTabsType = new ArrayList<>();

    List<String> layouts;
    // Driver layouts need both ride-sharing mode and a driver user. Outside ride-sharing mode
    // isDriver is stored as false, so a user whom Contents reports as a driver never matches the
    // cache and the tabs are rebuilt on every call.
    if (Parameters.isRidesharingMode(ISApp.getAppContext()) && Contents.get()
        .isDriver()) {
      layouts = Contents.get().getNetwork().getResultLayouts().getDriver();
      isDriver = true;
    } else {
      layouts = Contents.get().getNetwork().getResultLayouts().getStandard();
      isDriver = false;
    }

    // When configured, the network layout sets the tab order. Unknown keys are skipped and known
    // ones are kept only if their mode is enabled, so the result can be empty. The manual list is
    // used only when the layout itself is empty.
    if (!layouts.isEmpty()) {
      for (String tabTypeKey : layouts) {
        int tabType = TripResultsTabTypeHelper.fromString(tabTypeKey);
        if (tabType != TripResultsTabType.UNKNOWN) {
          if (isTripResultTabTypeEnabled(tabType)) {
            tripResultsTabsType.add(tabType);
          }
        }
      }
    } else {
      tripResultsTabsType.addAll(getManualTripResultTabsType());
    }

    // With accessibility on, the result is always the single TRANSPORT tab, whatever the layout or
    // modes.
    if (Tools.isAccessibilityOn()) {
      tripResultsTabsType.clear();
      tripResultsTabsType.add(TripResultsTabType.TRANSPORT);

      this.tripResultsTabsType = tripResultsTabsType.toArray(new Integer[tripResultsTabsType.size()]);
    } else {
      this.tripResultsTabsType = tripResultsTabsType.toArray(new Integer[tripResultsTabsType.size()]);
    }

    return this.tripResultsTabsType;
  }

  // Tab types: 0 ridesharing, 1 public transport, 2 bike, 3 car, 4 and 5 walk, 7 taxi
  private boolean isTripResultTabTypeEnabled(int type) {
    // WALKTOCAR and WALK both depend on the walk flag. Any type not listed here is filtered out.
    switch (type) {
      case TripResultsTabType.RIDESHARING:
        return rideSharingActive;

      case TripResultsTabType.TRANSPORT:
        return hasPublicTransport();

      case TripResultsTabType.BIKE:
        return hasBike();

      case TripResultsTabType.CAR:
        return hasCar();

      case TripResultsTabType.WALKTOCAR:
        return hasWalk();

      case TripResultsTabType.WALK:
        return hasWalk();

      case TripResultsTabType.PRIVATETAXI:
        return hasTaxi();
    }
    return false;
  }

  /**
   * Builds tabs from the mode flags when the network gives no layout. The list order is the tab
   * order.
   */
  private List<Integer> getManualTripResultTabsType() {
    List<Integer> tripResultsTabsType = new ArrayList<>();
    if (Parameters.isRidesharingMode(ISApp.getAppContext())) {

      // In ride-sharing mode carActive is overwritten from the user role here, replacing whatever
      // onModeSet set from the mode list.
      configureRideSharingCarActivationWithRole();

      // Example: a DRIVER role sets carActive, so only CAR is added, plus RIDESHARING if Contents
      // also reports a passenger.
      if (carActive) {
        tripResultsTabsType.add(TripResultsTabType.CAR);
        if (Contents.get().isPassenger()) {
          tripResultsTabsType.add(TripResultsTabType.RIDESHARING);
        }
      } else {
        // On ONDEA the order is TRANSPORT, then BIKE if enabled, then RIDESHARING, with no role
        // check and no walk tab.
        if (Parameters.getNetwork(ISApp.getAppContext()) == NetworkIds.ONDEA) {
          tripResultsTabsType.add(TripResultsTabType.TRANSPORT);
          if (hasBike()) {
            tripResultsTabsType.add(TripResultsTabType.BIKE);
          }
          tripResultsTabsType.add(TripResultsTabType.RIDESHARING);
        } else {
          // Outside ONDEA a passenger's RIDESHARING tab goes first, except on MOBILISY where it is
          // appended last.
          if (Parameters.getNetwork(ISApp.getAppContext()) != NetworkIds.MOBILISY && Contents.get().isPassenger()) {
            tripResultsTabsType.add(TripResultsTabType.RIDESHARING);
          }

          tripResultsTabsType.add(TripResultsTabType.TRANSPORT);
          if (hasBike()) {
            tripResultsTabsType.add(TripResultsTabType.BIKE);
          }
          if (hasWalk()) {
            tripResultsTabsType.add(TripResultsTabType.WALK);
          }

          if (Parameters.getNetwork(ISApp.getAppContext()) == NetworkIds.MOBILISY && Contents.get().isPassenger()) {
            tripResultsTabsType.add(TripResultsTabType.RIDESHARING);
          }
        }
      }
    } else {
      // Without ride-sharing the order is fixed: transport, bike, walk, car, taxi. Example: a list
      // holding one public transport mode and WALK gives [TRANSPORT, WALK].
      if (hasPublicTransport()) {
        tripResultsTabsType.add(TripResultsTabType.TRANSPORT);
      }
      if (hasBike()) {
        tripResultsTabsType.add(TripResultsTabType.BIKE);
      }
      if (hasWalk()) {
        tripResultsTabsType.add(TripResultsTabType.WALK);
      }
      if (hasCar()) {
        tripResultsTabsType.add(TripResultsTabType.CAR);
      }
      if (hasTaxi()) {
        tripResultsTabsType.add(TripResultsTabType.PRIVATETAXI);
      }
    }
    return tripResultsTabsType;
  }

  private boolean hasCar() {
    return carActive;
  }

  private boolean hasTaxi() {
    // The network setting can suppress the taxi tab even when PRIVATETAXI is in the mode list.
    return !(Contents.get().getNetwork().disableTaxiTpJourney()) && taxiActive;
  }

  /**
   * Checks the mode list directly against the shared public transport set rather than using the
   * authorized mode string. One match is enough to return true.
   */
  private boolean hasPublicTransport() {
    List<Modes> modes = optionTransportModes.getValue();
    if ((modes == null) || (modes.isEmpty())) {
      return false;
    }

    for (Modes mode : Modes.Companion.getPUBLIC_TRANSPORT_MODES()) {
      if (modes.contains(mode)) {
        return true;
      }
    }
    return false;
  }

  private boolean hasBike() {
    boolean isDisablePublicBike = Contents.get().getNetwork().disableTPBike();
    boolean isDisablePrivateBike = Contents.get().getNetwork().disablePrivateBike();

    // Needs the bike flag plus at least one bike kind left enabled by the network. Example: public
    // bikes disabled but private bikes allowed gives true; both disabled gives false.
    return bikeActive && (!isDisablePublicBike || !isDisablePrivateBike);
  }

  private boolean hasWalk() {
    return walkActive;
  }

  public void setFromCurrentPosition() {
    // Wraps the current place in a MY_POSITION point. The place may be null, and then the refresh
    // below leaves it unset.
    from = new POI(POIMode.MY_POSITION, Contents.get().getCurrentPlace());
    updateMyPositionIfExists();
  }

  public void setToCurrentPosition() {
    to = new POI(POIMode.MY_POSITION, Contents.get().getCurrentPlace());
    updateMyPositionIfExists();
  }

  /**
   * Only one side is refreshed: the origin when it is MY_POSITION, otherwise the destination. With
   * no current place, the origin's data stays as it is.
   */
  public void updateMyPositionIfExists() {
    if (from != null && from.getMode() == POIMode.MY_POSITION) {
      if (Contents.get().getCurrentPlace() != null) {
        from.setData(Contents.get().getCurrentPlace());
      }
    } else if (Contents.get().getCurrentPlace() != null && to != null && to.getMode() == POIMode.MY_POSITION) {
      to.setData(Contents.get().getCurrentPlace());
    }
  }

  public boolean containsMyPositionPoi() {
    return (from != null && from.getMode() == POIMode.MY_POSITION) || (to != null && to.getMode() == POIMode.MY_POSITION);
  }

  public boolean isFromMyPosition() {
    return from != null && from.getMode() == POIMode.MY_POSITION;
  }

  public void setDepartureUserJourney(Date departureUserJourney) {
    this.departureUserJourney = departureUserJourney;
  }

  /**
   * Returns an empty string when unset; otherwise the same pattern as the journey formatter, date
   * and time to the second.
   */
  public String getDepartureUserJourneyAsString() {
    if (departureUserJourney == null) {
      return "";
    } else {
      return JOURNEY_DATE_FORMAT.format(departureUserJourney);
    }
  }

  /**
   * All three rejections show the same toast and return false. The first check covers a missing
   * origin with the destination on the user's position. The method returns true only when the
   * endpoints differ.
   */
  public boolean validOD(final Context context) {
    if (from == null && to.getMode() == POIMode.MY_POSITION) {
      Tools.toast(context, context.getString(R.string.trip_search_same_od_error));
      return false;
    }

    if (from != null && from.getMode() == POIMode.MY_POSITION && to.getMode() == POIMode.MY_POSITION) {
      Tools.toast(context, context.getString(R.string.trip_search_same_od_error));
      return false;
    }

    if (sameOD()) {
      Tools.toast(context, context.getString(R.string.trip_search_same_od_error));
      return false;
    }

    return true;
  }

  /**
   * Returns true only when both times were unset and the departure became the current time.
   * Otherwise nothing changes and it returns false.
   */
  public boolean setDateIfNeeded() {
    if (departureTime == null && arrivalTime == null) {
      departureTime = Calendar.getInstance().getTime();
      clearArrivalTime();
      return true;
    } else {
      return false;
    }
  }

  /**
   * A past time is moved to the same hour and minute tomorrow. With no departure time, a past
   * arrival time is moved.
   */
  public void updateDateIfNeeded() {
    if (departureTime != null) {
      final Date date = updateDateToTomorrow(departureTime);
      if (date != null) {
        this.departureTime = date;
      }
    } else if (arrivalTime != null) {
      final Date date = updateDateToTomorrow(arrivalTime);
      if (date != null) {
        this.arrivalTime = date;
      }
    }
  }

  /**
   * Only seconds are zeroed, so the millisecond part of the current time stays. Departure and
   * arrival are checked on their own, and either or both can be moved to the same instant.
   */
  public void updateDateToNowIfNeeded() {
    Calendar calendar = Calendar.getInstance();
    calendar.set(Calendar.SECOND, 0);
    final Date now = calendar.getTime();
    if (departureTime != null && departureTime.before(now)) {
      departureTime = now;
    }

    if (arrivalTime != null && arrivalTime.before(now)) {
      arrivalTime = now;
    }
  }

  /**
   * Keeps only the hour and minute of a past date and puts them on tomorrow's day. Example: at
   * 18:00, a date of 08:15 today, or of any earlier day, becomes 08:15:00 tomorrow. A date not in
   * the past gives null, so callers keep the original.
   */
  private Date updateDateToTomorrow(Date date) {
    final Date now = Calendar.getInstance().getTime();
    if (date.before(now)) {

      final Calendar calendarTomorrow = Calendar.getInstance();
      calendarTomorrow.setTime(now);
      calendarTomorrow.add(Calendar.DATE, 1);

      final Calendar originalCalendar = Calendar.getInstance();
      originalCalendar.setTime(date);
      calendarTomorrow.set(Calendar.HOUR_OF_DAY, originalCalendar.get(Calendar.HOUR_OF_DAY));
      calendarTomorrow.set(Calendar.MINUTE, originalCalendar.get(Calendar.MINUTE));
      calendarTomorrow.set(Calendar.SECOND, 0);

      return calendarTomorrow.getTime();
    }
    return null;
  }

  /**
   * Missing endpoints count as the same, so validOD rejects them. When either point has no data,
   * positions cannot be compared and the pair is treated as different.
   */
  private boolean sameOD() {
    if (from == null || to == null) {
      return true;
    }

    if (from.getMode() == POIMode.MY_POSITION && to.getMode() == POIMode.MY_POSITION) {
      return true;
    }

    if (from.getData() == null || to.getData() == null) {
      return false;
    }

    return from.getData().getPosition().equals(to.getData().getPosition());
  }

  public void setRideSharingType(String rideSharingType) {
    this.rideSharingType = rideSharingType;
  }

  public String getRideSharingtype() {
    return rideSharingType;
  }

  public boolean isCarActive() {
    return this.carActive;
  }

  /**
   * In ride-sharing mode the argument is ignored and the role decides.
   */
  public void setCarActive(boolean active) {
    if (!Parameters.isRidesharingMode(ISApp.getAppContext())) {
      this.carActive = active;
    } else {
      configureRideSharingCarActivationWithRole();
    }
  }

  /**
   * A null role and any role other than DRIVER turn the car flag off.
   */
  private void configureRideSharingCarActivationWithRole() {
    Contents.UserRole role = Contents.get().getRole();
    if (role == null) {
      this.carActive = false;
      return;
    }

    this.carActive = Contents.get().getRole() == Contents.UserRole.DRIVER;
  }

  /**
   * Depends only on the current network setting, not on this object's modes.
   */
  public boolean isTpBikeActive() {
    return !(Contents.get().getNetwork().disableTPBike());
  }

  public boolean isTpPrivateBikeActive() {
    return !Contents.get().getNetwork().disableTPPrivateBikeJourney();
  }

  public void setBikeActive(boolean bikeActive) {
    this.bikeActive = bikeActive;
  }

  public POI getFrom() {
    return from;
  }

  public void setFrom(POI from) {
    this.from = from;
  }

  public POI getVia() {
    return via;
  }

  public void setVia(POI via) {
    this.via = via;
  }

  public POI getTo() {
    return to;
  }

  public void setTo(POI to) {
    this.to = to;
  }

  /**
   * The getters without an argument can modify both stored times when the network's max past days
   * equals -1. Calling one moves any past departure and arrival up to the current minute.
   */
  @Nullable public Date getDepartureTime() {
    return getDepartureTime(Contents.get().getNetwork().getMaxPastDays() == -1);
  }

  /**
   * Passing false returns the stored value untouched.
   */
  @Nullable public Date getDepartureTime(boolean updateDateNowIfNeeded) {
    if (updateDateNowIfNeeded) {
      updateDateToNowIfNeeded();
    }
    return departureTime;
  }

  public String getDepartureTimeAsString() {
    return getDepartureTimeAsString(Contents.get().getNetwork().getMaxPastDays() == -1);
  }

  private String getDepartureTimeAsString(boolean updateDateNowIfNeeded) {
    if (updateDateNowIfNeeded) {
      updateDateToNowIfNeeded();
    }

    if (departureTime == null) {
      return "";
    } else {
      return JOURNEY_DATE_FORMAT.format(departureTime);
    }
  }

  /**
   * Uses the weekday, day, month and year display pattern in the default locale, not the journey
   * pattern.
   */
  public String getDeparture() {
    return getDeparture(Contents.get().getNetwork().getMaxPastDays() == -1);
  }

  public String getDeparture(boolean updateDateNowIfNeeded) {
    if (updateDateNowIfNeeded) {
      updateDateToNowIfNeeded();
    }

    if (departureTime == null) {
      return "";
    } else {

      return DISPLAY_DATE_FORMAT.format(departureTime);
    }
  }

  /**
   * Hour text comes from DateTools; an empty string means no departure time is set.
   */
  public String getDepartureHour() {
    return getDepartureHour(Contents.get().getNetwork().getMaxPastDays() == -1);
  }

  public String getDepartureHour(boolean updateDateNowIfNeeded) {
    if (updateDateNowIfNeeded) {
      updateDateToNowIfNeeded();
    }

    if (departureTime == null) {
      return "";
    } else {
      return DateTools.getHours(departureTime);
    }
  }

  public String getArrival() {
    return getArrival(Contents.get().getNetwork().getMaxPastDays() == -1);
  }

  public String getArrival(boolean updateDateNowIfNeeded) {
    if (updateDateNowIfNeeded) {
      updateDateToNowIfNeeded();
    }

    if (arrivalTime == null) {
      return "";
    } else {

      return DISPLAY_DATE_FORMAT.format(arrivalTime);
    }
  }

  public String getArrivalHour() {
    return getArrivalHour(Contents.get().getNetwork().getMaxPastDays() == -1);
  }

  private String getArrivalHour(boolean updateDateNowIfNeeded) {
    if (updateDateNowIfNeeded) {
      updateDateToNowIfNeeded();
    }

    if (arrivalTime == null) {
      return "";
    } else {
      return DateTools.getHours(arrivalTime);
    }
  }

  public String getArrivalTimeAsString() {
    return getArrivalTimeAsString(Contents.get().getNetwork().getMaxPastDays() == -1);
  }

  private String getArrivalTimeAsString(boolean updateDateNowIfNeeded) {
    if (updateDateNowIfNeeded) {
      updateDateToNowIfNeeded();
    }

    if (arrivalTime == null) {
      return "";
    } else {
      return JOURNEY_DATE_FORMAT.format(arrivalTime);
    }
  }

  /**
   * Expects the journey pattern. A null or empty string clears the arrival. A parse failure is
   * logged and leaves the previous arrival in place, because the setter call is skipped.
   */
  public void setArrivalTime(String strArrivalTime) {
    Date arrivalTime = null;
    try {
      if (!TextUtils.isEmpty(strArrivalTime)) {
        arrivalTime = JOURNEY_DATE_FORMAT.parse(strArrivalTime);
      }
      setArrivalTime(arrivalTime);
    } catch (ParseException e) {
      Timber.e(e);
    }
  }

  public void clearDepartureTime() {
    departureTime = null;
  }

  public void clearArrivalTime() {
    arrivalTime = null;
  }

  /**
   * Setting a departure does not clear the arrival, so both can be set at once. Each time getter
   * handles its own value.
   */
  public void setDepartureTime(Date departureTime) {
    this.departureTime = departureTime;
  }

  @Nullable public Date getArrivalTime() {
    return getArrivalTime(Contents.get().getNetwork().getMaxPastDays() == -1);
  }

  @Nullable private Date getArrivalTime(boolean updateDateNowIfNeeded) {
    if (updateDateNowIfNeeded) {
      updateDateToNowIfNeeded();
    }

    return arrivalTime;
  }

  @SuppressWarnings("WeakerAccess") public void setArrivalTime(Date arrivalTime) {
    this.arrivalTime = arrivalTime;
  }

  public TripType getType() {
    return type;
  }

  public void setType(TripType type) {
    this.type = type;
  }

  /**
   * True when either accessibility display or wheelchair boarding is switched on.
   */
  public boolean shouldDisplayAccessibilityInfoInJourney() {
    return getOptionAccessibilityDisplay().getValue() || getOptionWheelchairBoarding().getValue();
  }

  public TripParameterOptionTransportModes getOptionTransportModes() {
    return optionTransportModes;
  }

  public TripParameterOptionAccessibilityDisplay getOptionAccessibilityDisplay() {
    return optionAccessibilityDisplay;
  }

  public TripParameterOptionWheelchairBoarding getOptionWheelchairBoarding() {
    return optionWheelchairBoarding;
  }

  public TripParameterOptionBikeSpeed getOptionBikeSpeed() {
    return optionBikeSpeed;
  }

  public TripParameterOptionWalkSpeed getOptionWalkSpeed() {
    return optionWalkSpeed;
  }

  public void setOptionTransportModes(TripParameterOptionTransportModes optionTransportModes) {
    this.optionTransportModes = optionTransportModes;
  }

  public void setOptionAccessibilityDisplay(TripParameterOptionAccessibilityDisplay
      optionAccessibilityDisplay) {
    this.optionAccessibilityDisplay = optionAccessibilityDisplay;
  }

  public void setOptionWheelchairBoarding(TripParameterOptionWheelchairBoarding
      optionWheelchairBoarding) {
    this.optionWheelchairBoarding = optionWheelchairBoarding;
  }

  public void setOptionBikeSpeed(TripParameterOptionBikeSpeed optionBikeSpeed) {
    this.optionBikeSpeed = optionBikeSpeed;
  }

  public void setOptionWalkSpeed(TripParameterOptionWalkSpeed optionWalkSpeed) {
    this.optionWalkSpeed = optionWalkSpeed;
  }

  /**
   * Fixed at construction from the network, or taken from the parcel; there is no setter.
   */
  public boolean isViaEnabled() {
    return isViaEnabled;
  }

  /**
   * Duplicates are allowed, and removal drops only the first equal entry.
   */
  public void addEvictedLine(Line line) {
    if (evictLines == null) {
      evictLines = new ArrayList<>();
    }

    evictLines.add(line);
  }

  public void removeEvictedLine(Line line) {
    if (evictLines == null) {
      evictLines = new ArrayList<>();
    }

    evictLines.remove(line);
  }

  public void addEvictedPoint(Stop stop) {
    if (evictPoints == null) {
      evictPoints = new ArrayList<>();
    }

    evictPoints.add(stop);
  }

  public void removeEvictedPoint(Stop stop) {
    if (evictPoints == null) {
      evictPoints = new ArrayList<>();
    }

    evictPoints.remove(stop);
  }

  public List<Line> getEvictLines() {
    return evictLines;
  }

  public List<Stop> getEvictPoints() {
    return evictPoints;
  }

  /**
   * True when either evict list holds at least one entry; null lists count as empty.
   */
  public boolean hasEvictedLineOrPoint() {
    return !(evictLines == null || evictLines.isEmpty()) || !(evictPoints == null || evictPoints.isEmpty());
  }

  public List<TodAccessory> getAccessories() {
    return accessories;
  }

  public void setAccessories(List<TodAccessory> accessories) {
    this.accessories = accessories;
  }

  public TODCompanions getCompanions() {
    return companions;
  }

  public void setCompanions(TODCompanions companions) {
    this.companions = companions;
  }

  /**
   * Equality depends only on origin and destination. Via, times, modes and options are ignored, so
   * two searches between the same points compare equal.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    TripParameter that = (TripParameter) o;

    return Objects.equals(from, that.from) &&
        Objects.equals(to, that.to);
  }

  @Override
  public int hashCode() {
    // Uses the same two fields as equals, so equal objects always hash alike.
    int result = from != null ? from.hashCode() : 0;
    result = 31 * result + (to != null ? to.hashCode() : 0);
    return result;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Each write here has a matching read in the Parcel constructor, in the same order.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeParcelable(this.from, flags);
    dest.writeParcelable(this.via, flags);
    dest.writeParcelable(this.to, flags);
    // Null dates are written as -1 and read back as null.
    dest.writeLong(departureTime != null ? departureTime.getTime() : -1);
    dest.writeLong(arrivalTime != null ? arrivalTime.getTime() : -1);
    dest.writeString(this.authorizedPublicTransitModes);
    dest.writeString(this.rideSharingType);
    dest.writeByte(this.carActive ? (byte) 1 : (byte) 0);
    dest.writeByte(this.bikeActive ? (byte) 1 : (byte) 0);
    dest.writeByte(this.taxiActive ? (byte) 1 : (byte) 0);
    dest.writeByte(this.rideSharingActive ? (byte) 1 : (byte) 0);
    dest.writeInt(this.type == null ? -1 : this.type.ordinal());
    dest.writeInt(this.idDatabase);
    dest.writeLong(departureUserJourney != null ? departureUserJourney.getTime() : -1);
    dest.writeParcelable(this.optionTransportModes, flags);
    dest.writeParcelable(this.optionAccessibilityDisplay, flags);
    dest.writeParcelable(this.optionWheelchairBoarding, flags);
    dest.writeParcelable(this.optionBikeSpeed, flags);
    dest.writeParcelable(this.optionWalkSpeed, flags);
    dest.writeParcelable(this.avoidTolls, flags);
    dest.writeParcelable(this.criteria, flags);
    dest.writeByte(this.isViaEnabled ? (byte) 1 : (byte) 0);

    dest.writeList(this.evictPoints);
    dest.writeList(this.evictLines);
    dest.writeList(this.accessories);
    dest.writeParcelable(this.companions, flags);
  }

  /**
   * A legacy favorite returns the stored parameter object itself. Any other favorite builds a
   * fresh object with default modes and options. Only the first via place is used, and an empty
   * via list leaves via null.
   */
  public static TripParameter fromFavoriteSearch(IFavoriteSearch<?> favoriteSearch) {
    if (favoriteSearch instanceof LegacyFavoriteSearch) {
      return ((LegacyFavoriteSearch) favoriteSearch).getData().getTripParameter();
    }

    TripParameter tripParameter = new TripParameter();
    tripParameter.setFrom(POI.fromISPlace(favoriteSearch.getFrom()));
    tripParameter.setTo(POI.fromISPlace(favoriteSearch.getTo()));
    final List<ISPlace> viaList = favoriteSearch.getVia();
    if (!viaList.isEmpty()) {
      tripParameter.setVia(POI.fromISPlace(viaList.get(0)));
    }
    return tripParameter;
  }

  /**
   * Returns null when the origin or its data is missing; otherwise the cache id from origin,
   * destination and optional via.
   */
  public String getLocalId() {
    if (from != null && from.getData() != null) {
      final ISPlace fromPlace = from.toISPlace();
      return FavoriteHelper.getCacheId(fromPlace, to.toISPlace(), via != null ? via.toISPlace() : null);
    }
    return null;
  }

  /**
   * Fixed 24-hour pattern used by callers of the hour format interface.
   */
  @Override public String getHourFormat() {
    return "HH:mm";
  }
}
