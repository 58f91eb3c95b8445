package com.drarenor.youcheckedin.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds one host's clock-in and clock-out record, passed between components as a Parcelable. All
 * times are kept as strings exactly as set, and nothing here parses or compares them.
 */
public class HostClock implements Parcelable {

    /**
     * The constant TAG.
     */
    private static final String TAG = HostClock.class.getSimpleName();

    /**
     * The constant PARCELABLE_KEY.
     */
    public static final String PARCELABLE_KEY = "key_for_parcels_host_clock";

    private long id;
    private String clock_id;
    private String host_id;
    /**
     * host_email starts as an empty string only on the no-argument path. The Parcel constructor
     * overwrites it with whatever was written, which may be null.
     */
    private String host_email = "";
    private String host_name;
    private String host_phone_number;
    private String host_staff_id;
    private String organization_id;
    private String clock_in_time;
    private String clock_out_time;
    private String created_at;
    /**
     * data_sent is stored and parcelled as a plain int, and no values are checked here.
     */
    private int data_sent;
    private String sign_image_path;

    /**
     * Instantiates a new Host clock.
     */
    public HostClock() {}

    /**
     * Instantiates a new Host clock.
     *
     * @param in the in
     */
    public HostClock(final Parcel in) {
        // The read sequence is a long, ten strings, an int, then one more string, matching
        // writeToParcel one for one. A new field must go at the same position in both places, or
        // every following value is read from the wrong slot. Adjacent strings that are swapped on
        // one side alone do not throw; their values are silently exchanged.
        this.id = in.readLong();
        this.clock_id = in.readString();
        this.host_id = in.readString();
        this.host_email = in.readString();
        this.host_name = in.readString();
        this.host_phone_number = in.readString();
        this.host_staff_id = in.readString();
        this.organization_id = in.readString();
        this.clock_in_time = in.readString();
        this.clock_out_time = in.readString();
        this.created_at = in.readString();
        this.data_sent = in.readInt();
        this.sign_image_path = in.readString();
    }

    /**
     * The constant CREATOR.
     */
    public static final Creator<HostClock> CREATOR = new Creator<HostClock>() {
        @Override
        public HostClock createFromParcel(Parcel in) {
            return new HostClock(in);
        }

        @Override
        public HostClock[] newArray(int size) {
            return new HostClock[size];
        }
    };

    /**
     * Gets id.
     *
     * @return the id
     */
    public long getId() {
        return id;
    }

    /**
     * Sets id.
     *
     * @param id the id
     */
    public void setId(final long id) {
        this.id = id;
    }

    /**
     * Gets clock id.
     *
     * @return the clock id
     */
    public String getClockId() {
        return clock_id;
    }

    /**
     * Sets clock id.
     *
     * @param clock_id the clock id
     */
    public void setClockId(final String clock_id) {
        this.clock_id = clock_id;
    }

    /**
     * Gets host id.
     *
     * @return the host id
     */
    public String getHostId() {
        return host_id;
    }

    /**
     * Sets host id.
     *
     * @param host_id the host id
     */
    public void setHostId(final String host_id) {
        this.host_id = host_id;
    }

    /**
     * Gets host email.
     *
     * @return the host email
     */
    public String getHostEmail() {
        return host_email;
    }

    /**
     * Sets host email.
     *
     * @param host_email the host email
     */
    public void setHostEmail(final String host_email) {
        this.host_email = host_email;
    }

    /**
     * Gets host name.
     *
     * @return the host name
     */
    public String getHostName() {
        return host_name;
    }

    /**
     * Sets host name.
     *
     * @param host_name the host name
     */
    public void setHostName(final String host_name) {
        this.host_name = host_name;
    }

    /**
     * Gets host phone number.
     *
     * @return the host phone number
     */
    public String getHostPhoneNumber() {
        return host_phone_number;
    }

    /**
     * Sets host phone number.
     *
     * @param host_phone_number the host phone number
     */
    public void setHostPhoneNumber(final String host_phone_number) {
        this.host_phone_number = host_phone_number;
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
     * Gets clock in time.
     *
     * @return the clock in time
     */
    public String getClockInTime() {
        return clock_in_time;
    }

    /**
     * Sets clock in time.
     *
     * @param clock_in_time the clock in time
     */
    public void setClockInTime(final String clock_in_time) {
        this.clock_in_time = clock_in_time;
    }

    /**
     * Gets clock out time.
     *
     * @return the clock out time
     */
    public String getClockOutTime() {
        return clock_out_time;
    }

    /**
     * Sets clock out time.
     *
     * @param clock_out_time the clock out time
     */
    public void setClockOutTime(final String clock_out_time) {
        this.clock_out_time = clock_out_time;
    }

    /**
     * Gets created at.
     *
     * @return the created at
     */
    public String getCreatedAt() {
        return created_at;
    }

    /**
     * Sets created at.
     *
     * @param created_at the created at
     */
    public void setCreatedAt(final String created_at) {
        this.created_at = created_at;
    }

    /**
     * Gets data sent.
     *
     * @return the data sent
     */
    public int getDataSent() {
        return data_sent;
    }

    /**
     * Sets data sent.
     *
     * @param data_sent the data sent
     */
    public void setDataSent(final int data_sent) {
        this.data_sent = data_sent;
    }

    /**
     * Gets sign image path.
     *
     * @return the sign image path
     */
    public String getSignImagePath() {
        return sign_image_path;
    }

    /**
     * Sets sign image path.
     *
     * @param sign_image_path the sign image path
     */
    public void setSignImagePath(final String sign_image_path) {
        this.sign_image_path = sign_image_path;
    }

    /**
     * Gets host staff id.
     *
     * @return the host staff id
     */
    public String getHostStaffId() {
        return host_staff_id;
    }

    /**
     * Sets host staff id.
     *
     * @param host_staff_id the host staff id
     */
    public void setHostStaffId(final String host_staff_id) {
        this.host_staff_id = host_staff_id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order defines the parcel layout. id goes first as a long, and data_sent is an int
     * between created_at and sign_image_path. Null strings are written as null and read back as
     * null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.clock_id);
        dest.writeString(this.host_id);
        dest.writeString(this.host_email);
        dest.writeString(this.host_name);
        dest.writeString(this.host_phone_number);
        dest.writeString(this.host_staff_id);
        dest.writeString(this.organization_id);
        dest.writeString(this.clock_in_time);
        dest.writeString(this.clock_out_time);
        dest.writeString(this.created_at);
        dest.writeInt(this.data_sent);
        dest.writeString(this.sign_image_path);
    }
}
