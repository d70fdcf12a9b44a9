/*
 * Models a user account that is built in three ways: by Jackson from service JSON, by the
 * registration constructor from a request and its response, or from a Parcel. Later data is merged
 * into an existing instance: update applies an accepted profile edit, and cherryPick takes
 * server-only fields into a social sign-in profile. setToken keeps the login token in the instance
 * and also saves the whole response through SharedPreferencesHelper. Community ids live in a list,
 * and getCommunityIdsAsString and setCommunityIds(String) turn that list into a comma-joined
 * string and back. writeToParcel and User(Parcel) must read and write the same fields in the same
 * order.
 */
package com.is.android.domain.user;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.is.android.ISApp;
import com.is.android.data.remote.request.RegisterUserRequest;
import com.is.android.data.remote.request.UserUpdateRequest;
import com.is.android.data.remote.response.RegisterUserResponse;
import com.is.android.helper.SharedPreferencesHelper;
import com.is.android.views.communities.Community;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Account of a user, as the user service sends it (Jackson) and as UserTable stores the connected
 * one. The token and the local picture are never part of the JSON: the token comes from the login
 * response, the picture from the database.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class User implements Parcelable {

    /**
     * Shared by getCommunityIdsAsString, which joins on it, and setCommunityIds(String), which
     * splits on it, so both sides stay in step.
     */
    private static final String COMMUNITY_IDS_SEPARATOR = ",";

    /**
     * Parcelled as name() and rebuilt with valueOf, so the Parcel carries constant names rather
     * than ordinals.
     */
    public enum Gender {
        MALE, FEMALE
    }

    /**
     * Row id in the local table; left out of JSON and 0 until setDatabaseId is called.
     */
    @JsonIgnore
    private int databaseId;
    private long id;
    private String username;
    private String firstname;
    private String lastname;
    private String alias;
    private String email;
    private String phone;
    private String password;
    private String imageUrl;
    /**
     * Also not written to the Parcel, so a rebuilt user has no image bytes.
     */
    @JsonIgnore
    private byte[] image;
    private String address;
    private String addressDetail;
    private String postalcode;
    private String city;
    private String country;
    private Gender gender;
    private String birthdate;
    /**
     * Defaults to false when the JSON omits it; parcelled as a byte of 1 or 0.
     */
    private boolean hasWallet;
    private UserRating ratingUser;
    private UserPreferences preferences;
    @JsonProperty("communityIds")
    private List<String> communityIds = new ArrayList<>();
    private List<Community> communities;
    private List<Vehicle> vehicles;
    private SocialLogin socialLogin;
    /**
     * Both token fields are set together by setToken; hasToken looks only at accessToken.
     */
    @JsonIgnore
    private String tokenType;
    @JsonIgnore
    private String accessToken;

    public User() {
    }

    /**
     * The user just registered: the profile typed in the request and the token of the response.
     */
    public User(RegisterUserRequest request, RegisterUserResponse response) {
        this.email = request.getEmail();
        // A registered user's username is the email typed in the request.
        this.username = request.getEmail();
        this.firstname = request.getFirstname();
        this.lastname = request.getLastname();
        this.phone = request.getPhone();
        this.password = request.getPassword();
        this.gender = request.getGender();
        this.birthdate = request.getBirthdate();
        this.imageUrl = request.getImageUrl();
        this.socialLogin = request.getSocialLogin();
        // With a null response, the token stays null and nothing is saved to preferences.
        setToken(response);
    }

    /**
     * Sample driver used by the user journeys' sample data.
     */
    public static User dummyUser() {
        User user = new User();
        user.setId(1);
        user.setFirstname("John");
        user.setLastname("Doe");
        // alias has no setter, so it is assigned directly.
        user.alias = "John D.";
        user.setEmail("john.doe@example.com");
        return user;
    }

    /**
     * A user with no field set, for screens that read fields of a user that may be missing.
     */
    public static User emptyUser() {
        // Only alias, firstname and lastname become empty strings; every other field keeps its
        // default (null, 0 or false), and communityIds keeps its empty list.
        User user = new User();
        user.alias = "";
        user.firstname = "";
        user.lastname = "";
        return user;
    }

    /**
     * Applies the fields of an update the server accepted.
     */
    public void update(UserUpdateRequest request) {
        // A null field in the request means unchanged. Email, alias, country, addressDetail and
        // the community ids are never touched here.
        if (request.getFirstname() != null) {
            firstname = request.getFirstname();
        }
        if (request.getLastname() != null) {
            lastname = request.getLastname();
        }
        // Phone is copied without a null check, so a request with a null phone sets phone to null.
        phone = request.getPhone();
        if (request.getGender() != null) {
            gender = request.getGender();
        }
        if (request.getBirthdate() != null) {
            birthdate = request.getBirthdate();
        }
        if (request.getAddress() != null) {
            address = request.getAddress();
        }
        if (request.getCity() != null) {
            city = request.getCity();
        }
        if (request.getPostalCode() != null) {
            postalcode = request.getPostalCode();
        }
        if (request.getImageUrl() != null) {
            imageUrl = request.getImageUrl();
        }
        if (request.getPreferences() != null) {
            preferences = request.getPreferences();
        }
    }

    /**
     * Takes in what the server profile knows and a social sign-in does not: ids, rating, wallet,
     * communities, vehicles and preferences; fields the social provider gave are kept.
     */
    public void cherryPick(User serverUser) {
        // These eight fields are overwritten unconditionally, even when the server value is null.
        id = serverUser.id;
        alias = serverUser.alias;
        hasWallet = serverUser.hasWallet;
        ratingUser = serverUser.ratingUser;
        preferences = serverUser.preferences;
        communityIds = serverUser.communityIds;
        communities = serverUser.communities;
        vehicles = serverUser.vehicles;
        // TextUtils.isEmpty counts both null and "" as missing, so only blank local values are
        // filled from the server.
        if (TextUtils.isEmpty(email)) {
            email = serverUser.email;
        }
        if (TextUtils.isEmpty(firstname)) {
            firstname = serverUser.firstname;
        }
        if (TextUtils.isEmpty(lastname)) {
            lastname = serverUser.lastname;
        }
        if (TextUtils.isEmpty(phone)) {
            phone = serverUser.phone;
        }
        if (TextUtils.isEmpty(imageUrl)) {
            imageUrl = serverUser.imageUrl;
        }
        // postalcode and city follow address as one unit. For example, with address null and city
        // "Lyon", all three fields are taken from the server, and the local "Lyon" is replaced.
        if (TextUtils.isEmpty(address)) {
            address = serverUser.address;
            postalcode = serverUser.postalcode;
            city = serverUser.city;
        }
        // gender is an enum, so only null counts as missing.
        if (gender == null) {
            gender = serverUser.gender;
        }
        if (TextUtils.isEmpty(birthdate)) {
            birthdate = serverUser.birthdate;
        }
    }

    public boolean hasToken() {
        // A token type set without an access token does not count as having a token.
        return accessToken != null;
    }

    public void setToken(String tokenType, String accessToken) {
        this.tokenType = tokenType;
        this.accessToken = accessToken;
    }

    public void setToken(RegisterUserResponse response) {
        // Sets the token before saving the response, so the instance and the preferences get the
        // same token.
        if (response != null) {
            setToken(response.getToken_type(), response.getAccess_token());
            // The refresh token goes where FetchUserService looks for it when the access token is refused.
            SharedPreferencesHelper.saveUserResponse(ISApp.getAppContext(), response);
        }
    }

    /**
     * The full name, "firstname lastname", leaving out a part that is missing.
     */
    @JsonIgnore
    public String getName() {
        // Example: firstname "John" and lastname null give "John"; "John" and "Doe" give "John
        // Doe"; both empty give "".
        StringBuilder name = new StringBuilder();
        if (!TextUtils.isEmpty(firstname)) {
            name.append(firstname);
        }
        if (!TextUtils.isEmpty(lastname)) {
            // The space is added only when a first name was appended, so a lone last name has no
            // leading space.
            if (name.length() > 0) {
                name.append(' ');
            }
            name.append(lastname);
        }
        return name.toString();
    }

    public boolean hasRating() {
        // A user with a rating object for which noRate() is true counts as having no rating.
        return ratingUser != null && !ratingUser.noRate();
    }

    /**
     * Makes sure the user has preferences to fill, creating default ones when none came.
     */
    public void initPreferences() {
        if (preferences == null) {
            // An existing preferences object is kept as it is; only a missing one is replaced by
            // this default of false, false, a new RideSharing and null.
            preferences = new UserPreferences(false, false, new RideSharing(), null);
        }
    }

    public boolean hasVehicles() {
        // Both a null list and an empty list give false.
        return vehicles != null && !vehicles.isEmpty();
    }

    public boolean hasCommunity() {
        return communityIds != null && !communityIds.isEmpty();
    }

    /**
     * The user's first community (the one joined while registering), or null without any.
     */
    @JsonIgnore
    public String getCommunityId() {
        // hasCommunity guards the get(0) call against a null or empty list.
        return hasCommunity() ? communityIds.get(0) : null;
    }

    /**
     * The community the user joined while registering comes first.
     */
    public void addFirstCommunity(String communityId) {
        // The list can be null after setCommunityIds(List) with null, or after reading a Parcel
        // that held a null list.
        if (communityIds == null) {
            communityIds = new ArrayList<>();
        }
        // Removing first stops the id from appearing twice. Example: ["b", "a"] with "a" gives
        // ["a", "b"]. remove(Object) drops only the first match.
        communityIds.remove(communityId);
        communityIds.add(0, communityId);
    }

    /**
     * The ids as UserTable stores them, comma separated.
     */
    @JsonIgnore
    public String getCommunityIdsAsString() {
        // Both a null list and an empty list give "". Example: ["12", "34"] gives "12,34".
        return communityIds == null ? "" : TextUtils.join(COMMUNITY_IDS_SEPARATOR, communityIds);
    }

    /**
     * Reads the ids as UserTable stores them; an empty or null value gives no community.
     */
    @JsonIgnore
    public void setCommunityIds(String communityIdsAsString) {
        // Always replaces the previous list, even when the input is empty.
        communityIds = new ArrayList<>();
        if (!TextUtils.isEmpty(communityIdsAsString)) {
            // Each piece is trimmed and blank pieces are skipped. Example: " 12, ,34" gives ["12",
            // "34"].
            for (String communityId : Arrays.asList(communityIdsAsString.split(COMMUNITY_IDS_SEPARATOR))) {
                if (!communityId.trim().isEmpty()) {
                    communityIds.add(communityId.trim());
                }
            }
        }
    }

    public void setCommunityIds(List<String> communityIds) {
        // Stores the given reference, which may be null; the null checks in this class cover that
        // case.
        this.communityIds = communityIds;
    }

    public void setSocialLogin(String provider, String token, String id) {
        // Replaces any previous social login with a new object.
        this.socialLogin = new SocialLogin(provider, token, id);
    }

    public int getDatabaseId() {
        return databaseId;
    }

    public void setDatabaseId(int databaseId) {
        this.databaseId = databaseId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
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

    public String getAlias() {
        return alias;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @JsonIgnore
    public byte[] getImage() {
        return image;
    }

    @JsonIgnore
    public void setImage(byte[] image) {
        this.image = image;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddressDetail() {
        return addressDetail;
    }

    public void setAddressDetail(String addressDetail) {
        this.addressDetail = addressDetail;
    }

    public String getPostalcode() {
        return postalcode;
    }

    public void setPostalcode(String postalcode) {
        this.postalcode = postalcode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public Gender getGender() {
        return gender;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }

    public String getBirthdate() {
        return birthdate;
    }

    public void setBirthdate(String birthdate) {
        this.birthdate = birthdate;
    }

    public boolean isHasWallet() {
        return hasWallet;
    }

    public UserRating getRatingUser() {
        return ratingUser;
    }

    public UserPreferences getPreferences() {
        return preferences;
    }

    public List<String> getCommunityIds() {
        return communityIds;
    }

    public List<Community> getCommunities() {
        return communities;
    }

    public List<Vehicle> getVehicles() {
        return vehicles;
    }

    public SocialLogin getSocialLogin() {
        return socialLogin;
    }

    public void setSocialLogin(SocialLogin socialLogin) {
        this.socialLogin = socialLogin;
    }

    @JsonIgnore
    public String getTokenType() {
        return tokenType;
    }

    @JsonIgnore
    public String getAccessToken() {
        return accessToken;
    }

    @JsonIgnore
    public void setAccessToken(String accessToken) {
        // Changes only the access token; tokenType keeps its previous value.
        this.accessToken = accessToken;
    }

    /**
     * The social account a user signed in with: the provider's name, its token and the user's id
     * there.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class SocialLogin implements Parcelable {
        /**
         * All three fields are parcelled as strings in the order provider, token, id.
         */
        private String provider;
        private String token;
        private String id;

        public SocialLogin() {
        }

        public SocialLogin(String provider, String token, String id) {
            this.provider = provider;
            this.token = token;
            this.id = id;
        }

        public String getProvider() {
            return provider;
        }

        public String getToken() {
            return token;
        }

        public String getId() {
            return id;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(provider);
            dest.writeString(token);
            dest.writeString(id);
        }

        public static final Creator<SocialLogin> CREATOR = new Creator<SocialLogin>() {
            @Override
            public SocialLogin createFromParcel(Parcel source) {
                // Java evaluates arguments left to right, so the three reads fill provider, token
                // and id in the order they were written.
                return new SocialLogin(source.readString(), source.readString(), source.readString());
            }

            @Override
            public SocialLogin[] newArray(int size) {
                return new SocialLogin[size];
            }
        };
    }

    /**
     * A password change: the current password and the new one.
     */
    public static class Password {
        /**
         * The annotations make Jackson write the final fields under these keys even though the
         * class has no setters.
         */
        @JsonProperty("oldPassword")
        private final String oldPassword;
        @JsonProperty("newPassword")
        private final String newPassword;

        public Password(String oldPassword, String newPassword) {
            this.oldPassword = oldPassword;
            this.newPassword = newPassword;
        }

        public String getOldPassword() {
            return oldPassword;
        }

        public String getNewPassword() {
            return newPassword;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The rating is not parcelled (UserRating is not Parcelable): a rebuilt user has none.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match User(Parcel) field for field. communities and image are not
        // written either, so both are null on a rebuilt user.
        dest.writeInt(databaseId);
        dest.writeLong(id);
        dest.writeString(username);
        dest.writeString(firstname);
        dest.writeString(lastname);
        dest.writeString(alias);
        dest.writeString(email);
        dest.writeString(phone);
        dest.writeString(password);
        dest.writeString(imageUrl);
        dest.writeString(address);
        dest.writeString(addressDetail);
        dest.writeString(postalcode);
        dest.writeString(city);
        dest.writeString(country);
        // A null gender is written as a null string, which the reading side maps back to null.
        dest.writeString(gender == null ? null : gender.name());
        dest.writeString(birthdate);
        dest.writeByte((byte) (hasWallet ? 1 : 0));
        // A null preferences object is written as null, and readParcelable returns null for it.
        dest.writeParcelable(preferences, flags);
        // A null list is written as null, and createStringArrayList returns null for it, so a
        // rebuilt user can have null communityIds.
        dest.writeStringList(communityIds);
        dest.writeTypedList(vehicles);
        dest.writeParcelable(socialLogin, flags);
        dest.writeString(tokenType);
        dest.writeString(accessToken);
    }

    protected User(Parcel in) {
        // Reads the values in the same order writeToParcel wrote them.
        databaseId = in.readInt();
        id = in.readLong();
        username = in.readString();
        firstname = in.readString();
        lastname = in.readString();
        alias = in.readString();
        email = in.readString();
        phone = in.readString();
        password = in.readString();
        imageUrl = in.readString();
        address = in.readString();
        addressDetail = in.readString();
        postalcode = in.readString();
        city = in.readString();
        country = in.readString();
        String genderName = in.readString();
        // valueOf throws for an unknown name; the value here is either null or a name() written by
        // writeToParcel.
        gender = genderName == null ? null : Gender.valueOf(genderName);
        birthdate = in.readString();
        hasWallet = in.readByte() != 0;
        // The class loader lets the Parcel find the concrete Parcelable class it must create.
        preferences = in.readParcelable(UserPreferences.class.getClassLoader());
        communityIds = in.createStringArrayList();
        vehicles = in.createTypedArrayList(Vehicle.CREATOR);
        socialLogin = in.readParcelable(SocialLogin.class.getClassLoader());
        tokenType = in.readString();
        accessToken = in.readString();
    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
