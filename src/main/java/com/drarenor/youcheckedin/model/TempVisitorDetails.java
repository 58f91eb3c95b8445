/*
 * Holds the details gathered for one visitor as strings, plus a MultiOrganization and a list of
 * Host objects, with a getter and setter for each. It implements Parcelable, so the whole object
 * can be written into an Android Parcel, for example to pass it in an Intent or Bundle, and
 * rebuilt on the other side. writeToParcel and the Parcel constructor must walk the fields in the
 * same order, because a Parcel is read back by position and not by name. CREATOR connects the
 * Parcel constructor to Android's Parcelable mechanism.
 */
package com.drarenor.youcheckedin.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class TempVisitorDetails implements Parcelable {

    public static final String PARCELABLE_KEY = "key_for_temp_visitor_details_parcels";

    private String full_name;
    private String phone_number;
    private String email;
    private String company_name;
    private String reason;
    private String picture;
    private String save_info;
    private String meeting_code;
    private MultiOrganization multi_organization;
    private String temp_cache_file_uri;
    private String scaled_photo;
    /**
     * Starts as an empty list, so getHosts on a freshly built object returns a list rather than
     * null; setHosts can replace it with any list, including null.
     */
    private ArrayList<Host> hosts = new ArrayList<>();

    private static final String TAG = "TempVisitorDetails";

    public String getFullName() {
        return full_name;
    }

    public void setFullName(String full_name) {
        this.full_name = full_name;
    }

    public String getPhoneNumber() {
        return phone_number;
    }

    public void setPhoneNumber(String phone_number) {
        this.phone_number = phone_number;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCompany() {
        return company_name;
    }

    public void setCompany(String company_name) {
        this.company_name = company_name;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getSaveInfo() {
        return save_info;
    }

    public void setSaveInfo(String save_info) {
        this.save_info = save_info;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getMeetingCode() {
        return meeting_code;
    }

    public void setMeetingCode(String meeting_code) {
        this.meeting_code = meeting_code;
    }

    public String getTempCacheFileUri() {
        return temp_cache_file_uri;
    }

    public void setTempCacheFileUri(String temp_cache_file_uri) {
        this.temp_cache_file_uri = temp_cache_file_uri;
    }

    public String getScaledPhoto() {
        return scaled_photo;
    }

    public void setScaledPhoto(String scaled_photo) {
        this.scaled_photo = scaled_photo;
    }

    public ArrayList<Host> getHosts() {
        return hosts;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes to that list show through
     * getHosts.
     */
    public void setHosts(ArrayList<Host> hosts) {
        this.hosts = hosts;
    }

    public MultiOrganization getMultiOrganization() {
        return multi_organization;
    }

    public void setMultiOrganization(MultiOrganization multi_organization) {
        this.multi_organization = multi_organization;
    }

    public TempVisitorDetails() {
    }

    // reads the fields in the order writeToParcel wrote them
    public TempVisitorDetails(Parcel in) {
        full_name = in.readString();
        phone_number = in.readString();
        email = in.readString();
        company_name = in.readString();
        reason = in.readString();
        picture = in.readString();
        save_info = in.readString();
        meeting_code = in.readString();
        temp_cache_file_uri = in.readString();
        scaled_photo = in.readString();
        // readParcelable gives null when writeToParcel was handed a null multi_organization; the
        // class loader lets the Parcel find the MultiOrganization class by the name it stored.
        multi_organization = in.readParcelable(MultiOrganization.class.getClassLoader());
        // readArrayList builds a new list, so the rebuilt object never shares the sender's list; a
        // null hosts list comes back as null, not as the empty default.
        hosts = in.readArrayList(Host.class.getClassLoader());
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild parcelled objects; newArray
     * only allocates, so every slot starts as null.
     */
    public static final Parcelable.Creator<TempVisitorDetails> CREATOR = new Parcelable.Creator<TempVisitorDetails>() {
        @Override
        public TempVisitorDetails createFromParcel(Parcel parcel) {
            return new TempVisitorDetails(parcel);
        }

        @Override
        public TempVisitorDetails[] newArray(int i) {
            return new TempVisitorDetails[i];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(full_name);
        parcel.writeString(phone_number);
        parcel.writeString(email);
        parcel.writeString(company_name);
        parcel.writeString(reason);
        parcel.writeString(picture);
        parcel.writeString(save_info);
        parcel.writeString(meeting_code);
        parcel.writeString(temp_cache_file_uri);
        parcel.writeString(scaled_photo);
        // Passes the caller's flags on to the nested object; the two complex fields go last,
        // matching the read order in the constructor.
        parcel.writeParcelable(multi_organization, i);
        parcel.writeList(hosts);
    }
}
