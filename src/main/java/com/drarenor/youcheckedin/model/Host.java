/*
 * Holds one host as a mutable record that travels two ways: a JSON parser fills it through the
 * no-argument constructor and the field names, and Android copies it between screens through
 * writeToParcel and the Parcel constructor, with CREATOR rebuilding it on the receiving side. The
 * two Parcel methods must list the nine fields in the same order and with the same types, or every
 * value after the first mismatch is read from the wrong slot.
 */
package com.drarenor.youcheckedin.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A host (staff member) of the organization, as the server sends it. Passed in the
 * "host_key_for_parcels" extra and in lists inside other Parcelables.
 */
public class Host implements Parcelable {

    private String firstname;
    private String lastname;
    private String email;
    private String phone_number;
    private String picture;
    private String host_id;
    private String host_id_number;
    /**
     * location_id is the only int field, so a reply without it leaves 0; it crosses a Parcel with
     * writeInt and readInt rather than as a string.
     */
    private int location_id;
    private String multi_organization_id;

    public Host() {
    }

    public Host(Parcel in) {
        // Reads in the order writeToParcel writes.
        firstname = in.readString();
        lastname = in.readString();
        email = in.readString();
        phone_number = in.readString();
        picture = in.readString();
        host_id = in.readString();
        host_id_number = in.readString();
        location_id = in.readInt();
        multi_organization_id = in.readString();
    }

    /**
     * Android finds this field by name when unparcelling, so it must stay public, static and named
     * CREATOR; newArray backs typed arrays of hosts.
     */
    public static final Creator<Host> CREATOR = new Creator<Host>() {
        @Override
        public Host createFromParcel(Parcel in) {
            return new Host(in);
        }

        @Override
        public Host[] newArray(int size) {
            return new Host[size];
        }
    };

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

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhoneNumber() {
        return phone_number;
    }

    public void setPhoneNumber(String phone_number) {
        this.phone_number = phone_number;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getHostId() {
        return host_id;
    }

    public void setHostId(String host_id) {
        this.host_id = host_id;
    }

    public String getHostIdNumber() {
        return host_id_number;
    }

    public void setHostIdNumber(String host_id_number) {
        this.host_id_number = host_id_number;
    }

    public int getLocationId() {
        return location_id;
    }

    public void setLocationId(int location_id) {
        this.location_id = location_id;
    }

    public String getMultiOrganizationId() {
        return multi_organization_id;
    }

    public void setMultiOrganizationId(String multi_organization_id) {
        this.multi_organization_id = multi_organization_id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This write order is the Parcel format, so a new field must be written here and read at the
     * same position in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(firstname);
        dest.writeString(lastname);
        dest.writeString(email);
        dest.writeString(phone_number);
        dest.writeString(picture);
        dest.writeString(host_id);
        dest.writeString(host_id_number);
        dest.writeInt(location_id);
        dest.writeString(multi_organization_id);
    }
}
