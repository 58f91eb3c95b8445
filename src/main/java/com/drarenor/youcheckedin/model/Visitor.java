/*
 * Holds one saved visitor as a mutable record that a JSON parser fills by field name and that
 * Android copies through writeToParcel and the Parcel constructor, with CREATOR rebuilding it. The
 * two Parcel methods keep one order, the int id first and then seven strings, and must change
 * together.
 */
package com.drarenor.youcheckedin.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A visitor whose details were saved for a quicker check-in next time. save_info is "1" when the
 * visitor asked to be remembered.
 */
public class Visitor implements Parcelable {

    /**
     * id is an int, so a reply without it leaves 0; every other field defaults to null.
     */
    private int id;
    private String firstname;
    private String lastname;
    private String email;
    private String phone_number;
    private String company_name;
    /**
     * save_info is kept as text rather than a boolean, so callers compare it as a string; nothing
     * here limits its values.
     */
    private String save_info;
    /**
     * picture holds whatever string the reply gives, such as a file name, not image data.
     */
    private String picture;

    public Visitor() {
    }

    public Visitor(Parcel in) {
        // Reads in the order writeToParcel writes.
        id = in.readInt();
        firstname = in.readString();
        lastname = in.readString();
        email = in.readString();
        phone_number = in.readString();
        company_name = in.readString();
        save_info = in.readString();
        picture = in.readString();
    }

    public static final Creator<Visitor> CREATOR = new Creator<Visitor>() {
        @Override
        public Visitor createFromParcel(Parcel in) {
            return new Visitor(in);
        }

        @Override
        public Visitor[] newArray(int size) {
            return new Visitor[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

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

    public String getCompanyName() {
        return company_name;
    }

    public void setCompanyName(String company_name) {
        this.company_name = company_name;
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

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Adding a field means writing it here and reading it at the same position in the Parcel
     * constructor; otherwise every later string shifts by one slot.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(firstname);
        dest.writeString(lastname);
        dest.writeString(email);
        dest.writeString(phone_number);
        dest.writeString(company_name);
        dest.writeString(save_info);
        dest.writeString(picture);
    }
}
