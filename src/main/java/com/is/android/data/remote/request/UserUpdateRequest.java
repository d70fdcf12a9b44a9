/*
 * Collects the changes to a user's profile field by field before Jackson turns them into the
 * request body. Each plain setter fills one field. The three preference setters go through
 * getOrCreatePreferences, which builds the nested preferences object the first time any of them is
 * called. Until then preferences stays null, so the whole preferences block is left out of the
 * JSON.
 */
package com.is.android.data.remote.request;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.is.android.domain.user.RideSharing;
import com.is.android.domain.user.User;
import com.is.android.domain.user.UserPreferences;

/**
 * Body of a profile update (POST /users/{id}); only the fields set are sent.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class UserUpdateRequest {

    private String firstname;
    private String lastname;
    private String phone;
    private User.Gender gender;
    private String birthdate;
    private String address;
    private String city;
    private String postalCode;
    private String imageUrl;
    /**
     * Password change is a nested object of the user model's type rather than a plain string, so
     * it is serialized as its own JSON object.
     */
    private User.Password password;
    private UserPreferences preferences;

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public User.Gender getGender() {
        return gender;
    }

    public void setGender(User.Gender gender) {
        this.gender = gender;
    }

    public String getBirthdate() {
        return birthdate;
    }

    public void setBirthdate(String birthdate) {
        this.birthdate = birthdate;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public User.Password getPassword() {
        return password;
    }

    public void setPassword(User.Password password) {
        this.password = password;
    }

    public UserPreferences getPreferences() {
        return preferences;
    }

    /**
     * Writes into the shared preferences object. Later calls to either notification setter reuse
     * the same instance, so all three flags end up in one block.
     */
    public void setAcceptSmoker(boolean acceptSmoker) {
        getOrCreatePreferences().setAcceptSmokers(acceptSmoker);
    }

    public void setSmsNotification(boolean smsNotification) {
        getOrCreatePreferences().getRideSharing().setSmsNotification(smsNotification);
    }

    public void setEmailNotification(boolean emailNotification) {
        getOrCreatePreferences().getRideSharing().setEmailNotification(emailNotification);
    }

    /**
     * Creates preferences lazily with the arguments false, false, a new RideSharing and null. The
     * notification setters then reach that RideSharing through getRideSharing(). Once the object
     * exists the whole of it goes into the body, so any field not set through these setters
     * carries the starting value given here.
     */
    private UserPreferences getOrCreatePreferences() {
        if (preferences == null) {
            preferences = new UserPreferences(false, false, new RideSharing(), null);
        }
        return preferences;
    }
}
