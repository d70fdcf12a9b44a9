/*
 * Collects the sign-up fields through setters and serializes itself with the shared JsonMapper.
 * That mapper reads fields and ignores getters, so the JSON holds the private fields as they
 * stand. Null fields are omitted, both by the class annotation and by the mapper's own setting.
 * setSocialLogin builds the nested login object from provider, token and id rather than taking one
 * ready-made.
 */
package com.is.android.data.remote.request;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.is.android.components.mapper.JsonMapper;
import com.is.android.domain.user.User;

/**
 * Body of the account creation (POST /users); unset fields are left out of the JSON.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class RegisterUserRequest {

    private String email;
    private String password;
    private String firstname;
    private String lastname;
    private String phone;
    private User.Gender gender;
    /**
     * Kept as a string and sent as given, with no date conversion here.
     */
    private String birthdate;
    private String imageUrl;
    private User.SocialLogin socialLogin;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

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

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public User.SocialLogin getSocialLogin() {
        return socialLogin;
    }

    public void setSocialLogin(String provider, String token, String id) {
        // Each call replaces any login set before.
        this.socialLogin = new User.SocialLogin(provider, token, id);
    }

    /**
     * Callers must treat "" as a failed serialization.
     */
    public String toJson() {
        try {
            // INSTANCE is how Java reaches the Kotlin object JsonMapper.
            return JsonMapper.INSTANCE.mapper().writeValueAsString(this);
        } catch (JsonProcessingException e) {
            // The exception is dropped here, so its cause never reaches the caller.
            return "";
        }
    }
}
