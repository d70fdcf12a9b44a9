package com.calberio.data.transport

/**
 * Each constant wraps the wire code it matches; several differ from the constant name, e.g.
 * TRAMWAY is "TRAM" and RER is "RAPIDTRANSIT".
 */
enum class Modes(var mode: String?) {
    BUS("BUS"),
    COACH("COACH"),
    METRO("METRO"),
    FERRY("FERRY"),
    FUNICULAR("FUNICULAR"),
    TRAMWAY("TRAM"),
    RER("RAPIDTRANSIT"),
    TRAIN("TRAIN"),
    RAILSHUTTLE("RAILSHUTTLE"),
    SHUTTLE("SHUTTLE"),
    BIKE("BIKESHARING"),
    PBIKE("BIKE"),
    DRIVE("DRIVE"),
    PARK("PARK"),
    AIRPARK("AIRPARK"),
    CAR("CAR"),
    CARSHARINGSTATION("CARSHARINGSTATION"),
    PARKANDRIDE("PARKANDRIDE"),
    PRIVATETAXI("PRIVATETAXI"),
    RSP("RIDESHARINGPARK"),
    WALK("WALK"),
    FLIGHT("FLIGHT"),
    CHECK("CHECK"),
    AIRSECURITY("AIRSECURITY"),
    GATE("GATE"),
    AIRRESUME("AIRRESUME"),
    RIDESHARING("RIDESHARING"),
    RIDESHARINGAD("RIDESHARINGAD"),
    BIKESHARINGSTATION("BIKESHARINGSTATION"),
    TRAIN_RAPIDTRANSIT("TRAIN_RAPIDTRANSIT"),
    AIRPORT("AIRPORT"),
    BIKES("META_MODE_ALL_BIKES"),
    BIKE_PARK("BIKE_PARK"),
    RIDESHARINGCHECKIN("RIDESHARINGCHECKIN"),
    RIDESHARINGCHECKOUT("RIDESHARINGCHECKOUT"),
    CARCHECKIN("CARCHECKIN"),
    CARSTREETPARK("CARSTREETPARK"),
    TOD("TOD"),
    AERIALLIFT("AERIALLIFT");

    /**
     * Only RER gets a spoken form; every other mode returns its code unchanged.
     */
    val modeForAccessiblity: String?
        get() = if (mode == RER.mode) "R.E.R" else mode

    companion object {
        /**
         * Any code that matches no constant, including null, falls back to WALK rather than
         * failing.
         */
        fun fromEnum(mode: String?): Modes {
            var modeRes = WALK
            for (modes in values()) {
                if (modes.mode == mode) {
                    modeRes = modes
                    break
                }
            }
            return modeRes
        }

        /**
         * RAILSHUTTLE is not counted here, though PUBLIC_TRANSPORT_MODES includes it.
         */
        fun isPT(mode: String?): Boolean {
            return BUS.mode == mode
                    || TRAIN.mode == mode
                    || RER.mode == mode
                    || METRO.mode == mode
                    || TRAMWAY.mode == mode
                    || FERRY.mode == mode
                    || FUNICULAR.mode == mode
                    || COACH.mode == mode
                    || TRAIN_RAPIDTRANSIT.mode == mode
                    || TOD.mode == mode
        }

        /**
         * Differs from isPT by also containing RAILSHUTTLE.
         */
        val PUBLIC_TRANSPORT_MODES = listOf(
            BUS, RAILSHUTTLE, TRAIN, METRO, TRAMWAY, COACH, RER, FERRY, FUNICULAR, TRAIN_RAPIDTRANSIT, TOD
        )
    }
}
