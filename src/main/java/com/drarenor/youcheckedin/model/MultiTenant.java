package com.drarenor.youcheckedin.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The type Multi tenant.
 */

public class MultiTenant implements Parcelable {
    /**
     * The constant TAG.
     */
    private static final String TAG = MultiTenant.class.getSimpleName();
    /**
     * The constant PARCELABLE_KEY.
     */
    public static final String PARCELABLE_KEY = "multi_tenant_key_for_parcels";

    /**
     * Holds company details for one tenant as a Parcelable. Only id is numeric; the rest are
     * strings stored exactly as set.
     */
    private int id;
    private String tenant_company_name;
    private String tenant_company_phone;
    private String tenant_company_email;
    private String tenant_company_location;
    private String tenant_company_logo;

    /**
     * Instantiates a new Multi tenant.
     */
    public MultiTenant() {}

    /**
     * Instantiates a new Multi tenant.
     *
     * @param in the in
     */
    public MultiTenant(Parcel in) {
        // The read order must equal writeToParcel: the int id, then name, phone, email, location
        // and logo. Because five strings follow each other, swapping two would not fail; the
        // values would silently land in the wrong fields.
        this.id = in.readInt();
        this.tenant_company_name = in.readString();
        this.tenant_company_phone = in.readString();
        this.tenant_company_email = in.readString();
        this.tenant_company_location = in.readString();
        this.tenant_company_logo = in.readString();
    }

    /**
     * The constant CREATOR.
     */
    public static final Parcelable.Creator<MultiTenant> CREATOR = new Parcelable.Creator<MultiTenant>() {
        @Override
        public MultiTenant createFromParcel(Parcel in) {
            return new MultiTenant(in);
        }

        // The framework uses this to size arrays when unparcelling a typed array, and the slots
        // start null.
        @Override
        public MultiTenant[] newArray(int size) {
            return new MultiTenant[size];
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
    public void setId(int id) {
        this.id = id;
    }

    /**
     * Gets tenant company name.
     *
     * @return the tenant company name
     */
    public String getTenantCompanyName() {
        return tenant_company_name;
    }

    /**
     * Sets tenant company name.
     *
     * @param tenant_company_name the tenant company name
     */
    public void setTenantCompanyName(String tenant_company_name) {
        this.tenant_company_name = tenant_company_name;
    }

    /**
     * Gets tenant company phone.
     *
     * @return the tenant company phone
     */
    public String getTenantCompanyPhone() {
        return tenant_company_phone;
    }

    /**
     * Sets tenant company phone.
     *
     * @param tenant_company_phone the tenant company phone
     */
    public void setTenantCompanyPhone(String tenant_company_phone) {
        this.tenant_company_phone = tenant_company_phone;
    }

    /**
     * Gets tenant company email.
     *
     * @return the tenant company email
     */
    public String getTenantCompanyEmail() {
        return tenant_company_email;
    }

    /**
     * Sets tenant company email.
     *
     * @param tenant_company_email the tenant company email
     */
    public void setTenantCompanyEmail(String tenant_company_email) {
        this.tenant_company_email = tenant_company_email;
    }

    /**
     * Gets tenant company location.
     *
     * @return the tenant company location
     */
    public String getTenantCompanyLocation() {
        return tenant_company_location;
    }

    /**
     * Sets tenant company location.
     *
     * @param tenant_company_location the tenant company location
     */
    public void setTenantCompanyLocation(String tenant_company_location) {
        this.tenant_company_location = tenant_company_location;
    }

    /**
     * Gets tenant company logo.
     *
     * @return the tenant company logo
     */
    public String getTenantCompanyLogo() {
        return tenant_company_logo;
    }

    /**
     * Sets tenant company logo.
     *
     * @param tenant_company_logo the tenant company logo
     */
    public void setTenantCompanyLogo(String tenant_company_logo) {
        this.tenant_company_logo = tenant_company_logo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This sequence is the parcel layout. Null strings survive the round trip as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.tenant_company_name);
        dest.writeString(this.tenant_company_phone);
        dest.writeString(this.tenant_company_email);
        dest.writeString(this.tenant_company_location);
        dest.writeString(this.tenant_company_logo);
    }
}
