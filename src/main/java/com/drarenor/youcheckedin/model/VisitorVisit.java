/*
 * Holds one visit record with visitor contact fields, ids, times and a data_sent int, with a
 * getter and setter for each. DataToServerService builds arrays of it from JSON with Gson and
 * sends each record to the server as multipart form fields. With a plain Gson instance, JSON keys
 * map onto these field names exactly, so renaming a field changes which key fills it. It also
 * implements Parcelable, with writeToParcel and the Parcel constructor sharing one field sequence.
 */
package com.drarenor.youcheckedin.model;

import android.os.Parcel;
import android.os.Parcelable;

public class VisitorVisit implements Parcelable {

    public static final String PARCELABLE_KEY = "key_for_parcels_visitor_visit";

    /**
     * A long here, unlike the int id in Visit; the Parcel code uses writeLong and readLong to
     * match.
     */
    private long id;
    private String visit_id;
    private String visitor_name;
    private String visitor_phone_number;
    private String visitor_email;
    private String visitor_company_name;
    private String reason;
    private String host_id;
    private String meeting_code;
    private String visitor_save_info;
    private String organization_id;
    private String visitor_scaled_picture;
    /**
     * An int, so a missing JSON key or a fresh object leaves it at 0; DataToServerService sends it
     * as text through String.valueOf, so 12 goes out as "12".
     */
    private int location_id;
    private String check_in_time;
    private String check_out_time;
    /**
     * An int flag; DataToServerService writes 1 to a data_sent database column once a record's
     * upload completes, but it does not change this field.
     */
    private int data_sent;

    private static final String TAG = "VisitorVisit";

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getVisitId() {
        return visit_id;
    }

    public void setVisitId(String visit_id) {
        this.visit_id = visit_id;
    }

    public String getVisitorEmail() {
        return visitor_email;
    }

    public void setVisitorEmail(String visitor_email) {
        this.visitor_email = visitor_email;
    }

    public String getVisitorName() {
        return visitor_name;
    }

    public void setVisitorName(String visitor_name) {
        this.visitor_name = visitor_name;
    }

    public String getVisitorPhoneNumber() {
        return visitor_phone_number;
    }

    public void setVisitorPhoneNumber(String visitor_phone_number) {
        this.visitor_phone_number = visitor_phone_number;
    }

    public String getVisitorCompanyName() {
        return visitor_company_name;
    }

    public void setVisitorCompanyName(String visitor_company_name) {
        this.visitor_company_name = visitor_company_name;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getHostId() {
        return host_id;
    }

    public void setHostId(String host_id) {
        this.host_id = host_id;
    }

    public String getMeetingCode() {
        return meeting_code;
    }

    public void setMeetingCode(String meeting_code) {
        this.meeting_code = meeting_code;
    }

    public String getVisitorScaledPicture() {
        return visitor_scaled_picture;
    }

    public void setVisitorScaledPicture(String visitor_scaled_picture) {
        this.visitor_scaled_picture = visitor_scaled_picture;
    }

    public String getOrganizationId() {
        return organization_id;
    }

    public void setOrganizationId(String  organization_id) {
        this.organization_id = organization_id;
    }

    public int getLocationId() {
        return location_id;
    }

    public void setLocationId(int location_id) {
        this.location_id = location_id;
    }

    public String getVisitorSaveInfo() {
        return visitor_save_info;
    }

    public void setVisitorSaveInfo(String visitor_save_info) {
        this.visitor_save_info = visitor_save_info;
    }

    public String getCheckInTime() {
        return check_in_time;
    }

    public void setCheckInTime(String check_in_time) {
        this.check_in_time = check_in_time;
    }

    public String getCheckOutTime() {
        return check_out_time;
    }

    public void setCheckOutTime(String check_out_time) {
        this.check_out_time = check_out_time;
    }

    public int getDataSent() {
        return data_sent;
    }

    public void setDataSent(int data_sent) {
        this.data_sent = data_sent;
    }

    public VisitorVisit() {}

    /**
     * Rebuilds from a Parcel in the exact order writeToParcel uses, which puts visitor_email
     * before visitor_name, unlike the declarations; reordering either side alone shifts every
     * later string into the wrong field.
     */
    public VisitorVisit(Parcel in) {
        id = in.readLong();
        visit_id = in.readString();
        visitor_email = in.readString();
        visitor_name = in.readString();
        visitor_phone_number = in.readString();
        visitor_company_name = in.readString();
        reason = in.readString();
        host_id = in.readString();
        meeting_code = in.readString();
        visitor_scaled_picture = in.readString();
        visitor_save_info = in.readString();
        organization_id = in.readString();
        // The ints sit between strings, so reading the wrong type at this point would also throw
        // off every value after it.
        location_id = in.readInt();
        check_in_time = in.readString();
        check_out_time = in.readString();
        data_sent = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // This write sequence defines the parcel layout: a long, eleven strings, an int, two
        // strings and an int.
        parcel.writeLong(id);
        parcel.writeString(visit_id);
        parcel.writeString(visitor_email);
        parcel.writeString(visitor_name);
        parcel.writeString(visitor_phone_number);
        parcel.writeString(visitor_company_name);
        parcel.writeString(reason);
        parcel.writeString(host_id);
        parcel.writeString(meeting_code);
        parcel.writeString(visitor_scaled_picture);
        parcel.writeString(visitor_save_info);
        parcel.writeString(organization_id);
        parcel.writeInt(location_id);
        parcel.writeString(check_in_time);
        parcel.writeString(check_out_time);
        parcel.writeInt(data_sent);
    }

    /**
     * Static CREATOR required by Android's Parcelable mechanism; newArray returns an array whose
     * slots are all null.
     */
    public static final Parcelable.Creator<VisitorVisit> CREATOR = new Parcelable.Creator<VisitorVisit>() {
        @Override
        public VisitorVisit createFromParcel(Parcel parcel) {
            return new VisitorVisit(parcel);
        }

        @Override
        public VisitorVisit[] newArray(int i) {
            return new VisitorVisit[i];
        }
    };
}
