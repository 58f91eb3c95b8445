/*
 * Keeps a local SQLite store of visitor visits, saved visitor profiles and host clock records, one
 * table each, and offers insert, update, lookup and list methods over them. Visits and clocks each
 * carry a unique text id (visit_id, clock_id) that the check-out, clock-out and sent-flag updates
 * match on, plus a data_sent integer that the unsent queries select at 0, so a caller can read
 * pending rows and later change the flag through the update methods. The "today" lists and the
 * already-checked-in tests combine a null check-out time with a date() match against the device's
 * current local date. Saved profiles are keyed by phone number, which addVisitor uses to choose
 * between update and insert. Every cursor reader fetches by column position, so its indices depend
 * on the column order written in onCreate.
 */
package com.drarenor.youcheckedin.utils;

import static android.content.ContentValues.TAG;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.drarenor.youcheckedin.model.HostClock;
import com.drarenor.youcheckedin.model.Visitor;
import com.drarenor.youcheckedin.model.VisitorVisit;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * As an SQLiteOpenHelper, the framework calls onCreate when visits.db does not exist yet and
 * onUpgrade when its stored version is lower than DATABASE_VERSION, both during the first
 * getWritableDatabase call.
 */
public class SQLiteDBManager extends SQLiteOpenHelper {
  private static final String DATABASE_NAME = "visits.db";

  // If you change the database schema, you must increment the database version.
  private static final int DATABASE_VERSION = 5;

  /**
   * Visits table columns; the readers fetch them by position, so id is index 0 and data_sent is
   * index 15, in the order CREATE_TABLE_VISITS lists them.
   */
  public static final String TABLE_NAME = "visits";
  public static final String COLUMN_ID = "id";
  public static final String COLUMN_VISIT_ID = "visit_id";
  public static final String COLUMN_VISITOR_EMAIL = "visitor_email";
  public static final String COLUMN_VISITOR_NAME = "visitor_name";
  public static final String COLUMN_VISITOR_PHONE_NUMBER = "visitor_phone_number";
  public static final String COLUMN_VISITOR_COMPANY_NAME = "visitor_company_name";
  public static final String COLUMN_VISIT_REASON = "reason";
  public static final String COLUMN_HOST_ID = "host_id";
  public static final String COLUMN_MEETING_CODE = "meeting_code";
  public static final String COLUMN_VISITOR_PICTURE = "visitor_scaled_picture";
  public static final String COLUMN_ORGANIZATION_ID = "organization_id";
  public static final String COLUMN_LOCATION_ID = "location_id";
  public static final String COLUMN_VISITOR_SAVE_INFO = "visitor_save_info";
  public static final String COLUMN_CHECK_IN_TIME = "check_in_time";
  public static final String COLUMN_CHECK_OUT_TIME = "check_out_time";
  public static final String COLUMN_DATA_SENT = "data_sent";

  /**
   * Clock table columns, read by position from id at index 0 to data_sent at index 12; names such
   * as id, host_id and data_sent repeat across tables but belong to separate tables.
   */
  public static final String CLOCK_TABLE_NAME = "clocks";
  public static final String COLUMN_CLOCK_ID = "id";
  public static final String COLUMN_CLOCK_CLOCK_ID = "clock_id";
  public static final String COLUMN_CLOCK_HOST_EMAIL = "host_email";
  public static final String COLUMN_CLOCK_HOST_NAME = "host_name";
  public static final String COLUMN_CLOCK_HOST_PHONE_NUMBER = "host_phone_number";
  public static final String COLUMN_CLOCK_SIGNED_IMAGE = "signed_image";
  public static final String COLUMN_CLOCK_HOST_STAFF_ID = "host_staff_id";
  public static final String COLUMN_CLOCK_HOST_ID = "host_id";
  public static final String COLUMN_CLOCK_ORGANIZATION_ID = "organization_id";
  public static final String COLUMN_CLOCK_IN_TIME = "clock_in_time";
  public static final String COLUMN_CLOCK_OUT_TIME = "clock_out_time";
  public static final String COLUMN_CLOCK_CREATED_AT = "created_at";
  public static final String COLUMN_CLOCK_DATA_SENT = "data_sent";

  /**
   * Saved visitor profiles, index 0 (id) to 7 (scaled_picture); phone_number is the key addVisitor
   * matches on.
   */
  public static final String SAVED_TABLE_NAME = "visitors";
  public static final String COLUMN_SAVED_ID = "id";
  public static final String COLUMN_SAVED_VISITOR_FIRSTNAME = "firstname";
  public static final String COLUMN_SAVED_VISITOR_LASTNAME = "lastname";
  public static final String COLUMN_SAVED_VISITOR_EMAIL = "email";
  public static final String COLUMN_SAVED_VISITOR_PHONE_NUMBER = "phone_number";
  public static final String COLUMN_SAVED_VISITOR_COMPANY_NAME = "company_name";
  public static final String COLUMN_SAVED_VISITOR_SAVE_INFO = "save_info";
  public static final String COLUMN_SAVED_VISITOR_PICTURE = "scaled_picture";

  /**
   * Always opens visits.db at DATABASE_VERSION; nothing touches the file until a method first asks
   * for a database.
   */
  public SQLiteDBManager(Context context, String name,
                         SQLiteDatabase.CursorFactory factory, int version) {
    super(context, DATABASE_NAME, factory, DATABASE_VERSION);
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    // visit_id is NOT NULL UNIQUE, so inserting a second visit with the same visit id fails; the
    // data_sent default of 0 applies only when an insert omits that column.
    String CREATE_TABLE_VISITS = "CREATE TABLE " +TABLE_NAME+ "(" +COLUMN_ID+
        " INTEGER PRIMARY KEY AUTOINCREMENT, " +
        COLUMN_VISIT_ID + " TEXT NOT NULL UNIQUE, "+
        COLUMN_VISITOR_EMAIL + " TEXT NULL, "+
        COLUMN_VISITOR_NAME +" TEXT, "+
        COLUMN_VISITOR_PHONE_NUMBER +" TEXT, "+
        COLUMN_VISITOR_COMPANY_NAME +" TEXT NULL, "+
        COLUMN_VISIT_REASON +" TEXT NULL, "+
        COLUMN_HOST_ID +" TEXT NULL, "+
        COLUMN_MEETING_CODE +" TEXT NULL, "+
        COLUMN_VISITOR_PICTURE +" TEXT NULL, "+
        COLUMN_ORGANIZATION_ID +" TEXT, "+
        COLUMN_LOCATION_ID +" TEXT NULL, "+
        COLUMN_VISITOR_SAVE_INFO +" TEXT NULL, "+
        COLUMN_CHECK_IN_TIME +" DATETIME, "+
        COLUMN_CHECK_OUT_TIME +" DATETIME NULL, "+
        COLUMN_DATA_SENT +" INTEGER DEFAULT 0 );";
    Log.d(TAG, "Query: "+CREATE_TABLE_VISITS);

    // The NOT NULL UNIQUE phone number allows one profile per number, which is why addVisitor
    // updates instead of inserting when the number already exists.
    String CREATE_TABLE_VISITORS = "CREATE TABLE " +SAVED_TABLE_NAME+
            "(" + COLUMN_SAVED_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            COLUMN_SAVED_VISITOR_FIRSTNAME + " TEXT, "+
            COLUMN_SAVED_VISITOR_LASTNAME +" TEXT NULL, "+
            COLUMN_SAVED_VISITOR_EMAIL +" TEXT NULL, "+
            COLUMN_SAVED_VISITOR_PHONE_NUMBER +" TEXT NOT NULL UNIQUE, "+
            COLUMN_SAVED_VISITOR_COMPANY_NAME +" TEXT NULL, "+
            COLUMN_SAVED_VISITOR_SAVE_INFO +" TEXT NULL, "+
            COLUMN_SAVED_VISITOR_PICTURE +" TEXT NULL);";
    Log.d(TAG, "Visitor Query: "+CREATE_TABLE_VISITORS);

    // clock_in_time and clock_out_time are plain TEXT, while the day-based clock queries match on
    // created_at, not on clock_in_time.
    String CREATE_TABLE_CLOCKS = "CREATE TABLE " +CLOCK_TABLE_NAME+"(" + COLUMN_CLOCK_ID +
        " INTEGER PRIMARY KEY AUTOINCREMENT, "+
        COLUMN_CLOCK_CLOCK_ID + " TEXT NOT NULL UNIQUE, "+
        COLUMN_CLOCK_HOST_EMAIL + " TEXT NULL, "+
        COLUMN_CLOCK_HOST_NAME +" TEXT, "+
        COLUMN_CLOCK_HOST_PHONE_NUMBER +" TEXT NULL, "+
        COLUMN_CLOCK_SIGNED_IMAGE +" TEXT NULL, "+
        COLUMN_CLOCK_HOST_STAFF_ID +" TEXT NULL, "+
        COLUMN_CLOCK_HOST_ID +" TEXT NULL, "+
        COLUMN_CLOCK_ORGANIZATION_ID +" TEXT NULL, "+
        COLUMN_CLOCK_IN_TIME +" TEXT NULL, "+
        COLUMN_CLOCK_OUT_TIME +" TEXT NULL, "+
        COLUMN_CLOCK_CREATED_AT +" DATETIME NULL, "+
        COLUMN_CLOCK_DATA_SENT +" INTEGER DEFAULT 0);";
    Log.d(TAG, "Clock Query: "+CREATE_TABLE_CLOCKS);

    // SQLiteOpenHelper runs onCreate inside a transaction, so if one of the three statements
    // throws, none of the tables remain.
    db.execSQL(CREATE_TABLE_VISITS);
    db.execSQL(CREATE_TABLE_VISITORS);
    db.execSQL(CREATE_TABLE_CLOCKS);
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // IF EXISTS keeps the drops from failing when an older schema lacks one of the tables.
    String DROP_VISITS = "DROP TABLE IF EXISTS " + TABLE_NAME;
    String DROP_VISITORS = "DROP TABLE IF EXISTS " + SAVED_TABLE_NAME;
    String DROP_CLOCKS = "DROP TABLE IF EXISTS " + CLOCK_TABLE_NAME;
    db.execSQL(DROP_VISITS);
    db.execSQL(DROP_VISITORS);
    db.execSQL(DROP_CLOCKS);
    // Rebuilding through onCreate keeps the upgraded schema identical to a fresh install.
    onCreate(db);
  }


  /**
   * CRUD operations
   * */

  public long addVisitorVisit(VisitorVisit visitorVisit) {
      // Copies every visit field except the autoincrement id; returns the new row id, or -1 when
      // SQLite rejects the row, for example because the visit_id is already stored.
      ContentValues values = new ContentValues();

      values.put(COLUMN_VISIT_ID, visitorVisit.getVisitId());
      values.put(COLUMN_VISITOR_EMAIL, visitorVisit.getVisitorEmail());
      values.put(COLUMN_VISITOR_NAME, visitorVisit.getVisitorName());
      values.put(COLUMN_VISITOR_PHONE_NUMBER, visitorVisit.getVisitorPhoneNumber());
      values.put(COLUMN_VISITOR_COMPANY_NAME, visitorVisit.getVisitorCompanyName());
      values.put(COLUMN_VISIT_REASON, visitorVisit.getReason());
      values.put(COLUMN_HOST_ID, visitorVisit.getHostId());
      values.put(COLUMN_MEETING_CODE, visitorVisit.getMeetingCode());
      values.put(COLUMN_VISITOR_PICTURE, visitorVisit.getVisitorScaledPicture());
      values.put(COLUMN_ORGANIZATION_ID, visitorVisit.getOrganizationId());
      values.put(COLUMN_LOCATION_ID, visitorVisit.getLocationId());
      values.put(COLUMN_VISITOR_SAVE_INFO, visitorVisit.getVisitorSaveInfo());
      values.put(COLUMN_CHECK_IN_TIME, visitorVisit.getCheckInTime());
      values.put(COLUMN_CHECK_OUT_TIME, visitorVisit.getCheckOutTime());
      values.put(COLUMN_DATA_SENT, visitorVisit.getDataSent());

      SQLiteDatabase db = this.getWritableDatabase();
      final long id = db.insert(TABLE_NAME, null, values);
      // The connection is closed right after the single insert.
      db.close();
    return id;
  }

  /**
   * Saves a profile keyed by phone number: an existing row with that number is overwritten with
   * all the new values, otherwise a new row is added; nothing is returned, so a rejected insert
   * passes silently.
   */
  public void addVisitor(Visitor visitor){
    SQLiteDatabase db = this.getWritableDatabase();
    ContentValues values = new ContentValues();

    values.put(COLUMN_SAVED_VISITOR_FIRSTNAME, visitor.getFirstname());
    values.put(COLUMN_SAVED_VISITOR_LASTNAME, visitor.getLastname());
    values.put(COLUMN_SAVED_VISITOR_EMAIL, visitor.getEmail());
    values.put(COLUMN_SAVED_VISITOR_PHONE_NUMBER, visitor.getPhoneNumber());
    values.put(COLUMN_SAVED_VISITOR_COMPANY_NAME, visitor.getCompanyName());
    values.put(COLUMN_SAVED_VISITOR_SAVE_INFO, visitor.getSaveInfo());
    values.put(COLUMN_SAVED_VISITOR_PICTURE, visitor.getPicture());

    // The table and column are written out here but match SAVED_TABLE_NAME and
    // COLUMN_SAVED_VISITOR_PHONE_NUMBER; renaming those constants means editing this string too.
    String query = "SELECT * FROM visitors WHERE phone_number = ?";
    Log.e(TAG, "isVisitorSaved: Query "+query);

    Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(visitor.getPhoneNumber()) });
    // Any matching row means the number is already saved; the update rewrites phone_number with
    // the same value, so the unique key is kept.
    if (cursor.getCount() > 0){
      db.update(SAVED_TABLE_NAME, values, COLUMN_SAVED_VISITOR_PHONE_NUMBER+" = ?",
          new String[] { String.valueOf(visitor.getPhoneNumber()) });
    } else {
      db.insert(SAVED_TABLE_NAME, null, values);
    }
    cursor.close();
    db.close();
  }

  /**
   * Same pattern as addVisitorVisit for clocks: the new row id is returned, or -1 when the insert
   * fails, for example on a repeated clock_id.
   */
  public long addHostClock(HostClock hostClock){
    ContentValues values = new ContentValues();

    values.put(COLUMN_CLOCK_CLOCK_ID, hostClock.getClockId());
    values.put(COLUMN_CLOCK_HOST_EMAIL, hostClock.getHostEmail());
    values.put(COLUMN_CLOCK_HOST_NAME, hostClock.getHostName());
    values.put(COLUMN_CLOCK_HOST_PHONE_NUMBER, hostClock.getHostPhoneNumber());
    values.put(COLUMN_CLOCK_SIGNED_IMAGE, hostClock.getSignImagePath());
    values.put(COLUMN_CLOCK_HOST_STAFF_ID, hostClock.getHostStaffId());
    values.put(COLUMN_CLOCK_HOST_ID, hostClock.getHostId());
    values.put(COLUMN_CLOCK_ORGANIZATION_ID, hostClock.getOrganizationId());
    values.put(COLUMN_CLOCK_IN_TIME, hostClock.getClockInTime());
    values.put(COLUMN_CLOCK_OUT_TIME, hostClock.getClockOutTime());
    values.put(COLUMN_CLOCK_CREATED_AT, hostClock.getCreatedAt());
    values.put(COLUMN_CLOCK_DATA_SENT, hostClock.getDataSent());

    SQLiteDatabase db = this.getWritableDatabase();
    final long id = db.insert(CLOCK_TABLE_NAME, null, values);
    db.close();
    return id;
  }

  /**
   * Lists only profiles whose save_info is 1, built from all eight columns by position.
   */
  public List<Visitor> getVisitors(){
    List<Visitor> visitorList = new ArrayList<>();

    // Select All Query
    String selectQuery = "SELECT * FROM " +SAVED_TABLE_NAME+ " WHERE "+COLUMN_SAVED_VISITOR_SAVE_INFO+
            " = '"+1+"'";

    // The filter compares save_info with the quoted text 1 (the int concatenates into the
    // literal), so a profile stored with any other save_info value, or null, is left out.
    SQLiteDatabase db = this.getWritableDatabase();
    Cursor cursor = db.rawQuery(selectQuery, null);

    // looping through all rows and adding to list
    if (cursor.moveToFirst()) {
      do {
        Visitor visitor = new Visitor();
        // The autoincrement id is read as long and narrowed to int for Visitor.
        visitor.setId((int) cursor.getLong(0));
        visitor.setFirstname(cursor.getString(1));
        visitor.setLastname(cursor.getString(2));
        visitor.setEmail(cursor.getString(3));
        visitor.setPhoneNumber(cursor.getString(4));
        visitor.setCompanyName(cursor.getString(5));
        visitor.setSaveInfo(cursor.getString(6));
        visitor.setPicture(cursor.getString(7));

        visitorList.add(visitor);
      } while (cursor.moveToNext());
    }
    cursor.close();
    Log.d("Visitors Saved data", visitorList.toString());
    return visitorList;
  }

  /**
   * Deletes by the autoincrement row id, not by visit_id; returns false when no row has that id.
   */
  public boolean deleteVisitorVisit(long id) {
    SQLiteDatabase db = this.getWritableDatabase();
    int result = db.delete(TABLE_NAME, COLUMN_ID + " = ?",
        new String[] { String.valueOf(id) });
    return result > 0;
  }

  /**
   * Updates whichever columns updateValues holds on the row with this row id; the long id is
   * concatenated into the clause, so it needs no bound argument.
   */
  public boolean updateVisitorVisit(ContentValues updateValues, long visitorVisit_Id) {
    SQLiteDatabase db = this.getWritableDatabase();
    int result = db.update(TABLE_NAME, updateValues,
        COLUMN_ID+ "=" + visitorVisit_Id, null);
    return result > 0;
  }

  /**
   * Writes the caller's values, such as a check-out time, to the visit with this visit_id; because
   * visit_id is unique at most one row changes, and false means none matched.
   */
  public boolean checkOutVisitorVisit(ContentValues updateValues, String visitId) {
    SQLiteDatabase db = this.getWritableDatabase();
    int result = db.update(TABLE_NAME, updateValues,
        COLUMN_VISIT_ID+ " = ?", new String[] { String.valueOf(visitId) });

    return result > 0;
  }

  /**
   * Clock counterpart of checkOutVisitorVisit, matched on the unique clock_id; true only when a
   * row was updated.
   */
  public boolean clockOutHostClock(ContentValues updateValues, String clockId) {
    SQLiteDatabase db = this.getWritableDatabase();
    int result = db.update(CLOCK_TABLE_NAME, updateValues,
        COLUMN_CLOCK_CLOCK_ID + " = ?", new String[] { String.valueOf(clockId) });

    return result > 0;
  }

  /**
   * Uses the same visit_id match as checkOutVisitorVisit; only the values passed in differ,
   * typically the data_sent flag.
   */
  public boolean updateDataSentField(ContentValues dataSentValues, String visitId) {
    SQLiteDatabase db = this.getWritableDatabase();
    int result = db.update(TABLE_NAME, dataSentValues,
        COLUMN_VISIT_ID+ " = ?", new String[] { String.valueOf(visitId) });

    return result > 0;
  }

  /**
   * Clock counterpart of updateDataSentField, matched on clock_id.
   */
  public boolean updateClockDataSentField(ContentValues dataSentValues, String clockId) {
    SQLiteDatabase db = this.getWritableDatabase();
    int result = db.update(CLOCK_TABLE_NAME, dataSentValues, COLUMN_CLOCK_CLOCK_ID+ " = ?",
        new String[] { String.valueOf(clockId) });

    return result > 0;
  }

  /**
   * Returns every visit still flagged data_sent = 0, fully populated by column position.
   */
  public List<VisitorVisit> getAllUnsentVisitorVisits(){
    List<VisitorVisit> VisitorVisitList = new ArrayList<>();

    // Select All Query
    String selectQuery = "SELECT * FROM " +TABLE_NAME+ " WHERE "+COLUMN_DATA_SENT+" = 0 ORDER BY "+
        COLUMN_CHECK_IN_TIME +" DESC";

    // Rows come sorted by the stored check_in_time value in descending order; an empty result
    // skips the loop because moveToFirst returns false, giving an empty list.
    SQLiteDatabase db = this.getWritableDatabase();
    Cursor cursor = db.rawQuery(selectQuery, null);

    // looping through all rows and adding to list
    if (cursor.moveToFirst()) {
      do {
        VisitorVisit visitorVisit = new VisitorVisit();
        visitorVisit.setId(cursor.getLong(0));
        visitorVisit.setVisitId(cursor.getString(1));
        visitorVisit.setVisitorEmail(cursor.getString(2));
        visitorVisit.setVisitorName(cursor.getString(3));
        visitorVisit.setVisitorPhoneNumber(cursor.getString(4));
        visitorVisit.setVisitorCompanyName(cursor.getString(5));
        visitorVisit.setReason(cursor.getString(6));
        visitorVisit.setHostId(cursor.getString(7));
        visitorVisit.setMeetingCode(cursor.getString(8));
        visitorVisit.setVisitorScaledPicture(cursor.getString(9));
        visitorVisit.setOrganizationId(cursor.getString(10));
        // location_id is a TEXT column read with getInt, so SQLite converts the stored value; null
        // or non-numeric text comes back as 0.
        visitorVisit.setLocationId(cursor.getInt(11));
        visitorVisit.setVisitorSaveInfo(cursor.getString(12));
        visitorVisit.setCheckInTime(cursor.getString(13));
        visitorVisit.setCheckOutTime(cursor.getString(14));
        visitorVisit.setDataSent(cursor.getInt(15));

        VisitorVisitList.add(visitorVisit);
      } while (cursor.moveToNext());
    }
    cursor.close();
    Log.d("VisitorVisitList data", VisitorVisitList.toString());
    return VisitorVisitList;
  }

  /**
   * Returns every clock flagged data_sent = 0, sorted by the stored created_at value in descending
   * order.
   */
  public List<HostClock> getAllUnsentHostClocks(){
    List<HostClock> hostClockList = new ArrayList<>();

    // Select All Query
    String selectQuery = "SELECT * FROM " +CLOCK_TABLE_NAME+ " WHERE "+COLUMN_CLOCK_DATA_SENT+
        " = 0 ORDER BY "+COLUMN_CLOCK_CREATED_AT +" DESC";

    SQLiteDatabase db = this.getWritableDatabase();
    Cursor cursor = db.rawQuery(selectQuery, null);

    // looping through all rows and adding to list
    if (cursor.moveToFirst()) {
      do {
        HostClock hostClock = new HostClock();
        hostClock.setId(cursor.getLong(0));
        hostClock.setClockId(cursor.getString(1));
        hostClock.setHostEmail(cursor.getString(2));
        hostClock.setHostName(cursor.getString(3));
        hostClock.setHostPhoneNumber(cursor.getString(4));
        hostClock.setSignImagePath(cursor.getString(5));
        hostClock.setHostStaffId(cursor.getString(6));
        hostClock.setHostId(cursor.getString(7));
        hostClock.setOrganizationId(cursor.getString(8));
        hostClock.setClockInTime(cursor.getString(9));
        hostClock.setClockOutTime(cursor.getString(10));
        hostClock.setCreatedAt(cursor.getString(11));
        hostClock.setDataSent(cursor.getInt(12));

        hostClockList.add(hostClock);
      } while (cursor.moveToNext());
    }
    cursor.close();
    Log.d("hostClockList data", hostClockList.toString());
    return hostClockList;
  }

  /**
   * Returns visits not yet checked out whose check-in falls on the device's current date.
   */
  public List<VisitorVisit> getTodayCheckInVisitors(){
    List<VisitorVisit> VisitorVisitList = new ArrayList<>();

    SQLiteDatabase db = this.getWritableDatabase();
    // Select All Query
    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    // The pattern formats the current time in the device's default time zone, giving the
    // yyyy-MM-dd text the query compares against.
    String todayLocal = df.format(new Date());

    String selectQuery = "SELECT * FROM " +TABLE_NAME+ " WHERE "+
        COLUMN_CHECK_OUT_TIME + " is "+null + " AND date("+COLUMN_CHECK_IN_TIME +") = '"+todayLocal+"'";
    // Concatenating the null literal yields the text null, so the clause reads check_out_time is
    // null; date() takes the calendar day written in the stored value without shifting time zones,
    // so a check-in stored as yyyy-MM-dd HH:mm:ss matches on its yyyy-MM-dd part, and a value
    // date() cannot parse gives NULL and never matches.
    Cursor cursor = db.rawQuery(selectQuery, null);

    // looping through all rows and adding to list
    if (cursor.moveToFirst()) {
      do {
        VisitorVisit visitorVisit = new VisitorVisit();
        visitorVisit.setId(cursor.getLong(0));
        visitorVisit.setVisitId(cursor.getString(1));
        visitorVisit.setVisitorEmail(cursor.getString(2));
        visitorVisit.setVisitorName(cursor.getString(3));
        visitorVisit.setVisitorPhoneNumber(cursor.getString(4));
        visitorVisit.setVisitorCompanyName(cursor.getString(5));
        visitorVisit.setReason(cursor.getString(6));
        visitorVisit.setHostId(cursor.getString(7));
        visitorVisit.setMeetingCode(cursor.getString(8));
        visitorVisit.setVisitorScaledPicture(cursor.getString(9));
        visitorVisit.setOrganizationId(cursor.getString(10));
        visitorVisit.setLocationId(cursor.getInt(11));
        visitorVisit.setVisitorSaveInfo(cursor.getString(12));
        visitorVisit.setCheckInTime(cursor.getString(13));
        visitorVisit.setCheckOutTime(cursor.getString(14));
        visitorVisit.setDataSent(cursor.getInt(15));

        VisitorVisitList.add(visitorVisit);
      } while (cursor.moveToNext());
    }
    cursor.close();
    Log.d("VisitorVisitList data", VisitorVisitList.toString());
    return VisitorVisitList;
  }

  /**
   * Hosts with an open clock record for today; the day comes from created_at, so a clock_in_time
   * alone does not decide the match.
   */
  public List<HostClock> getTodayClockInHosts(){
    List<HostClock> hostClockList = new ArrayList<>();

    SQLiteDatabase db = this.getWritableDatabase();
    // Select All Query
    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    String todayLocal = df.format(new Date());

    String selectQuery = "SELECT * FROM " +CLOCK_TABLE_NAME+ " WHERE "+
        COLUMN_CLOCK_OUT_TIME + " is "+null + " AND date("+COLUMN_CLOCK_CREATED_AT +") = '"+todayLocal+"'";
    Cursor cursor = db.rawQuery(selectQuery, null);

    // looping through all rows and adding to list
    if (cursor.moveToFirst()) {
      do {
        HostClock hostClock = new HostClock();
        hostClock.setId(cursor.getLong(0));
        hostClock.setClockId(cursor.getString(1));
        hostClock.setHostEmail(cursor.getString(2));
        hostClock.setHostName(cursor.getString(3));
        hostClock.setHostPhoneNumber(cursor.getString(4));
        hostClock.setSignImagePath(cursor.getString(5));
        hostClock.setHostStaffId(cursor.getString(6));
        hostClock.setHostId(cursor.getString(7));
        hostClock.setOrganizationId(cursor.getString(8));
        hostClock.setClockInTime(cursor.getString(9));
        hostClock.setClockOutTime(cursor.getString(10));
        hostClock.setCreatedAt(cursor.getString(11));
        hostClock.setDataSent(cursor.getInt(12));

        hostClockList.add(hostClock);
      } while (cursor.moveToNext());
    }
    cursor.close();
    Log.d("hostClockList data", hostClockList.toString());
    return hostClockList;
  }

  /**
   * Builds one visitor entry per distinct phone number from the visits table, regardless of
   * save_info.
   */
  public List<VisitorVisit> getSavedVisitors(){
    List<VisitorVisit> visitorVisitList = new ArrayList<>();

    SQLiteDatabase db = this.getWritableDatabase();

    String[] visitorsColumns = { COLUMN_VISITOR_NAME, COLUMN_VISITOR_EMAIL,
        COLUMN_VISITOR_PHONE_NUMBER, COLUMN_VISITOR_COMPANY_NAME, COLUMN_VISITOR_SAVE_INFO,
        COLUMN_VISITOR_PICTURE };

    // Grouping by phone number collapses repeat visits; the other selected columns are bare, so
    // SQLite takes them from one row of each group without saying which.
    Cursor cursor = db.query(true, TABLE_NAME, visitorsColumns,
        null, null, COLUMN_VISITOR_PHONE_NUMBER, null,
        null, null);

    // looping through all rows and adding to list
    if (cursor.moveToFirst()) {
      do {
        VisitorVisit visitor =  new VisitorVisit();
        // Indices follow the visitorsColumns array (name 0, email 1, phone 2, company 3, save info
        // 4, picture 5), not the table order; the id, visit id, host and time fields are not set
        // on these entries.
        visitor.setVisitorName(cursor.getString(0));
        visitor.setVisitorEmail(cursor.getString(1));
        visitor.setVisitorPhoneNumber(cursor.getString(2));
        visitor.setVisitorCompanyName(cursor.getString(3));
        visitor.setVisitorSaveInfo(cursor.getString(4));
        visitor.setVisitorScaledPicture(cursor.getString(5));

        visitorVisitList.add(visitor);

      } while (cursor.moveToNext());
    }
    cursor.close();
    Log.d("VisitorVisit Saved data", visitorVisitList.toString());
    return visitorVisitList;
  }

  /**
   * True when at least one visit today has the same name, phone number and reason and no check-out
   * time, the open visit that checkOutVisitorVisit would close.
   */
  public boolean isVisitorCheckedIn(VisitorVisit visit){
    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    String todayLocal = df.format(new Date());
    boolean visitorExist;

    SQLiteDatabase db = this.getWritableDatabase();

    String selectQuery = "SELECT * FROM " +TABLE_NAME+ " WHERE "+ COLUMN_VISITOR_NAME +" = ?"+
        " AND "+COLUMN_VISITOR_PHONE_NUMBER+" = ? AND "
        + COLUMN_VISIT_REASON+" = ? AND "+COLUMN_CHECK_OUT_TIME + " is "+null +
        " AND date("+COLUMN_CHECK_IN_TIME+") = '"+todayLocal +"'";

    Log.e(TAG, "isVisitorCheckedIn: Query "+selectQuery);

    // The three values bind to the placeholders in order (name, phone, reason); only the row count
    // is used.
    Cursor checkVisitor = db.rawQuery(selectQuery, new String[] {
        String.valueOf(visit.getVisitorName()),
        String.valueOf(visit.getVisitorPhoneNumber()),
        String.valueOf(visit.getReason()) });
    if (checkVisitor.getCount() > 0){
     visitorExist = true;

    }else{
      visitorExist = false;
    }
    checkVisitor.close();

    return visitorExist;
  }

  /**
   * True when a clock record created today for the same host name and phone number has no
   * clock-out time; the reason plays no part here.
   */
  public boolean isHostClockedIn(HostClock hostClock){
    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    String todayLocal = df.format(new Date());
    boolean hostExist;

    SQLiteDatabase db = this.getWritableDatabase();

    String selectQuery = "SELECT * FROM " +CLOCK_TABLE_NAME+ " WHERE "+ COLUMN_CLOCK_HOST_NAME +" = ?"+
        " AND "+COLUMN_CLOCK_HOST_PHONE_NUMBER+" = ? AND "
         + COLUMN_CLOCK_OUT_TIME + " is "+null + " AND date("+COLUMN_CLOCK_CREATED_AT +") = '"+todayLocal+"'";

    Log.e(TAG, "isHostClockedIn: Query "+selectQuery);

    // Name and phone bind in placeholder order; the day comes from created_at, as in
    // getTodayClockInHosts.
    Cursor checkHost = db.rawQuery(selectQuery, new String[] {
        String.valueOf(hostClock.getHostName()),
        String.valueOf(hostClock.getHostPhoneNumber()) });
    if (checkHost.getCount() > 0){
      hostExist = true;

    }else{
      hostExist = false;
    }
    checkHost.close();

    return hostExist;
  }

}
