package com.drarenor.youcheckedin.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The type Class level.
 */

public class ClassLevel implements Parcelable {
    /**
     * The constant TAG.
     */
    private static final String TAG = ClassLevel.class.getSimpleName();
    /**
     * The constant PARCELABLE_KEY.
     */
    public static final String PARCELABLE_KEY = "key_for_parcels";
    private int id;
    private String class_level_name;

    /**
     * Instantiates a new Class level.
     */
    public ClassLevel() {
    }

    /**
     * Instantiates a new Class level.
     *
     * @param in the in
     */
    public ClassLevel(Parcel in) {
        // Fields are read back in the exact order writeToParcel writes them: the int id, then the
        // name. Reordering either side would shift every later value.
        this.id = in.readInt();
        this.class_level_name = in.readString();
    }

    /**
     * The constant CREATOR.
     */
    public static final Creator<ClassLevel> CREATOR = new Creator<ClassLevel>() {
        @Override
        public ClassLevel createFromParcel(Parcel in) {
            return new ClassLevel(in);
        }

        @Override
        public ClassLevel[] newArray(int size) {
            return new ClassLevel[size];
        }
    };

    /**
     * Gets class level name.
     *
     * @return the class level name
     */
    public String getClassLevelName() { return class_level_name; }

    /**
     * Sets class level name.
     *
     * @param class_level_name the class level name
     */
    public void setClassLevelName(String class_level_name) {
        this.class_level_name = class_level_name;
    }

    /**
     * Gets id.
     *
     * @return the id
     */
    public int getId() { return id; }

    /**
     * Sets id.
     *
     * @param id the id
     */
    public void setId(final int id) {
        this.id = id;
    }


    /**
     * Nothing written here is a file descriptor, so the content flags stay zero.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order is the parcel layout. A null name is written as null and read back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.class_level_name);
    }
}
