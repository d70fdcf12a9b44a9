/*
 * Declares the HTTP endpoints of a transport and ride-sharing back end as a Retrofit 1 interface.
 * Retrofit turns it into a proxy that builds each request from the annotations: the verb and
 * relative path, @Path values put into the braces, @Query values appended to the query string, and
 * @Body objects serialized by the adapter's converter. Methods returning void run asynchronously
 * and report through the trailing Callback or ResponseCallback. The methods that return a model
 * run on the calling thread and throw RetrofitError on failure. Many URLs are shared by several
 * overloads that differ only in which parameters they send, so the overload chosen decides what
 * the server receives.
 */
package com.is.android.data.remote;

import com.is.android.data.remote.request.CreateUserJourneyRequest;
import com.is.android.data.remote.request.ImproveStopPointLocationRequest;
import com.is.android.data.remote.request.NextDeparturesRequest;
import com.is.android.data.remote.request.QRCodeActionRequest;
import com.is.android.data.remote.request.RegisterFCMTokenRequest;
import com.is.android.data.remote.request.ReplyToJourneyRequest;
import com.is.android.data.remote.request.ReportElevatorRequest;
import com.is.android.data.remote.request.RideSharingRequestRequest;
import com.is.android.data.remote.request.journey.JourneysParametersRequest;
import com.is.android.data.remote.response.QRCodeActionResponse;
import com.is.android.data.remote.tools.DELETE_WITH_BODY;
import com.is.android.domain.AirportResponse;
import com.is.android.domain.BikeSharingStationsResponse;
import com.is.android.domain.CarSharingStationsResponse;
import com.is.android.domain.CheckPlacesResponse;
import com.is.android.domain.CreateAdResponse;
import com.is.android.domain.DestinationsResponse;
import com.is.android.domain.DisruptionsResponse;
import com.is.android.domain.EnhancedPlacesResponse;
import com.is.android.domain.EventsResponse;
import com.is.android.domain.FlightsResponse;
import com.is.android.domain.GetXStopTimetablesResponseV2;
import com.is.android.domain.JourneySchedulesResponse;
import com.is.android.domain.JourneysReponse;
import com.is.android.domain.LineTimeSortedLinesDisruptionsResponse;
import com.is.android.domain.LinesDisruptionsResponse;
import com.is.android.domain.LinesResponse;
import com.is.android.domain.LinesWithDisruptionsResponse;
import com.is.android.domain.LocalitiesResponse;
import com.is.android.domain.NetworkResponse;
import com.is.android.domain.NextDeparturesByStopAreasResponse;
import com.is.android.domain.NextDeparturesResponse;
import com.is.android.domain.ParkAndRidesResponse;
import com.is.android.domain.ParksResponse;
import com.is.android.domain.PlacesResponse;
import com.is.android.domain.PriceResponse;
import com.is.android.domain.ProximitiesResponse;
import com.is.android.domain.ScheduleDirectionResponse;
import com.is.android.domain.StopAreasResponse;
import com.is.android.domain.StopPointsResponse;
import com.is.android.domain.SubNetworksLinesDisruptionsRawResponse;
import com.is.android.domain.UserJourneyRatingRequest;
import com.is.android.domain.VehicleJourneyResponse;
import com.is.android.domain.WalkPathResponse;
import com.is.android.domain.accessiblity.AccessibilityInfo;
import com.is.android.domain.accessiblity.StopAreasCrowdSourcingElevatorInfoResponse;
import com.is.android.domain.alerting.AlertingRequestBody;
import com.is.android.domain.alerting.AlertingSubscriberResponse;
import com.is.android.domain.disruptions.LinesDisruption;
import com.is.android.domain.disruptions.NotificationDisruption;
import com.is.android.domain.network.SubNetworksResponse;
import com.is.android.domain.network.location.ISAddress;
import com.is.android.domain.network.location.Place;
import com.is.android.domain.notification.Notification;
import com.is.android.domain.ridesharing.RideSharingParks;
import com.is.android.domain.ridesharing.RideSharingRequestAd;
import com.is.android.domain.ridesharing.RideSharingSearchMode;
import com.is.android.domain.ridesharing.ad.RideSharingAdCalendarDay;
import com.is.android.domain.ridesharing.ad.RideSharingAds;
import com.is.android.domain.ridesharing.ad.RideSharingManualRequestAd;
import com.is.android.domain.ridesharing.userjourney.UserJourney;
import com.is.android.domain.ridesharing.userjourney.UserJourneys;
import com.is.android.domain.rss.RSSFeed;
import com.is.android.domain.schedules.timesheet.TimesheetV2;
import com.is.android.domain.trip.results.Journey;

import java.util.List;

import retrofit.Callback;
import retrofit.ResponseCallback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.mime.TypedOutput;

@SuppressWarnings("unused")
public interface InstantService {

	/**
	 * Sends no query parameters of its own and parses the body into NetworkResponse.
	 */
	@GET("/GetNetworks.json")
	void getNetworks(Callback<NetworkResponse> callback);

	/**
	 * The int key is always appended because a primitive cannot be null; a caller passing 0 sends
	 * key=0 rather than leaving the parameter out.
	 */
	@GET("/GetNetwork.json")
	void getNetwork(@Query("key") int key,  Callback<NetworkResponse> callback);

	/**
	 * Synchronous form of the same URL, without a key: it blocks the calling thread until the body
	 * is parsed and throws the unchecked RetrofitError on network, HTTP or conversion failure, so
	 * it has to run off the Android main thread.
	 */
	@GET("/GetNetwork.json")
	NetworkResponse getNetwork();

	/** ----------------------------------------
	 * ------------- LES LIGNES ----------------
	 * -----------------------------------------
	 */

	/**
	 * Retourne les lignes favorites + les lignes dispos passées en parametres
	 */
	@GET("/networks/{networkId}/lines")
	void getLines(@Path("networkId") int networkId, @Query("subNetworks") String subNetworks,
				  @Query("lineid") String lineIds, @Query("scholar") int scholar,
				  @Query("context") String context, Callback<LinesResponse> callback);

	/**
	 * Retourne les informations correspondant à une ligne
	 * @param networkId
	 * @param subNetworks
	 * @param modes   value : 20, 30, 40, 50, 60, 70
	 * @param context values : 0 => toutes les lignes 1 => lignes des favoris 2 => lignes des résultats de requête de trajet
	 */
	@GET("/networks/{networkId}/lines")
	void getLinesWithMode(@Path("networkId") Integer networkId,
                          @Query("subNetworks") String subNetworks,
                          @Query("modes") String modes,
                          @Query("context") String context,
                          @Query("search") String search,
                          Callback<LinesResponse> linesResponseCallback);

	/**
	 * Here limit is a primitive and always sent, while lat and lon are boxed Doubles that Retrofit
	 * drops when null. Example: subNetworks null, modes "20", limit 10, context "0", search null,
	 * lat and lon null gives ?modes=20&limit=10&context=0, following the order of the parameters.
	 */
	@GET("/networks/{networkId}/lines")
	void getLinesWithModeAndLimit(@Path("networkId") Integer networkId,
                          @Query("subNetworks") String subNetworks,
                          @Query("modes") String modes,
                          @Query("limit") int limit,
                          @Query("context") String context,
                          @Query("search") String search,
                          @Query("lat") Double lat,
                          @Query("lon") Double lon,
                          Callback<LinesResponse> linesResponseCallback);

	/**
	 * Sends only modes and search; subNetworks and context never appear in this request, whatever
	 * the caller holds.
	 */
	@GET("/networks/{networkId}/lines")
	void getLinesWithMode(@Path("networkId") Integer networkId,
						  @Query("modes") String modes,
						  @Query("search") String search,
						  Callback<LinesResponse> linesResponseCallback);



	/**
	 * lineId is a path value, so it must be non-null: Retrofit 1 throws IllegalArgumentException
	 * before sending. Path values are URL-encoded, so a slash or space in an id is escaped and
	 * does not create a new segment.
	 */
	@GET("/networks/{networkId}/lines/{lineId}/stopAreas")
	void getStopAreasByLine(@Path("networkId") int networkId, @Path("lineId") String lineId, Callback<StopAreasResponse> callback);

	/**
	 * Same URL as getStopAreasByLine plus directFrom, taken from the stopAreaId argument; passing
	 * null drops the parameter and makes this the same request as the method above.
	 */
	@GET("/networks/{networkId}/lines/{lineId}/stopAreas")
	void getStopAreasByLineWithFrom(@Path("networkId") int networkId, @Path("lineId") String lineId, @Query("directFrom") String stopAreaId, Callback<StopAreasResponse> callback);

	/**
	 * The boolean stopPoints is always sent, as the literal true or false.
	 */
	@GET("/networks/{networkId}/lines/{lineId}/directions")
	void getLineSortedStopPointsDirections(@Path("networkId") int networkId, @Path("lineId") String lineId, @Query("stopPoints") boolean stopPoints, Callback<ScheduleDirectionResponse> callback);

	/**
	 * The three path values fill the braces by name, not by position, and each one must be
	 * non-null.
	 */
	@GET("/networks/{networkId}/lines/{lineId}/stopAreas/{stopArea}/directions")
	void getDirections(@Path("networkId") int networkId, @Path("lineId") String lineId, @Path("stopArea") String stopAreaId, Callback<ScheduleDirectionResponse> callback);

	/**
	 * Disruptions for one line come from a path under that line, while the next two methods query
	 * the shared /lines/disruptions collection and filter it with query parameters.
	 */
	@GET("/networks/{networkId}/lines/{lineId}/disruptions")
	void getLineSortedLinesDisruptions(@Path("networkId") int networkId, @Path("lineId") String lineId, Callback<LineTimeSortedLinesDisruptionsResponse> callback);

	/**
	 * Shares its URL with getSpecificDisruptions, but filters by subNetworks and parses into
	 * LinesDisruptionsResponse instead of the time-sorted model; the method chosen decides which
	 * model the same path is read into.
	 */
	@GET("/networks/{networkId}/lines/disruptions")
	void getSortedLinesDisruptions(@Path("networkId") int networkId, @Query("subNetworks") String subNetworks, Callback<LinesDisruptionsResponse> callback);

	/**
	 * Retourne les perturbations (trafic) d'une ligne
	 * @param networkId
	 * @param lineIds
	 * @param callback
	 */
	@GET("/networks/{networkId}/lines/disruptions")
	void getSpecificDisruptions(@Path("networkId") int networkId, @Query("lineIds") String lineIds, Callback<LineTimeSortedLinesDisruptionsResponse> callback);

	/** ----------------------------------------
    * ------------- LES ITINERAIRES ----------------
    * -----------------------------------------
    */

	/**
	 * METHODE ITINERAIRE ALL
	 */
	@GET("/GetJourneys.json")
	void getJourneys(@Query("userlatlon") String userlatlon,
					 @Query("from") String from,
					 @Query("to") String to,
					 @Query("departure_date") String departure_date,
					 @Query("arrival_date") String arrival_date,
					 @Query("authorized_mode") String authorized_mode,
					 @Query("walk_speed") String walk_speed,
					 @Query("debug") String debug,
					 @Query("cache") String cache,
					 @Query("scholar") int scholar,
					 @Query("max_results") int max_results,
					 @Query("already_checked_in") boolean already_checked_in,
					 @Query("language") String language,
					 @Query("criterion") String criterion,
					 Callback<JourneysReponse> callback);

	/**
	 * Pour récupérer un seul trajet lors du replanning
	 */
	@GET("/journeys/{journeyId}")
	void getJourneys(@Path("journeyId") String journeyId, @Query("networkId") int networkId, Callback<Journey> journeys);


	/**
	 * Pour récupérer un seul trajet lors du replanning
	 */
	@GET("/GetJourney.json")
	void getJourney(@Query("id") String journeyId, Callback<Journey> journeys);


	/**
	 * Third method named getJourneys: it posts the whole search as a body serialized by the
	 * adapter's converter instead of flattening it into query parameters. Retrofit tells the
	 * overloads apart only by their Java signatures.
	 */
	@POST("/journeys")
	void getJourneys(@Body JourneysParametersRequest request, Callback<JourneysReponse> journeys);


	/**
	 * Calcul d'itinéraire bike
	 * @param from
	 * @param to
	 * @param fromDate
	 * @param toDate
	 * @param callback
	 */
	@GET("/GetJourneysBike.json")
	void getJourneysBikeFromBSStart(@Query("from") String from, @Query("to") String to,
									@Query("departure_date") String fromDate,
									@Query("arrival_date") String toDate,
									@Query("frombikesharingstationid") String fromBikeSharingStationId,
									@Query("bike_road_factor") String bike_road_factor,
									@Query("bike_strategy") String bike_strategy,
									@Query("language") String language,
									Callback<JourneysReponse> callback);

	/**
	 * Differs from getJourneysBikeFromBSStart only in sending the station id as
	 * tobikesharingstationid instead of frombikesharingstationid.
	 */
	@GET("/GetJourneysBike.json")
	void getJourneysBikeFromBSEnd(@Query("from") String from, @Query("to") String to,
								  @Query("departure_date") String fromDate,
								  @Query("arrival_date") String toDate,
								  @Query("tobikesharingstationid") String toBikeSharingStationId,
								  @Query("bike_road_factor") String bike_road_factor,
								  @Query("bike_strategy") String bike_strategy,
								  @Query("language") String language,
								  Callback<JourneysReponse> callback);

	/**
	 * Sends both station keys, and a null one is dropped. Example: from station "12" with to
	 * station null produces frombikesharingstationid=12 and no tobikesharingstationid, which is
	 * the same request as getJourneysBikeFromBSStart.
	 */
	@GET("/GetJourneysBike.json")
	void getJourneysBikeWithSelectedBS(@Query("from") String from, @Query("to") String to,
									   @Query("departure_date") String fromDate,
									   @Query("arrival_date") String toDate,
									   @Query("frombikesharingstationid") String fromBikeSharingStationId,
									   @Query("tobikesharingstationid") String toBikeSharingStationId,
									   @Query("bike_road_factor") String bike_road_factor,
									   @Query("bike_strategy") String bike_strategy,
									   @Query("language") String language,
									   Callback<JourneysReponse> callback);


	/**
	 * Three overloads share this URL. This one carries dates and authorized_mode, while the two
	 * below send roadwaypoints and options in the formats described in their own comments.
	 */
	@GET("/GetJourneysCar.json")
	void getJourneysCar(@Query("from") String from, @Query("to") String to,
						@Query("departure_date") String fromDate,
						@Query("arrival_date") String toDate,
						@Query("authorized_mode") String authorizedMode,
						@Query("language") String language,
						Callback<JourneysReponse> callback);


	/**
	 * Créer et joindre un trajet de type navette (comme si effectué par conducteur)
	 * @param from
	 * @param to
	 * @param roadwaypoints format de roadwaypoints : [latitude=,longitude=,parkid=,roadwayid=,price=,distance=,picnic=1];
	 * @param options :   format [shotgun=1,monaliss=0,pickup=0]
	 * @param callback
	 */
	@GET("/GetJourneysCar.json")
	void getJourneysCar(@Query("from") String from,
						@Query("to") String to,
						@Query("roadwaypoints") String roadwaypoints,
						@Query("options") String options,
						Callback<JourneysReponse> callback);



	/**
	 * Créer et joindre un trajet de type navette (comme si effectué par conducteur)
	 * use case 1 : join journey conductor without conducter point
	 * use case 2 : join other journey seeker without conductor point
	 * format de roadwaypoints : [latitude=,longitude=,parkid=,roadwayid=,price=,distance=,picnic=1];
	 * options format [shotgun=1,monaliss=0,pickup=0]
	 * @param from
	 * @param to
	 * @param options
	 * @param callback
	 */
	@GET("/GetJourneysCar.json")
	void getJourneysCar(@Query("from") String from,
						@Query("to") String to,
						@Query("options") String options,
						Callback<JourneysReponse> callback);


	/**
	 * already_checked_in and after are primitives, so they are always sent as true or false and
	 * can never be left out. park is dropped when parkId is null.
	 */
	@GET("/GetJourneysPark.json")
	void getJourneysPark(@Query("from") String from, @Query("to") String to,
						 @Query("departure_date") String fromDate,
						 @Query("arrival_date") String toDate,
						 @Query("authorized_mode") String authorizedMode,
						 @Query("park") String parkId,
						 @Query("already_checked_in") boolean already_checked_in,
						 @Query("language") String language,
						 @Query("after") boolean after,
						 Callback<JourneysReponse> callback);

	/**
	 * Same query as the overload above without park; calling that overload with a null parkId
	 * produces exactly this request.
	 */
	@GET("/GetJourneysPark.json")
	void getJourneysPark(@Query("from") String from, @Query("to") String to,
						 @Query("departure_date") String fromDate,
						 @Query("arrival_date") String toDate,
						 @Query("authorized_mode") String authorizedMode,
						 @Query("already_checked_in") boolean already_checked_in,
						 @Query("language") String language,
						 @Query("after") boolean after,
						 Callback<JourneysReponse> callback);

	/**
	 * Get Journeys for P+R
	 * Si on ne passe pas le paramètre parkandrideid, c'est à l'api de choisir le meilleur P+R
	 * Peux contenir plusieurs tronçons si il y a déjà des utilisateurs qui ont choisis ce parking (restrique la sélection)
	 */
	@GET("/GetJourneysParkAndRide.json")
	void getJourneysParkAndRide(@Query("from") String from,
                                @Query("to") String to,
                                @Query("departure_date") String fromDate,
                                @Query("arrival_date") String toDate,
                                @Query("authorized_mode") String authorizedMode,
                                @Query("language") String language,
								@Query("after") boolean after,
                                Callback<JourneysReponse> callback);

	/**
	 * Get Journeys for P+R
	 * Si on passe le paramètre parkandrideid, c'est forcé de ce parking
	 * Ne peux contenir plusieurs tronçons même si il y a déjà des utilisateurs qui ont choisis ce parking (restrique la sélection)
	 */
	@GET("/GetJourneysParkAndRide.json")
	void getJourneyParkAndRide(@Query("from") String from,
                               @Query("to") String to,
                               @Query("departure_date") String fromDate,
                               @Query("arrival_date") String toDate,
                               @Query("authorized_mode") String authorizedMode,
                               @Query("parkandrideid") String parkAndRideId,
                               @Query("language") String language,
							   @Query("after") boolean after,
                               Callback<JourneysReponse> callback);


	@GET("/GetJourneysRideSharing.json?multimodal=true")
	void getJourneyMultimodal(@Query("rssearchmode") RideSharingSearchMode searchMode,
					  @Query("ridesharingtype") String rsType,
					  @Query("from") String from,
					  @Query("to") String to,
					  @Query("departure_date") String fromDate,
					  @Query("arrival_date") String toDate,
					  @Query("language") String language,
					  @Query("minMatchingDate") String minMatchingDate,
					  @Query("maxMatchingDate") String maxMatchingDate,
					  Callback<JourneysReponse> callback);

	/**
	 * Same endpoint without the fixed multimodal flag and without the matching-date bounds; the
	 * search is described only by endpoints, dates and language.
	 */
	@GET("/GetJourneysRideSharing.json")
	void getJourneysRideSharingAd(@Query("rssearchmode") RideSharingSearchMode searchMode,
                                  @Query("ridesharingtype") String rsType,
                                  @Query("from") String from,
                                  @Query("to") String to,
                                  @Query("departure_date") String fromDate,
                                  @Query("arrival_date") String toDate,
						  		  @Query("language") String language,
							      Callback<JourneysReponse> callback);

	/**
	 * Looks up matches for an existing user journey by userjourneyid rather than by from and to;
	 * the parameter order here sets the query order, so ridesharingtype comes first.
	 */
	@GET("/GetJourneysRideSharing.json")
	void getJourneysRideSharing(@Query("ridesharingtype") String rsType,
						@Query("rssearchmode") RideSharingSearchMode searchMode,
						@Query("userjourneyid") String userJourneyId,
						@Query("language") String language,
					    Callback<JourneysReponse> callback);

	/**
	 * The argument named networkId is sent under the key operatorid. When operatorid and
	 * businessdate are both null they are omitted, and the request equals the one-argument
	 * overload below.
	 */
	@GET("/GetJourneyTimetable.json")
	void getJourneyTimetable(@Query("operatorid") String networkId, @Query("businessdate") String businessDate,
							 @Query("vehiclejourneyid") String vehicleJourneyId, Callback<VehicleJourneyResponse> callback);

	/**
	 * Sends only vehiclejourneyid.
	 */
	@GET("/GetJourneyTimetable.json")
	void getJourneyTimetable(@Query("vehiclejourneyid") String vehicleJourneyId, Callback<VehicleJourneyResponse> callback);

	/**
	 * networkId is a String here, unlike most network routes, which take an int, so the caller's
	 * text goes into the path as given, URL-encoded. The four query filters and the start time are
	 * dropped when null.
	 */
	@GET("/networks/{networkId}/journeySchedules")
	void getJourneySchedules(@Path("networkId") String networkId, @Query("stopAreaId") String stopAreaId,
							 @Query("stopPointId") String stopPointId, @Query("lineId") String lineId, @Query("destinationDisplay") String destinationDisplay,
							 @Query("startDateTime") String startDateTime, Callback<JourneySchedulesResponse> callback);




	@GET("/GetXStopTimetables.json?nb=2")
	void nextDeparturesByStopAreaId(@Query("stopareaid") String currentStopAreadId, Callback<GetXStopTimetablesResponseV2> callback);

	/**
	 * now=1 and realtime=1 are constants, the method sends nothing else, and the body is read as
	 * LinesResponse.
	 */
	@GET("/GetVehicleJourneys.json?now=1&realtime=1")
	void currentRealtimeVehicleJourneys(Callback<LinesResponse> callback);

	/**
	 * Unfiltered destinations; the overload below adds line and stop-area filters to the same URL.
	 */
	@GET("/GetDestinations.json")
	void destinations(Callback<DestinationsResponse> callback);

	/**
	 * Either filter may be null and is then omitted; with both null this is the same request as
	 * destinations.
	 */
	@GET("/GetDestinations.json")
	void destinationsByStopAndLineId(@Query("lineid") String lineId, @Query("stopareaid") String stopAreaId, Callback<DestinationsResponse> callback);

	/** ----------------------------------------
     * ----------------PRICE--------------------
     * -----------------------------------------
     */

	/**
	 * API Price
	 * @param fromTime
	 * @param toTime
	 * @param ridesharingadid
	 * @param callback
	 */
	@GET("/GetRideSharingPrice.json")
	void calculatePrice(@Query("from") String fromTime,
						@Query("to") String toTime,
						@Query("ridesharingadid") String ridesharingadid,
						Callback<PriceResponse> callback);











	/** ----------------------------------------
	 * ------------------PARK------------------
	 * -----------------------------------------
	 */

	/**
	 * /ISTransportAPI/GetRideSharingParks.json
	 * @param callback
	 */
	@GET("/GetRideSharingParks.json")
	void getRideSharingParks(Callback<RideSharingParks> callback);

	/**
	 * Parks and park-and-rides of a network are separate resources under the network path, each
	 * with its own response model.
	 */
	@GET("/networks/{networkId}/parks")
	void getParks(@Path("networkId") int networkId, Callback<ParksResponse> callback);

	@GET("/networks/{networkId}/parkAndRides")
	void getParkAndRides(@Path("networkId") int networkId, Callback<ParkAndRidesResponse> callback);

	/** ----------------------------------------
     * ------------UserJourneys------------------
     * -----------------------------------------
	 */

	@GET("/userjourneys.json")
	void getUserJourneys(@Query("userid") long userid, @Query("userjourneyid") String userJourneyId, Callback<UserJourneys> callback);

	/**
	 * userid is a primitive long and always sent, so this method cannot request upcoming journeys
	 * without a user id.
	 */
	@GET("/userjourneys/upcoming")
	void getUpcomingUserJourneys(@Query("userid") long userid, Callback<UserJourneys> callback);


	/**
	 * Overload keyed only by journey id.
	 */
	@GET("/userjourneys.json")
	void getUserJourneys(@Query("userjourneyid") String userJourneyId, Callback<UserJourneys> callback);

	/**
	 * Cree une ad
	 * plusieurs type de trajets :
	 * ponctuel-ponctuel, régulier-régulier, régulier-ponctuel, ponctuel-régulier
	 *
	 * @param callback
	 */
	@GET("/ManageRideSharingAd.json")
	void createPonctualAd(@Query("action") String action,
						  @Query("type") String type,
						  @Query("userid") long userId,
						  @Query("vehicleid") String vehicleid,
						  @Query("triptype") String triptype,
						  @Query("outmindep") String outMinDep,
						  @Query("outmaxdep") String outMaxDep,
						  @Query("retmindep") String retMinDep,
						  @Query("retmaxdep") String retMaxDep,
						  @Query("from") String from,
						  @Query("to") String to,
						  @Query("price") int price,
						  @Query("paymodes") String paymodes,
						  @Query("communityid") String communityid,
						  @Query("comment") String comment,
						  @Query("options") String options,
						  @Query("matchingnotifications") boolean matchingNotificationsEnabled,
						  Callback<CreateAdResponse> callback);

	/**
	 * Mirrors createPonctualAd but replaces the four departure windows with the calendar string;
	 * the price comes from the int argument prixCadre and is always sent.
	 */
	@GET("/ManageRideSharingAd.json")
	void createRegularAd(@Query("action") String action,
						 @Query("type") String type,
						 @Query("userid") long userId,
						 @Query("vehicleid") String vehicleid,
						 @Query("triptype") String triptype,
						 /**
						  * -Regular trip : Create a calendar from web ASP pages
						  * daysofweek xxxxxxx first bit to last bit for SundayMonday...Saturday
						  * specific_days yyyymmdd;
						  */
						 @Query("calendar") String calendar,
						 @Query("from") String from,
						 @Query("to") String to,
						 @Query("price") int prixCadre,
						 @Query("paymodes") String paymodes,
						 @Query("communityid") String communityid,
						 @Query("comment") String comment,
						 @Query("options") String options,
						 @Query("matchingnotifications") boolean matchingNotificationsEnabled,
						 Callback<CreateAdResponse> callback);


	/**
	 * userid is always sent as a long, while ridesharingadid and userlatlon drop out when null, so
	 * a call may carry either string filter, both or neither.
	 */
	@GET("/ads.json")
	void getAds(@Query("ridesharingadid") String adId,
				@Query("userid") long userId,
				@Query("userlatlon") String userPosition,
				Callback<RideSharingAds> callbakc);

	/**
	 * Retrofit reads the List type argument from the callback's declared type, so the converter
	 * builds a List of RideSharingAdCalendarDay directly, with no wrapping response object.
	 */
	@GET("/ads/{ridesharingadid}/calendar")
	void getAdCalendar(@Path("ridesharingadid") String adId,
					   @Query("userlatlon") String userPosition,
					   Callback<List<RideSharingAdCalendarDay>> callback);

	/**
 	 * METHODE CREATE NEW TRIP
 	 */
	@GET("/ManageUserJourney.json")
	void manageUserJourney(@Query("action") String action,
						   @Query("type") String type,
						   @Query("mode") int mode,
						   @Query("userid") long userId,
						   @Query("journey_id") String journey_id,
						   @Query("from") String from,
						   @Query("to") String to,
						   @Query("departure_date") String departure_date,
						   @Query("token_gcmuser") String token_gcmuser,
						   Callback<UserJourney> callback);

	/**
	 * price=-1 is fixed in the URL and goes out on every call. key carries the user id, as the
	 * inline note says, and as an int it is always sent.
	 */
	@GET("/ManageRideSharingAd.json?price=-1")
	void addStepToExistingAd(@Query("key") int key, // userid
							 @Query("action") String action,
							 @Query("ridesharingadid") String sourceAdId,
							 @Query("roadwaypoints") String roadwaypoints,
							 Callback<CreateAdResponse> callback);

	/**
	 * Unlike the creation methods, vehicleid is an int here and is always sent. The departure
	 * windows and calendar are strings that drop out when null, and price is always sent.
	 */
	@GET("/ManageRideSharingAd.json")
	void updateAd(@Query("action") String action,
				  @Query("ridesharingadid") String adId,
				  @Query("userid") long userId,
				  @Query("vehicleid") int vehicleid,
				  @Query("outmindep") String outMinDep,
				  @Query("outmaxdep") String outMaxDep,
				  @Query("retmindep") String retMinDep,
				  @Query("retmaxdep") String retMaxDep,
				  /**
				   * -Regular trip : Create a calendar from web ASP pages
				   * daysofweek xxxxxxx first bit to last bit for SundayMonday...Saturday
				   * specific_days yyyymmdd;
				   */
				  @Query("calendar") String calendar,
				  @Query("price") int price,
				  @Query("paymodes") String paymodes,
				  @Query("communityid") String communityid,
				  @Query("comment") String comment,
				  @Query("options") String options,
			      @Query("matchingnotifications") boolean matchingNotificationsEnabled,
				  Callback<CreateAdResponse> callback);

	/**
	 * The trailing slash stays in the final URL after the ad id is put in. ResponseCallback
	 * receives the raw Response, with no body conversion.
	 */
	@DELETE("/ads/{ridesharingadid}/")
	void deleteAd(@Path("ridesharingadid") String adId,
				  ResponseCallback callback);

	/**
	 * Uses the same ManageRideSharingAd.json URL as ad creation, update and step addition; on the
	 * wire only the action value and the smaller parameter set set it apart.
	 */
	@GET("/ManageRideSharingAd.json")
	void disableAds(@Query("key") int key, // userid
					@Query("action") String action,
					@Query("ridesharingadid") String sourceAdId,
					Callback<CreateAdResponse> callback);

	/**
	 * Requete de demande de co-voiturage
	 * @param action
	 * @param fromUjId
	 * @param toUjId
	 * @param fromLatLon
	 * @param toLatLon
	 * @param callback
	 */
	@GET("/SendRideSharingRequest.json")
	void sendRideSharingRequest(@Query("action") String action,
								@Query("fromujid") String fromUjId,
			                    @Query("toujid") String toUjId,
				                @Query("from_address") String fromLatLon,
			                    @Query("to_address") String toLatLon,
			                    Callback<Object> callback);





	/**
	 * Uses the same List-typed callback as getAdCalendar, but the id goes into a journeys path
	 * instead of an ads path.
	 */
	@GET("/journeys/{journeyid}/calendar")
	void getRideSharingAdCalendar(@Path("journeyid") String journeyId, Callback<List<RideSharingAdCalendarDay>> calendarDays);

	/**
	 * The whole list is serialized as the request body, so an empty list is still posted rather
	 * than skipped.
	 */
	@POST("/CheckPlaces.json")
	void checkPlaces(@Body List<Place> placeList, Callback<CheckPlacesResponse> callback);




	/**
	 * The first argument, despite its name, fills {userJourneyId}, and the second fills
	 * {rideSharingRequestId}; both must be non-null. The callback gets the raw Response without
	 * conversion.
	 */
	@POST("/userjourneys/{userJourneyId}/ridesharingrequests/{rideSharingRequestId}/rating")
	void rateRideSharing(@Path("userJourneyId") String rideSharingRequestId,
                         @Path("rideSharingRequestId") String ridesharingRequestId,
                         @Body UserJourneyRatingRequest rating, Callback<Response> callback);

	/**
	 * The id argument fills {userJourneyId}, whatever the parameter is called, and the raw
	 * Response is passed back unconverted.
	 */
	@DELETE("/userjourneys/{userJourneyId}")
	void cancelUserJourney(@Path("userJourneyId") String rideSharingRequestId, Callback<Response> callback);


	/**
	 * A TypedOutput body is written verbatim and bypasses the converter, so the caller supplies
	 * both the bytes and their MIME type.
	 */
	@POST("/userjourneys/{userJourneyId}/refund")
	void refundUserJourney(@Path("userJourneyId") String rideSharingRequestId,
						   @Body TypedOutput refundRequest, Callback<Response> callback);


	/**
	 * Activer manuellement le conducteur pour un trajet de type REGULIER, change le statut en doing et renvoi à un page web type APK
	 * Remplacement des notifications push et des tracker
	 * @param action
	 * @param rideSharingAdId
	 * @param callback
	 */
	@POST("/ads/{ridesharingadid}/manual_requests")
	void sendRideSharingManualRequest(@Query("action") String action,
									  @Path("ridesharingadid") String rideSharingAdId, @Body RideSharingManualRequestAd requestRideSharingAd, Callback<Response> callback);

	/**
	 * Envoi une demande de covoiturage
	 * Remplacement des notifications push et des tracker
	 * @param action
	 * @param rideSharingRequestRequest
	 * @param callback
	 */
	@POST("/ridesharingrequests.json")
	void sendRideSharingRequest(@Query("action") String action,
							    @Body RideSharingRequestRequest rideSharingRequestRequest, Callback<Object> callback);

	/**
	 * Annule une demande de covoiturage
	 * Remplacement des notifications push et des tracker
	 * @param action
	 * @param requestRideSharingAd
	 * @param callback
	 */
	@POST("/ads/{ridesharingadid}/requests")
	void sendRideSharingRequest(@Query("action") String action,
                                @Path("ridesharingadid") String rideSharingAdId,
                                @Body RideSharingRequestAd requestRideSharingAd,
                                ResponseCallback callback);

	/**
	 * Recupere toutes les actualités en day de data/news/...
	 * */
	@GET("/feeds/news/rss")
	void getNewsFeed(Callback<RSSFeed> callback) throws RetrofitError;




	/** ----------------------------------------
	 * ----------------STOPAREAS----------------
	 * -----------------------------------------
	 */

	@GET("/GetStopAreas.json")
	void getStopAreasByName(@Query("searchname") String searchName ,Callback<StopAreasResponse> callback);


	/**
	 * The wider of two overloads on the stop-areas URL: it adds limit and search. scholar and
	 * limit are ints and always sent; lat, lon and the string filters are omitted when null.
	 */
	@GET("/networks/{networkId}/stopAreas")
	void getStopAreas(@Path("networkId") int networkId, @Query("subNetworks") String subNetworkId,
					  @Query("context") String context, @Query("scholar") int scholar, @Query("limit") int limit,
					  @Query("search") String search, @Query("lat") Double lat, @Query("lon") Double lon,
                      Callback<StopAreasResponse> callback);

	/**
	 * Same request as above without limit and search; scholar is still always sent.
	 */
	@GET("/networks/{networkId}/stopAreas")
	void getStopAreas(@Path("networkId") int networkId, @Query("subNetworks") String subNetworkId,
					  @Query("context") String context, @Query("scholar") int scholar,
					  @Query("lat") Double lat, @Query("lon") Double lon,
					  Callback<StopAreasResponse> callback);

	/** ----------------------------------------
	 * ------------STOPAREAS - PROXIMITY-------------
	 * -----------------------------------------
	 */

	@GET("/networks/{networkId}/proximity")
	void getProximities(@Path("networkId") int networkId, @Query("accessibility") boolean accessibility,  @Query("lat") double lat,  @Query("lon") double lon, @Query("precision") double precision,  @Query("scholar") int scholar, Callback<ProximitiesResponse> callback);

	/** ----------------------------------------
	 * ------------STOPPOINTS-------------
	 * -----------------------------------------
	 */

	@GET("/networks/{networkId}/lines/{lineId}/stopPoints/{stopPointId}")
	void getStopPointsInfo(@Path("networkId") int networkId, @Path("lineId") String lineId, @Path("stopPointId") String stopPointId, Callback<StopPointsResponse> callback);

	/** ----------------------------------------
	 * ------------SCHEDULES----------------
	 * -----------------------------------------
	 */

	@GET("/networks/{networkId}/stopAreas/{stopAreaId}/schedules.json")
	void getSchedules(@Path("networkId") int networkId, @Path("stopAreaId") String stopAreaId, @Query("direction") String direction,  @Query("walkFrom") String walkFrom,  @Query("walkTo") String walkTo, Callback<NextDeparturesResponse> callback);

	/**
	 * The getSchedules query with the line added as an extra path segment; direction, walkFrom and
	 * walkTo drop out when null.
	 */
	@GET("/networks/{networkId}/lines/{lineId}/stopAreas/{stopAreaId}/schedules.json")
	void getSchedulesWithLine(@Path("networkId") int networkId, @Path("lineId") String lineId, @Path("stopAreaId") String stopAreaId, @Query("direction") String direction,  @Query("walkFrom") String walkFrom,  @Query("walkTo") String walkTo, Callback<NextDeparturesResponse> callback);

	/**
	 * Same URL as getSchedulesWithLine, but sends displayName instead of direction and the walk
	 * points.
	 */
	@GET("/networks/{networkId}/lines/{lineId}/stopAreas/{stopAreaId}/schedules.json")
	void getSchedulesWithDisplayName(@Path("networkId") int networkId, @Path("lineId") String lineId, @Path("stopAreaId") String stopAreaId, @Query("displayName") String displayName, Callback<NextDeparturesResponse> callback);

	/**
	 * Schedules addressed by stop point under a line, with the same optional direction and walk
	 * parameters as the stop-area variants.
	 */
	@GET("/networks/{networkId}/lines/{lineId}/stopPoints/{stopPointId}/schedules")
	void getSchedulesStopPointDirection(@Path("networkId") int networkId, @Path("lineId") String lineId, @Path("stopPointId") String stopPointId, @Query("direction") String direction,  @Query("walkFrom") String walkFrom,  @Query("walkTo") String walkTo, Callback<NextDeparturesResponse> callback);



	/**
	 * Adds the destination stop area as a path segment after /to/; all four path values must be
	 * non-null.
	 */
	@GET("/networks/{networkId}/lines/{lineId}/stopAreas/{stopAreaId}/to/{toStopAreaId}/schedules.json")
	void getSchedulesDirect(@Path("networkId") int networkId, @Path("lineId") String lineId, @Path("stopAreaId") String stopAreaId, @Path("toStopAreaId") String toStopAreaId, @Query("direction") String direction, Callback<NextDeparturesResponse> callback);

	/**
	 * Stop-point schedules with no line segment and no query filters.
	 */
	@GET("/networks/{networkId}/stopPoints/{stopPointId}/schedules")
	void getSchedulesStopPointWithoutLine(@Path("networkId") int networkId, @Path("stopPointId") String stopPointId, Callback<NextDeparturesResponse> callback);

	/**
	 * date is optional; when it is null, no date parameter is sent.
	 */
	@GET("/networks/{networkId}/lines/{lineId}/stopAreas/{stopAreaId}/timesheets.json")
	void getStopTimesheet(@Path("networkId") int networkId, @Path("lineId") String lineId, @Path("stopAreaId") String stopAreaId, @Query("date") String date, Callback<TimesheetV2> callback);

	/**
	 * Same timesheet model as the stop-area form, addressed by stop point, with direction and date
	 * both optional.
	 */
	@GET("/networks/{networkId}/lines/{lineId}/stopPoints/{stopPointId}/timesheets")
	void getStopDirectionTimesheet(@Path("networkId") int networkId, @Path("lineId") String lineId, @Path("stopPointId") String stopPointId, @Query("direction") String direction, @Query("date") String date,  Callback<TimesheetV2> callback);

	/**
	 * Uses the query key day where the two timesheet methods above use date.
	 */
	@GET("/networks/{networkId}/lines/{lineId}/stopAreas/{stopAreaId}/to/{toStopAreaId}/timesheets.json")
	void getTwoStopsTimesheet(@Path("networkId") int networkId, @Path("lineId") String lineId, @Path("stopAreaId") String stopAreaId, @Path("toStopAreaId") String toStopAreaId, @Query("day") String day, Callback<TimesheetV2> callback);


	/**
	 * nbnextdepartures=2 is fixed in the URL. The body is a list of requests, so departures for
	 * several stops come back from a single POST.
	 */
	@POST("/timetables/nextdepartures.json?nbnextdepartures=2")
	void nextDepartures(@Body List<NextDeparturesRequest> request, Callback<NextDeparturesByStopAreasResponse> callback);




	/** ----------------------------------------
	 *------------------ User --------------------
	 *-----------------------------------------
	 */

	@Headers("Content-Type: application/json")
	@POST("/gcm/")
	void registerFCMToken(@Query("client") String devtoken,
						  @Body RegisterFCMTokenRequest registerFCMTokenRequest,
						  Callback<Object> callback);


	/**
	 * The token is a path value and is URL-encoded, so any character outside the unreserved set is
	 * escaped before the DELETE is sent.
	 */
	@DELETE("/gcm/{token}")
	void unRegisterGcm(@Path("token") String token, Callback<Object> callback);


	/**
	 * The numeric user id fills the {username} placeholder, converted with its decimal string
	 * form.
	 */
	@DELETE("/users/{username}")
	void deleteUser(@Path("username") long idUser, ResponseCallback callback);

	/**
	 * limit is a primitive and always sent; search drops out when null.
	 */
	@GET("/GetPlaces.json")
	void getPlaces(@Query("search") String search, @Query("limit") int limit, Callback<PlacesResponse> callback);

	/**
	 * The body is serialized by the converter, and the raw Response comes back unconverted.
	 */
	@POST("/networks/{networkId}/stopPoints/{stopPointId}/crowdsourcing/location")
	void improveStopPointLocation(@Path("networkId") int networkId, @Path("stopPointId") String stopPointId, @Body ImproveStopPointLocationRequest improveStopPointLocationRequest, Callback<Response> callback);

	/**
	 * Events for a community.
	 */
	@GET("/events.json")
	void getEvents(@Query("communityId") String communityId, Callback<EventsResponse> callback);


	/**
	 * Uses lines.json and reads the reply into LinesWithDisruptionsResponse, unlike
	 * getLinesWithMode on /lines, so similar filters yield a model that carries disruptions.
	 */
	@GET("/networks/{networkId}/lines.json")
	void getLinesAndDisruptionsWithMode(@Path("networkId") int networkId, @Query("modes") String modes, @Query("search")
										String search, Callback<LinesWithDisruptionsResponse> linesResponseCallback);

	/**
	 * The locality id is a path value and must be non-null.
	 */
	@GET("/networks/{networkId}/localities/{localityId}/lines")
	void getLinesAndDisruptionsFromLocality(@Path("networkId") int networkId, @Path("localityId") String localityId,
											Callback<LinesWithDisruptionsResponse> callback);

	/**
	 *
	 * @param networkId
	 * @param search (optionnel)
	 * @param limit  (optionnel)
	 * @param callback
	 */
	@GET("/networks/{networkId}/localities")
	void getLocalities(@Path("networkId") int networkId, @Query("limit") int limit, @Query("search") String search,
					   @Query("lat") Double lat, @Query("lon") Double lon,
					   Callback<LocalitiesResponse> callback);



	/**
	 * Adding posts to the subscribers collection, while updating posts to the subscriber's own
	 * path; both send the same AlertingRequestBody type.
	 */
	@POST("/networks/{networkId}/alerting/subscribers")
	void addAlertingSubscriber(@Path("networkId") int networkId, @Body AlertingRequestBody alertingRequestBody, Callback<AlertingSubscriberResponse> callback);

	@POST("/networks/{networkId}/alerting/subscribers/{subscriberId}")
	void updateAlertingSubscriber(@Path("networkId") int networkId, @Path("subscriberId") String subscriberId, @Body AlertingRequestBody alertingRequestBody, Callback<AlertingSubscriberResponse> callback);

	@DELETE_WITH_BODY("/networks/{networkId}/alerting/subscribers/{subscriberId}")
	void deleteAlertingSubscriber(@Path("networkId") int networkId, @Path("subscriberId") String subscriberId, @Body AlertingRequestBody alertingRequestBody, Callback<AlertingSubscriberResponse> callback);


	/**
	 * Reads one subscriber by id into the same response model the add, update and delete calls
	 * return.
	 */
	@GET("/networks/{networkId}/alerting/subscribers/{subscriberId}")
	void getAlertingSubscriber(@Path("networkId") int networkId, @Path("subscriberId") String subscriberId, Callback<AlertingSubscriberResponse> callback);

	/**
	 * Returns a single LinesDisruption rather than a wrapper response.
	 */
	@GET("/networks/{networkId}/disruptions/{disruptionId}")
	void getDisruption(@Path("networkId") int networkId, @Path("disruptionId") String disruptionId, Callback<LinesDisruption> callback);

	/**
	 * The trailing slash is kept. subNetworksJson is sent under the key subNetworks and
	 * URL-encoded like any query value, so braces and quotes in JSON text arrive escaped.
	 */
	@GET("/networks/{networkId}/disruptions/")
	void getGeneralDisruptions(@Path("networkId") int networkId, @Query("subNetworks") String subNetworksJson, @Query("context") String requestContext, Callback<DisruptionsResponse> callback);

	/**
	 * Board for the whole network, with no query parameters.
	 */
	@GET("/networks/{networkId}/disruptions/board.json")
	void getLinesDisruptionsBoard(@Path("networkId") int networkId, Callback<LinesDisruptionsResponse> callback);

	/**
	 * Per-subnetwork board, read into the raw subnetwork model.
	 */
	@GET("/networks/{networkId}/disruptions/boards/subNetworks.json")
	void getSubnetworkLinesDisruptionsBoard(@Path("networkId") int networkId, Callback<SubNetworksLinesDisruptionsRawResponse> callback);

	/**
	 * The argument named lineId is sent under the key impactExtCode.
	 */
	@GET("/networks/{networkId}/monitoring/notificationDetails")
	void monitoringDetail(@Path("networkId") int networkId, @Query("impactExtCode") String lineId, Callback<NotificationDisruption> callback);

	/**
	 * A null station id omits the filter.
	 */
	@GET("/GetBikeSharingStations.json")
	void getBikeSharingStations(@Query("bikesharingstationid") String stationId, Callback<BikeSharingStationsResponse> callback);

	/**
	 * Same pattern as the bike-sharing call: a null station id omits the filter.
	 */
	@GET("/GetCarSharingStations.json")
	void getCarSharingStations(@Query("carsharingstationid") String stationId, Callback<CarSharingStationsResponse> callback);

	/**
	 * A POST whose body is the serialized request, with the reply parsed as QRCodeActionResponse.
	 */
	@POST("/networks/{networkId}/qrcode/action")
	void getQRCodeAction(@Path("networkId") int networkId, @Body QRCodeActionRequest request, Callback<QRCodeActionResponse> callback);

	@GET("/GetAirports.json")
	void getAirports(Callback<AirportResponse> callback);

	/**
	 * Arrivals are filtered by arrivaldate; the departures call below uses departuredate, and both
	 * send the flight reference as airlineflight.
	 */
	@GET("/GetFlightArrivals.json")
	void getFlightArrivals(@Query("airlineflight") String reference, @Query("arrivaldate") String date, Callback<FlightsResponse> callback);

	@GET("/GetFlightDepartures.json")
	void getFlightDepartures(@Query("airlineflight") String reference, @Query("departuredate") String date, Callback<FlightsResponse> callback);

	/**
	 * Stop-area and stop-point accessibility share the AccessibilityInfo model and an optional
	 * date query.
	 */
	@GET("/networks/{networkId}/stopAreas/{stopAreaId}/accessibilityInfo.json")
	void getStopAreaAccesibilityInfo(@Path("networkId") int networkId, @Path("stopAreaId") String stopAreaId, @Query("date") String date, Callback<AccessibilityInfo> callback);

	@GET("/networks/{networkId}/stopPoints/{stopPointId}/accessibilityInfo.json")
	void getStopPointAccesibilityInfo(@Path("networkId") int networkId, @Path("stopPointId") String stopPointId, @Query("date") String date, Callback<AccessibilityInfo> callback);

	/**
	 * stopAreaIds is one string, so several ids have to be joined by the caller before the call.
	 */
	@GET("/networks/{networkId}/elevators")
	void getStopAreaElevatorsInfo(@Path("networkId") int networkId, @Query("stopAreaIds") String stopAreaIds, Callback<StopAreasCrowdSourcingElevatorInfoResponse> callback);


	/**
	 * The report is the serialized body, and the raw Response comes back unconverted.
	 */
	@POST("/networks/{networkId}/elevators/{elevatorId}/crowdsourcing/status")
	void reportElevatorStatus(@Path("networkId") int networkId,
							  @Path("elevatorId") String elevatorId,
							  @Body ReportElevatorRequest elevatorRequest,
							  Callback<Response> callback);

	/**
	 * Synchronous: it blocks the calling thread and throws the unchecked RetrofitError on failure.
	 * Both coordinates are primitives and always sent.
	 */
	@GET("/places/reverse")
	ISAddress reverseGeocode(@Query("lat") double latitude, @Query("lon") double longitude) throws RetrofitError;


	/**
	 * Synchronous like reverseGeocode. accuracy, speed and bearing are doubles and always sent,
	 * while the string parameters drop out when null.
	 */
	@GET("/UpdateRide.json")
	UserJourney updateRide(@Query("action") String action,
						   @Query("userjourneyid") String userjourneyid,
						   @Query("position") String position,
						   @Query("accuracy") double accuracy,
						   @Query("speed") double speed,
						   @Query("bearing") double bearing,
						   @Query("updatedate") String updateDate);


	/**
	 * Parsed into SubNetworksResponse, the same model getSubNetworks uses below.
	 */
	@GET("/networks/{networkId}/messages")
	void getMessages(@Path("networkId") int networkId, Callback<SubNetworksResponse> callback);


	/**
	 * The trailing slash is kept, and from and to are omitted when null.
	 */
	@GET("/networks/{networkId}/walkPath/")
	void getWalkPath(@Path("networkId") int networkId, @Query("from") String from, @Query("to") String to, Callback<WalkPathResponse> callback);


	@GET("/networks/{networkId}/subNetworks")
	void getSubNetworks(@Path("networkId") int networkId, Callback<SubNetworksResponse> callback);

	/**
	 * lat and lon are Strings here, so the caller decides how coordinates are formatted; they are
	 * omitted when null, while limit is always sent.
	 */
	@GET("/networks/{networkId}/places.json")
	void getEnhancedPlaces(@Path("networkId") int networkId, @Query("search") String search,
								   @Query("limit") int limit,
								   @Query("lat") String latitude,
								   @Query("lon") String longitude,
								   Callback<EnhancedPlacesResponse> callback);

	/**
	 * The callback's List type makes the converter return the notifications directly, with no
	 * wrapper.
	 */
	@GET("/notifications/")
	void getNotifications(Callback<List<Notification>> callback);

	/**
	 * A DELETE on the notification's own path.
	 */
	@DELETE("/notifications/{id}")
	void archiveNotification(@Path("id") String id, Callback<Response> callback);

	/**
	 * The caller supplies the body bytes and MIME type through TypedOutput, which bypasses the
	 * converter.
	 */
	@POST("/notifications/{id}")
	void readNotification(@Path("id") String id, @Body TypedOutput empty, Callback<Response> callback);

	/**
	 * Same TypedOutput body as readNotification, but posted to the collection path instead of one
	 * notification's path.
	 */
	@POST("/notifications/")
	void readAllNotifications(@Body TypedOutput empty, Callback<Response> callback);

	/**
	 * This and replyToJourney both POST to /userjourneys; on the wire only the body shape differs,
	 * a single object here and a list below.
	 */
	@POST("/userjourneys")
	void createUserJourneyFromSearch(@Body CreateUserJourneyRequest request, Callback<UserJourney> callback);

	/**
	 * Sends a list of requests and reads back a list of UserJourney through the callback's generic
	 * type.
	 */
	@POST("/userjourneys")
	void replyToJourney(@Body List<ReplyToJourneyRequest> requests, Callback<List<UserJourney>> callback);
}
