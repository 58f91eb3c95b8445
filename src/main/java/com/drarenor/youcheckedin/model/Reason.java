package com.drarenor.youcheckedin.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The type Reason.
 */

public class Reason implements Parcelable {
    /**
     * The constant TAG.
     */
    private static final String TAG = Reason.class.getSimpleName();
    /**
     * The constant PARCELABLE_KEY.
     */
    public static final String PARCELABLE_KEY = "key_for_parcels";
    /**
     * Both fields are strings and may be null. The parcel carries only these two, with no numeric
     * id.
     */
    private String organization_id, reason_name;

    /**
     * Instantiates a new Reason.
     */
    public Reason() {
    }

    /**
     * Instantiates a new Reason.
     *
     * @param in the in
     */
    public Reason(final Parcel in) {
        // organization_id is read before reason_name, matching writeToParcel. Since both are
        // strings, swapping one side alone would exchange the values without any error.
        this.organization_id = in.readString();
        this.reason_name = in.readString();

    }

    /**
     * The constant CREATOR.
     */
    public static final Creator<Reason> CREATOR = new Creator<Reason>() {
        @Override
        public Reason createFromParcel(Parcel in) {
            return new Reason(in);
        }

        @Override
        public Reason[] newArray(int size) {
            return new Reason[size];
        }
    };

    /**
     * Gets reason name.
     *
     * @return the reason name
     */
    public String getReasonName() {
        return reason_name;
    }

    /**
     * Sets reason name.
     *
     * @param reason_name the reason name
     */
    public void setReasonName(final String reason_name) {
        this.reason_name = reason_name;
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


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel layout and must stay in step with the Parcel constructor.
        dest.writeString(this.organization_id);
        dest.writeString(this.reason_name);
    }
}
