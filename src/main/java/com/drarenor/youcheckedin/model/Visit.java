/*
 * Holds one visit as an int id, several strings and a nested Visitor, with a getter and setter for
 * each, and implements Parcelable so it can be written to and rebuilt from an Android Parcel.
 * writeToParcel and the Parcel constructor must keep the same field sequence, since a Parcel is
 * read back by position.
 */
package com.drarenor.youcheckedin.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Visit implements Parcelable {

    public static final String PARCELABLE_KEY = "key_for_parcels";

    private int id;
    private String visitor_id;
    private String visit_id;
    private String reason;
    private String meeting_id;
    private String checked_in_at;
    private Visitor visitor;

    private static final String TAG = "Visit";

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getVisitorId() {
        return visitor_id;
    }

    public void setVisitorId(String visitor_id) {
        this.visitor_id = visitor_id;
    }

    public String getVisitId() {
        return visit_id;
    }

    public void setVisitId(String visit_id) {
        this.visit_id = visit_id;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getMeetingId() {
        return meeting_id;
    }

    public void setMeetingId(String meetingId) {
        this.meeting_id = meetingId;
    }

    public String getCheckedInAt() {
        return checked_in_at;
    }

    public void setCheckedInAt(String checked_in_at) {
        this.checked_in_at = checked_in_at;
    }

    public Visitor getVisitor() {
        return visitor;
    }

    public void setVisitor(Visitor visitor) {
        this.visitor = visitor;
    }

    public Visit() {
    }

    // reads the fields in the order writeToParcel wrote them
    public Visit(Parcel in) {
        // This sequence puts visit_id before visitor_id, unlike the field declarations; it has to
        // track writeToParcel rather than the declarations, or strings land in the wrong fields.
        id = in.readInt();
        visit_id = in.readString();
        reason = in.readString();
        meeting_id = in.readString();
        visitor_id = in.readString();
        checked_in_at = in.readString();
        // Gives null when a null visitor was written; the class loader lets the Parcel find the
        // Visitor class by the name it stored.
        visitor = in.readParcelable(Visitor.class.getClassLoader());
    }

    /**
     * Static CREATOR that Android requires on every Parcelable; it hands the parcel to the
     * constructor above.
     */
    public static final Creator<Visit> CREATOR = new Creator<Visit>() {
        @Override
        public Visit createFromParcel(Parcel parcel) {
            return new Visit(parcel);
        }

        @Override
        public Visit[] newArray(int i) {
            return new Visit[i];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Adding a field means writing it here and reading it in the constructor at the same
        // position.
        parcel.writeInt(id);
        parcel.writeString(visit_id);
        parcel.writeString(reason);
        parcel.writeString(meeting_id);
        parcel.writeString(visitor_id);
        parcel.writeString(checked_in_at);
        parcel.writeParcelable(visitor, i);
    }
}
