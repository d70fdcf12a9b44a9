/*
 * Enumerates travel modes, plus parking, sharing, rental and check-in or check-out variants, as a
 * fixed set of constants whose declaration order sets each ordinal.
 */
package com.`is`.android.favorites.domain

enum class ISMode {
    AIRPORT,
    WALK,
    FREE,
    METRO,
    TRAM,
    TRAMWAY,
    FERRY,
    FUNICULAR,
    BUS,
    COACH,
    BIKE,
    BIKESHARING,
    CAR,
    TRAIN,
    LOCALTRAIN,
    RAILSHUTTLE,
    RAPIDTRANSIT,
    TRAIN_RAPIDTRANSIT,
    SHUTTLE,
    PARKANDRIDE,
    PARK,
    AIRPARK,
    FLIGHT,
    RIDESHARING,
    RIDESHARING_EXTERNAL,
    RIDESHARINGAD,
    BIKESHARINGSTATION,
    CARRENTAL,
    CARRENTALCHECKIN,
    CARRENTALCHECKOUT,
    RIDESHARINGCHECKIN,
    RIDESHARINGCHECKOUT,
    CARCHECKIN,
    CARSTREETPARK,
    PRIVATETAXI,
    BIKES,
    AERIALLIFT,
    UNKNOWN
}
