/*
 * Collects user profile fields for a request, cleans up text input in its setters and can be
 * passed through an Android Parcel. The setters trim the names, email and password, and also strip
 * spaces from the phone number. The birthdate overload that takes a Context reparses the date and
 * stores it as dd-MM-yyyy. Fields marked @Expose are the ones Gson keeps when it is set to skip
 * fields without that annotation. clear() resets every field so the object can be reused.
 */
package com.calberio.sdk.models.user;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.calberio.sdk.tools.date.ISDateFormat;

import java.text.ParseException;
import java.util.Date;

import timber.log.Timber;

public class ISUserRequest implements Parcelable {
    @Expose
    private String firstname;

    @Expose
    private String lastname;

    @Expose
    private String phone;

    @Expose
    private String email;

    @Expose
    private String birthdate;

    @Expose
    private String password;

    private Bitmap image;

    public ISUserRequest() {
        // empty constructor
    }

    /**
     * Stores the values exactly as given, without the trimming that the setters apply.
     */
    public ISUserRequest(String firstname, String lastname, String email, String birthdate) {
        this.firstname = firstname;
        this.lastname = lastname;
        this.email = email;
        this.birthdate = birthdate;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = safeTrim(firstname);
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = safeTrim(lastname);
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        String p = safeTrim(phone);
        // Null stays null. For example, " 06 12 34 " trims to "06 12 34" and then becomes
        // "061234". Only the plain space character is removed, so tabs inside the value remain.
        this.phone = p != null ? p.replace(" ", "") : p;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = safeTrim(email);
    }

    public String getBirthdate() {
        return birthdate;
    }

    public void setBirthdate(String birthdate) {
        // Stores the string unchanged, unlike the overload that takes a Context.
        this.birthdate = birthdate;
    }

    /**
     * Parses the input with an ISDateFormat built from the context, then formats the same date
     * again. If a ParseException is thrown, the birthdate becomes null rather than keeping the raw
     * input.
     */
    public void setBirthdate(Context context, String birthdate) {
        try {
            ISDateFormat dateFormat = new ISDateFormat(context, 1);
            Date date = dateFormat.parse(birthdate);
            // The pattern is switched only after parsing, so the input is read with the
            // formatter's starting pattern and written out as dd-MM-yyyy.
            dateFormat.setDateFormat("dd-MM-yyyy");
            this.birthdate = dateFormat.format(date);
        } catch (ParseException e) {
            Timber.e(e);
            this.birthdate = null;
        }
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = safeTrim(password);
    }

    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    /**
     * Returns null for null input and otherwise the trimmed value, so "  Ann " becomes "Ann".
     */
    @Nullable
    private static String safeTrim(String value) {
        String trimmed = null;
        if (value != null) trimmed = value.trim();
        return trimmed;
    }

    public void clear() {
        firstname = null;
        lastname = null;
        phone = null;
        email = null;
        birthdate = null;
        password = null;
        image = null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        // Fields are written in a fixed order that the Parcel constructor must read back in the
        // same sequence.
        dest.writeString(firstname);
        dest.writeString(lastname);
        dest.writeString(phone);
        dest.writeString(email);
        dest.writeString(birthdate);
        dest.writeString(password);
        // writeValue stores a type tag with the value, so a null image also survives the round
        // trip.
        dest.writeValue(image);
    }

    protected ISUserRequest(android.os.Parcel in) {
        firstname = in.readString();
        lastname = in.readString();
        phone = in.readString();
        email = in.readString();
        birthdate = in.readString();
        password = in.readString();
        // Reads back the value written by writeValue, which may be null, and casts it to Bitmap.
        image = (Bitmap) in.readValue(Uri.class.getClassLoader());
    }

    public static final Parcelable.Creator<ISUserRequest> CREATOR =
            new Parcelable.Creator<ISUserRequest>() {
                @Override
                public ISUserRequest createFromParcel(android.os.Parcel source) {
                    return new ISUserRequest(source);
                }

                @Override
                public ISUserRequest[] newArray(int size) {
                    return new ISUserRequest[size];
                }
            };
}
