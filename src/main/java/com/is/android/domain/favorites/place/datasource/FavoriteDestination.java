/*
 * Wraps a POI as a user favorite, adding an id, a sort position, a display name and an icon enum.
 * Static lookup tables turn that icon into drawable and string resource ids. Equality combines the
 * POI part with icon, sort position and name. Instances travel between Android components as a
 * Parcelable: the superclass writes its POI data first, then the favorite fields follow in a fixed
 * order.
 */
package com.is.android.domain.favorites.place.datasource;

import android.os.Parcel;
import android.os.Parcelable;

import com.is.android.R;
import com.is.android.domain.poi.POI;
import com.is.android.domain.poi.POI.POIMode;
import com.is.android.favorites.repository.local.db.entity.FavoritePlace;

public class FavoriteDestination extends POI {

	/**
	 * Parcelled with the other favorite fields; the database helper tracks rows through the POI's
	 * own database id instead.
	 */
	private int id;
	private String favoriteName;
	private FavoritePlace.Icon iconFavId;
	/**
	 * Position in the favorites list; the database helper treats a negative value as not yet
	 * placed and assigns the next position on insert.
	 */
	private int sortId;

	/**
	 * Sets address mode; the other constructors leave the mode as the POI superclass sets it,
	 * unless a source POI is given.
	 */
	public FavoriteDestination() {
		setMode(POIMode.ADDRESS);
	}

	public FavoriteDestination(FavoritePlace.Icon iconFavId, String favoriteName) {
		this.favoriteName = favoriteName;
		this.iconFavId = iconFavId;
	}

	/**
	 * Takes the mode and, when non-null, the data of poi; a null poi yields a favorite carrying
	 * only name and icon.
	 */
	public FavoriteDestination(FavoritePlace.Icon icon, String favoriteName, POI poi) {
		this.favoriteName = favoriteName;
		this.iconFavId = icon;
		if (poi != null) {
			this.setMode(poi.getMode());
			if (poi.getData() != null) {
				this.setData(poi.getData());
			}
		}
	}

	public FavoritePlace.Icon getIconFavId() {
		return iconFavId;
	}

	public void setIconFavId(FavoritePlace.Icon iconFavId) {
		this.iconFavId = iconFavId;
	}

	public String getFavoriteName() {
		return favoriteName;
	}

	public void setFavoriteName(String favoriteName) {
		this.favoriteName = favoriteName;
	}

	/**
	 * Same table as the static overload below, applied to this favorite's icon. iconFavId must be
	 * non-null, since switching on a null enum throws NullPointerException; UNSET and any other
	 * unlisted value fall back to the star drawable.
	 */
	public int getRealIconId() {
		switch (iconFavId) {
			case HOME:
				return R.drawable.ic_fav_home;
			case WORK:
				return R.drawable.ic_fav_work;
			case SCHOOL:
				return R.drawable.ic_fav_school;
			case AIRPORT:
				return R.drawable.ic_fav_airport;
			case STAR:
				return R.drawable.ic_fav_star;
			case SPORT:
				return R.drawable.ic_fav_sport;
			case UNIVERSITY:
				return R.drawable.ic_fav_university;
			case SHOP:
				return R.drawable.ic_fav_shop;
			case TRAIN:
				return R.drawable.ic_fav_train;
			case PARKANDRIDE:
				return R.drawable.ic_fav_pr;
			default:
				return R.drawable.ic_fav_star;
		}
	}

	public static int getRealIconId(FavoritePlace.Icon iconFavId) {
		switch (iconFavId) {
			case HOME:
				return R.drawable.ic_fav_home;
			case WORK:
				return R.drawable.ic_fav_work;
			case SCHOOL:
				return R.drawable.ic_fav_school;
			case AIRPORT:
				return R.drawable.ic_fav_airport;
			case STAR:
				return R.drawable.ic_fav_star;
			case SPORT:
				return R.drawable.ic_fav_sport;
			case UNIVERSITY:
				return R.drawable.ic_fav_university;
			case SHOP:
				return R.drawable.ic_fav_shop;
			case TRAIN:
				return R.drawable.ic_fav_train;
			case PARKANDRIDE:
				return R.drawable.ic_fav_pr;
			default:
				return R.drawable.ic_fav_star;
		}
	}

	/**
	 * Returns a string resource id, not text. HOME and TRAIN use dedicated default-name resources,
	 * unlike the content description lookup, which maps them to R.string.home and R.string.train.
	 */
	public static int getDefaultName(FavoritePlace.Icon iconFavId) {
		switch (iconFavId) {
			case HOME:
				return R.string.favorite_default_name_home;
			case WORK:
				return R.string.work;
			case SCHOOL:
				return R.string.school;
			case AIRPORT:
				return R.string.airport;
			case STAR:
				return R.string.star;
			case SPORT:
				return R.string.sport;
			case UNIVERSITY:
				return R.string.university;
			case SHOP:
				return R.string.shop;
			case TRAIN:
				return R.string.fav_train_default_name;
			case PARKANDRIDE:
				return R.string.parkandride;
			default:
				return R.string.star;
		}
	}

	/**
	 * Text resource for describing an icon; PARKANDRIDE is described as public transport, and
	 * unlisted icons such as UNSET get the generic favorite string.
	 */
	public static int getFavoriteContentDescription(FavoritePlace.Icon iconFavId) {
		switch (iconFavId) {
			case HOME:
				return R.string.home;
			case WORK:
				return R.string.work;
			case SCHOOL:
				return R.string.school;
			case AIRPORT:
				return R.string.airport;
			case STAR:
				return R.string.star;
			case SPORT:
				return R.string.sport;
			case UNIVERSITY:
				return R.string.university;
			case SHOP:
				return R.string.shop;
			case TRAIN:
				return R.string.train;
			case PARKANDRIDE:
				return R.string.public_transport;
			default:
				return R.string.favorite;
		}
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getSortId() {
		return sortId;
	}

	public void setSortId(int sortId) {
		this.sortId = sortId;
	}

	@Override
	public boolean equals(Object o) {
		// Equality needs the POI part to match per super.equals, then the same icon, sort position
		// and favorite name; id takes no part.
		if (super.equals(o) && this.iconFavId == ((FavoriteDestination) o).iconFavId) {
			FavoriteDestination favo = (FavoriteDestination) o;
			if (sortId == favo.sortId) {
				if (favoriteName.equals(favo.getFavoriteName())) {
					return true;
				}
			}

		}

		return false;
	}

	@Override
	public int hashCode() {
		// Built from the fields compared in equals, so equal objects share a hash whatever their id.
		int result = iconFavId != null ? iconFavId.hashCode() : 0;
		result = 31 * result + sortId;
		result = 31 * result + (favoriteName != null ? favoriteName.hashCode() : 0);
		return result;
	}

	public static final Parcelable.Creator<FavoriteDestination> CREATOR = new Parcelable.Creator<FavoriteDestination>() {

		@Override
		public FavoriteDestination createFromParcel(Parcel source) {
			return new FavoriteDestination(source);
		}

		@Override
		public FavoriteDestination[] newArray(int size) {
			return new FavoriteDestination[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Field order here must match the Parcel constructor exactly: superclass data, id, sortId,
		// name, then the icon by enum name. iconFavId must be non-null for name().
		super.writeToParcel(out, flags);
		out.writeInt(id);
		out.writeInt(sortId);
		out.writeString(favoriteName);
		out.writeString(iconFavId.name());
	}

	protected FavoriteDestination(Parcel in) {
		super(in);
		id = in.readInt();
		sortId = in.readInt();
		favoriteName = in.readString();
		// valueOf throws IllegalArgumentException if the parcelled text is not an Icon constant
		// name, so writer and reader must share the same enum.
		iconFavId = FavoritePlace.Icon.valueOf(in.readString());
	}
}
