/*
 * Groups the four kinds of favourite into one object, each kind in its own list. Every list is
 * null until its setter is called, and the setters store the caller's list without copying it.
 */
package com.is.android.favorites.repository.local.db.entity;

import java.util.List;

public class Favorites {
    private List<FavoritePlace> places;
    private List<FavoriteLine> lines;
    private List<FavoriteSchedule> schedules;
    /**
     * Saved journey searches are held under the name "journeys", so the getter and setter names
     * differ from the FavoriteSearch element type.
     */
    private List<FavoriteSearch> journeys;

    public List<FavoritePlace> getPlaces() {
        return places;
    }

    public void setPlaces(List<FavoritePlace> places) {
        this.places = places;
    }

    public List<FavoriteLine> getLines() {
        return lines;
    }

    public void setLines(List<FavoriteLine> lines) {
        this.lines = lines;
    }

    public List<FavoriteSchedule> getSchedules() {
        return schedules;
    }

    public void setSchedules(List<FavoriteSchedule> schedules) {
        this.schedules = schedules;
    }

    public List<FavoriteSearch> getJourneys() {
        return journeys;
    }

    public void setJourneys(List<FavoriteSearch> journeys) {
        this.journeys = journeys;
    }
}
