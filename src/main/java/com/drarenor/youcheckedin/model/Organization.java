package com.drarenor.youcheckedin.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * The type Organization.
 */

public class Organization implements Parcelable {
    /**
     * The constant TAG.
     */
    private static final String TAG = Organization.class.getSimpleName();
    /**
     * The constant PARCELABLE_KEY.
     */
    public static final String PARCELABLE_KEY = "organization_key_for_parcels";
    private int id;
    private String organization_id;
    private String tag;
    private String organization_name;
    private String phone_number;
    private String email;
    private String country;
    private String country_code;
    private String language_code;
    private String logo;
    private String user_id;
    /**
     * The no-argument constructor starts with an empty config and empty lists, so the getters
     * never return null on that path. The Parcel constructor replaces them with whatever was
     * written, which can be null if a setter stored null.
     */
    private TabletConfig tablet_config = new TabletConfig();
    private ArrayList<Location> locations = new ArrayList<>();
    private ArrayList<Reason> reasons = new ArrayList<>();
    private ArrayList<MultiOrganization> multi_organizations = new ArrayList<>();
    private ArrayList<Visitor> visitors = new ArrayList<>();

    /**
     * Instantiates a new Organization.
     */
    public Organization() {}

    /**
     * Instantiates a new Organization.
     *
     * @param in the in
     */
    public Organization(Parcel in) {
        // The int id and ten strings are read first, matching writeToParcel. The nested config and
        // the four lists must follow them in the same order.
        this.id = in.readInt();
        this.organization_id = in.readString();
        this.tag = in.readString();
        this.organization_name = in.readString();
        this.phone_number = in.readString();
        this.email = in.readString();
        this.country = in.readString();
        this.country_code = in.readString();
        this.language_code = in.readString();
        this.logo = in.readString();
        this.user_id = in.readString();
        // The class loader lets the framework find the element class when rebuilding.
        // readParcelable returns null if null was written.
        this.tablet_config = in.readParcelable(TabletConfig.class.getClassLoader());
        // readArrayList returns a raw ArrayList, so element types are not checked here. A list
        // written with other element types would only fail later, when an element is cast. The
        // lists are read in the order they are written: locations, reasons, multi_organizations,
        // visitors.
        this.locations = in.readArrayList(Location.class.getClassLoader());
        this.reasons = in.readArrayList(Reason.class.getClassLoader());
        this.multi_organizations = in.readArrayList(MultiOrganization.class.getClassLoader());
        this.visitors = in.readArrayList(Visitor.class.getClassLoader());
    }

    /**
     * The constant CREATOR.
     */
    public static final Parcelable.Creator<Organization> CREATOR = new Parcelable.Creator<Organization>() {
        @Override
        public Organization createFromParcel(Parcel in) {
            return new Organization(in);
        }

        @Override
        public Organization[] newArray(int size) {
            return new Organization[size];
        }
    };

    /**
     * Gets id.
     *
     * @return the id
     */
    public int getId() {
        return id;
    }

    /**
     * Sets id.
     *
     * @param id the id
     */
    public void setId(final int id) {
        this.id = id;
    }

    /**
     * Gets organization id.
     *
     * @return the organization id
     */
    public String getOrganizationId() {
        return organization_id;
    }

    /**
     * Sets organization id.
     *
     * @param organization_id the organization id
     */
    public void setOrganizationId(final String organization_id) {
        this.organization_id = organization_id;
    }

    /**
     * Gets tag.
     *
     * @return the tag
     */
    public String getTag() {
        return tag;
    }

    /**
     * Sets tag.
     *
     * @param tag the tag
     */
    public void setTag(final String tag) {
        this.tag = tag;
    }

    /**
     * Gets organization name.
     *
     * @return the organization name
     */
    public String getOrganizationName() {
        return organization_name;
    }

    /**
     * Sets organization name.
     *
     * @param organization_name the organization name
     */
    public void setOrganizationName(String organization_name) {
        this.organization_name = organization_name;
    }

    /**
     * Gets phone number.
     *
     * @return the phone number
     */
    public String getPhoneNumber() {
        return phone_number;
    }

    /**
     * Sets phone number.
     *
     * @param phone_number the phone number
     */
    public void setPhoneNumber(String phone_number) {
        this.phone_number = phone_number;
    }

    /**
     * Gets email.
     *
     * @return the email
     */
    public String getEmail() {
        return email;
    }

    /**
     * Sets email.
     *
     * @param email the email
     */
    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Gets country.
     *
     * @return the country
     */
    public String getCountry() {
        return country;
    }

    /**
     * Sets country.
     *
     * @param country the country
     */
    public void setCountry(final String country) {
        this.country = country;
    }

    /**
     * Sets country code.
     *
     * @param country_code the country code
     */
    public void setCountryCode(final String country_code) {
        this.country_code = country_code;
    }

    /**
     * Gets country code.
     *
     * @return the country code
     */
    public String getCountryCode() {
        return country_code;
    }

    /**
     * Sets language code.
     *
     * @param language_code the language code
     */
    public void setLanguageCode(final String language_code) {
        this.language_code = language_code;
    }

    /**
     * Gets language code.
     *
     * @return the language code
     */
    public String getLanguageCode() {
        return language_code;
    }

    /**
     * Get logo.
     *
     * @return the logo
     */
    public String getLogo() {
        return logo;
    }

    /**
     * Sets logo.
     *
     * @param logo the logo
     */
    public void setLogo(String logo) {
        this.logo = logo;
    }

    /**
     * Gets user id.
     *
     * @return the user id
     */
    public String getUserId() {
        return user_id;
    }

    /**
     * Sets user id.
     *
     * @param user_id the user id
     */
    public void setUserId(String user_id) {
        this.user_id = user_id;
    }

    /**
     * Gets locations.
     *
     * @return the locations
     */
    public ArrayList<Location> getLocations() {
        // The live list is returned, so a caller's changes alter this organization directly. The
        // same holds for the other list getters.
        return locations;
    }

    /**
     * Sets locations.
     *
     * @param locations the locations
     */
    public void setLocations(ArrayList<Location> locations) {
        this.locations = locations;
    }

    /**
     * Gets reasons.
     *
     * @return the reasons
     */
    public ArrayList<Reason> getReasons() {
        return reasons;
    }

    /**
     * Sets reasons.
     *
     * @param reasons the reasons
     */
    public void setReasons(ArrayList<Reason> reasons) {
        this.reasons = reasons;
    }

    /**
     * Gets visitors.
     *
     * @return the visitors
     */
    public ArrayList<Visitor> getVisitors() {
        return visitors;
    }

    /**
     * Sets visitors.
     *
     * @param visitors the visitors
     */
    public void setVisitors(final ArrayList<Visitor> visitors) {
        this.visitors = visitors;
    }

    /**
     * Gets tablet config.
     *
     * @return the tablet config
     */
    public TabletConfig getTabletConfig() {
        return tablet_config;
    }

    /**
     * Sets tablet config.
     *
     * @param tablet_config the tablet config
     */
    public void setTabletConfig(final TabletConfig tablet_config) {
        this.tablet_config = tablet_config;
    }

    /**
     * Gets multi organizations.
     *
     * @return the multi organizations
     */
    public ArrayList<MultiOrganization> getMultiOrganizations() {
        return multi_organizations;
    }

    /**
     * Sets multi organizations.
     *
     * @param multi_organizations the multi organizations
     */
    public void setMultiOrganizations(ArrayList<MultiOrganization> multi_organizations) {
        this.multi_organizations = multi_organizations;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.organization_id);
        dest.writeString(this.tag);
        dest.writeString(this.organization_name);
        dest.writeString(this.phone_number);
        dest.writeString(this.email);
        dest.writeString(this.country);
        dest.writeString(this.country_code);
        dest.writeString(this.language_code);
        dest.writeString(this.logo);
        dest.writeString(this.user_id);
        // The flags are passed on so the nested config is written in the same context as this
        // call.
        dest.writeParcelable(this.tablet_config, flags);
        // writeList writes each element through writeValue, so every element must be a type the
        // Parcel can write, such as a Parcelable. A null list is written as a marker and read back
        // as null.
        dest.writeList(this.locations);
        dest.writeList(this.reasons);
        dest.writeList(this.multi_organizations);
        dest.writeList(this.visitors);
    }
}
