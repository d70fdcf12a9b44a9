/*
 * Holds one typed option, an id with a datatype code, an int value and a string value, as
 * Gson-exposed fields, and lets Android pass it between components by flattening it into a Parcel
 * and rebuilding it through CREATOR.
 */
package com.is.android.domain.network;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class GenericOptions implements Parcelable {

	@Expose
	private int datatype;
	@Expose
	private int valueint1;
	@Expose
	private String valuechar1;
	@Expose
	private String id;



	public GenericOptions() {
	}

	public int getDatatype() {
		return datatype;
	}

	public void setDatatype(int value) {
		this.datatype = value;
	}

	public int getValueint1() {
		return valueint1;
	}

	public void setValueint1(int value) {
		this.valueint1 = value;
	}

	public String getValuechar1() {
		return valuechar1;
	}

	public void setValuechar1(String value) {
		this.valuechar1 = value;
	}


	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes id, datatype, valueint1, valuechar1 in that order; the Parcel constructor reads the
	 * same sequence, so reordering either side alone mixes up the values.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.id);
		dest.writeInt(this.datatype);
		dest.writeInt(this.valueint1);
		dest.writeString(this.valuechar1);
	}

	protected GenericOptions(Parcel in) {
		this.id = in.readString();
		this.datatype = in.readInt();
		this.valueint1 = in.readInt();
		this.valuechar1 = in.readString();
	}

	public static final Parcelable.Creator<GenericOptions> CREATOR = new Parcelable.Creator<GenericOptions>() {
		@Override
		public GenericOptions createFromParcel(Parcel source) {
			return new GenericOptions(source);
		}

		@Override
		public GenericOptions[] newArray(int size) {
			return new GenericOptions[size];
		}
	};
}
