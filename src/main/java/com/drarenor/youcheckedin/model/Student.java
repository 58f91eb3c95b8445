package com.drarenor.youcheckedin.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The type Student.
 */

public class Student implements Parcelable {
    /**
     * The constant TAG.
     */
    private static final String TAG = Student.class.getSimpleName();
    /**
     * The constant PARCELABLE_KEY.
     */
    public static final String PARCELABLE_KEY = "student_key_for_parcels";
    /**
     * Nothing here checks class_level_id against any ClassLevel id; it is stored and parcelled as
     * a plain int.
     */
    private int id;
    private int class_level_id;
    private String student_name;
    private String student_sch_id;
    private String parent_phone;
    private String parent_email;


    /**
     * Instantiates a new Student.
     */
    public Student() {}

    /**
     * Instantiates a new Student.
     *
     * @param in the in
     */
    public Student(Parcel in) {
        // Two ints come first, id then class_level_id, then four strings, exactly as writeToParcel
        // writes them. Swapping the two int reads would still succeed but would exchange the
        // values, and the same goes for the strings.
        this.id = in.readInt();
        this.class_level_id = in.readInt();
        this.student_name = in.readString();
        this.student_sch_id = in.readString();
        this.parent_phone = in.readString();
        this.parent_email = in.readString();
    }

    /**
     * The constant CREATOR.
     */
    public static final Parcelable.Creator<Student> CREATOR = new Parcelable.Creator<Student>() {
        @Override
        public Student createFromParcel(Parcel in) {
            return new Student(in);
        }

        @Override
        public Student[] newArray(int size) {
            return new Student[size];
        }
    };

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
    public void setId(int id) {
        this.id = id;
    }

    /**
     * Gets class level id.
     *
     * @return the class level id
     */
    public int getClassLevelId() {
        return class_level_id;
    }

    /**
     * Sets class level id.
     *
     * @param class_level_id the class level id
     */
    public void setClassLevelId(final int class_level_id) {
        this.class_level_id = class_level_id;
    }

    /**
     * Gets student name.
     *
     * @return the student name
     */
    public String getStudentName() { return student_name; }

    /**
     * Sets student name.
     *
     * @param student_name the student name
     */
    public void setStudentName(String student_name) {
        this.student_name = student_name;
    }

    /**
     * Gets student sch id.
     *
     * @return the student sch id
     */
    public String getStudentSchId() {
        return student_sch_id;
    }

    /**
     * Sets student sch id.
     *
     * @param student_sch_id the student sch id
     */
    public void setStudentSchId(String student_sch_id) {
        this.student_sch_id = student_sch_id;
    }

    /**
     * Gets parent phone.
     *
     * @return the parent phone
     */
    public String getParentPhone() {
        return parent_phone;
    }

    /**
     * Sets parent phone.
     *
     * @param parent_phone the parent phone
     */
    public void setParentPhone(String parent_phone) {
        this.parent_phone = parent_phone;
    }

    /**
     * Gets parent email.
     *
     * @return the parent email
     */
    public String getParentEmail() {
        return parent_email;
    }

    /**
     * Sets parent email.
     *
     * @param parent_email the parent email
     */
    public void setParentEmail(String parent_email) {
        this.parent_email = parent_email;
    }





    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The layout written here must stay in step with the Parcel constructor. Null strings are read
     * back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.class_level_id);
        dest.writeString(this.student_name);
        dest.writeString(this.student_sch_id);
        dest.writeString(this.parent_phone);
        dest.writeString(this.parent_email);
    }
}
