/*
 * Holds one location as a mutable record that a JSON parser fills by field name and that Android
 * copies through writeToParcel and the Parcel constructor, with CREATOR rebuilding it. Both Parcel
 * methods keep one field order: the int id first, then five strings.
 */
package com.drarenor.youcheckedin.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One of the organization's locations; the tablet is set up at one of them.
 */
public class Location implements Parcelable {

    /**
     * id is an int, so a reply without it leaves 0 rather than null; it is the only field written
     * with writeInt.
     */
    private int id;
    private String location_name;
    private String organization_id;
    private String street;
    /**
     * Latitude and longitude stay strings as received, so nothing here parses or rounds them and a
     * value survives a Parcel unchanged.
     */
    private String latitude;
    private String longitude;

    public Location() {
    }

    public Location(Parcel in) {
        // Reads in the order writeToParcel writes.
        id = in.readInt();
        location_name = in.readString();
        organization_id = in.readString();
        street = in.readString();
        latitude = in.readString();
        longitude = in.readString();
    }

    public static final Creator<Location> CREATOR = new Creator<Location>() {
        @Override
        public Location createFromParcel(Parcel in) {
            return new Location(in);
        }

        @Override
        public Location[] newArray(int size) {
            return new Location[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLocationName() {
        return location_name;
    }

    public void setLocationName(String location_name) {
        this.location_name = location_name;
    }

    public String getOrganizationId() {
        return organization_id;
    }

    public void setOrganizationId(String organization_id) {
        this.organization_id = organization_id;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Change this order only together with the Parcel constructor; two swapped strings would
     * quietly trade values without any error.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(location_name);
        dest.writeString(organization_id);
        dest.writeString(street);
        dest.writeString(latitude);
        dest.writeString(longitude);
    }
}
