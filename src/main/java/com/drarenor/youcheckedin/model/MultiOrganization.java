/*
 * Holds one sub-organization as read-only data. With no setters, its values come from a JSON
 * parser matching field names or from the Parcel constructor, and CREATOR rebuilds it when it
 * travels inside an Intent or another Parcelable.
 */
package com.drarenor.youcheckedin.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A sub-organization a visitor can pick as the one they visit.
 */
public class MultiOrganization implements Parcelable {

    private String name;
    private String phone;
    private String logo;
    private String email;
    /**
     * multi_organization_id has the same name as the field on Host, so both read the same JSON
     * key.
     */
    private String multi_organization_id;

    public MultiOrganization() {
    }

    public MultiOrganization(Parcel in) {
        // Reads in the order writeToParcel writes.
        name = in.readString();
        phone = in.readString();
        logo = in.readString();
        email = in.readString();
        multi_organization_id = in.readString();
    }

    public static final Creator<MultiOrganization> CREATOR = new Creator<MultiOrganization>() {
        @Override
        public MultiOrganization createFromParcel(Parcel in) {
            return new MultiOrganization(in);
        }

        @Override
        public MultiOrganization[] newArray(int size) {
            return new MultiOrganization[size];
        }
    };

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getLogo() {
        return logo;
    }

    public String getEmail() {
        return email;
    }

    public String getMultiOrganizationId() {
        return multi_organization_id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * All five fields are strings, so an order mismatch between this method and the Parcel
     * constructor raises no error; the values just land in the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(phone);
        dest.writeString(logo);
        dest.writeString(email);
        dest.writeString(multi_organization_id);
    }
}
