/*
 * Caches the signed-in user, an organization with its nested lists, hosts, school class levels,
 * students, tenants and a chosen setup location in one private SharedPreferences file, and keeps a
 * first-setup flag and booth code in a second file. Plain fields are stored one key each, while
 * lists and the tablet config go in as Gson JSON text and come back as arrays that listOf copies
 * into ArrayLists. Every writer finishes with apply(), so the in-memory preferences change at once
 * while the disk write happens in the background, and each writer returns true. One shared
 * instance comes from getInstance, and logout empties only the main file, so the first-setup state
 * outlives a logout.
 */
package com.drarenor.youcheckedin.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.drarenor.youcheckedin.model.ClassLevel;
import com.drarenor.youcheckedin.model.Host;
import com.drarenor.youcheckedin.model.Location;
import com.drarenor.youcheckedin.model.MultiOrganization;
import com.drarenor.youcheckedin.model.MultiTenant;
import com.drarenor.youcheckedin.model.Organization;
import com.drarenor.youcheckedin.model.Reason;
import com.drarenor.youcheckedin.model.Student;
import com.drarenor.youcheckedin.model.TabletConfig;
import com.drarenor.youcheckedin.model.User;
import com.drarenor.youcheckedin.model.Visitor;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SharedPrefManager {

    /**
     * Main preferences file: every key in this class except the first-setup flag and booth code is
     * stored here, so logout's clear() removes all of it at once.
     */
    private static final String SHARED_PREF_NAME = "usignmesharedpref";
    private static final String TAG = SharedPrefManager.class.getSimpleName();

    /**
     * Saved data is found by these key strings, not by the constant names, which can differ (the
     * organization-id constant below maps to a company-named string); renaming a constant is
     * harmless, but changing a string leaves values saved under the old one unreachable.
     */
    private static final String KEY_USER_ID = "keyuserid";
    private static final String KEY_USER_USER_ID = "keyuseruserid";
    private static final String KEY_USER_FIRST_NAME = "keyuserfirstname";
    private static final String KEY_USER_LAST_NAME = "keyuserlastname";
    private static final String KEY_USER_TAG = "keyusertag";
    private static final String KEY_USER_EMAIL = "keyuseremail";
    private static final String KEY_USER_PHONE_NUMBER = "keyuserphonenumber";
    private static final String KEY_USER_PICTURE = "keyuserpicture";
    private static final String KEY_USER_LANGUAGE_ID = "keyuserlanguageid";
    private static final String KEY_USER_ORGANIZATION_ID = "keyuserorganizationid";
    private static final String KEY_USER_API_TOKEN = "keyuserapitoken";

    private static final String KEY_ORGANIZATION_ID = "keyorganizationid";
    private static final String KEY_ORGANIZATION_ORGANIZATION_ID = "keyorganizationcompanyid";
    private static final String KEY_ORGANIZATION_TAG = "keyorganizationtag";
    private static final String KEY_ORGANIZATION_NAME = "keyorganizationname";
    private static final String KEY_ORGANIZATION_PHONE_NUMBER = "keyorganizationphonenumber";
    private static final String KEY_ORGANIZATION_EMAIL = "keyorganizationemail";
    private static final String KEY_ORGANIZATION_COUNTRY = "keyorganizationcountry";
    private static final String KEY_ORGANIZATION_COUNTRY_CODE = "keyorganizationcountrycode";
    private static final String KEY_ORGANIZATION_LANGUAGE_CODE = "keyorganizationlanguagecode";
    private static final String KEY_ORGANIZATION_LOGO = "keyorganizationlogo";
    private static final String KEY_ORGANIZATION_USER_ID = "keyorganizationuserid";
    private static final String KEY_ORGANIZATION_LOCATIONS = "keyorganizationlocations";
    private static final String KEY_ORGANIZATION_REASONS = "keyorganizationreasons";
    private static final String KEY_ORGANIZATION_MULTI = "keyorganizationmulti";
    private static final String KEY_ORGANIZATION_VISITORS = "keyorganizationvisitors";
    private static final String KEY_ORGANIZATION_TABLET_CONFIG = "keyorganizationtabletconfigs";
    private static final String KEY_ORGANIZATION_MULTI_TENANTS = "keyorganizationmultitenants";
    private static final String KEY_ORGANIZATION_USER = "keyorganizationuser";
    private static final String KEY_ORGANIZATION_HOSTS = "keyorganizationhosts";

    private static final String KEY_SETUP_LOCATION_ID = "keysetuplocationid";
    private static final String KEY_SETUP_LOCATION_NAME = "keysetuplocationname";
    private static final String KEY_SETUP_LOCATION_ORGANIZATION_ID = "keysetuplocationorganizationid";
    private static final String KEY_SETUP_LOCATION_STREET = "keysetuplocationstreet";
    private static final String KEY_SETUP_LOCATION_LATITUDE = "keysetuplocationlatitude";
    private static final String KEY_SETUP_LOCATION_LONGITUDE = "keysetuplocationlongitude";

    /**
     * Kept in a separate file so that clearing the main file on logout does not reset the device's
     * first-setup state or booth code.
     */
    private static final String SHARED_FIRST_SETUP = "usignmefirstsetup";
    private static final String FIRST_SETUP = "keyfirstsetup";
    private static final String BOOTH_CODE = "keyboothcode";

    private static final String KEY_SCHOOL_CLASS_LEVELS = "keyschoolclasslevel";
    private static final String KEY_SCHOOL_STUDENTS = "keyschoolstudents";

    /**
     * Created lazily by getInstance; that method is synchronized so two threads making the first
     * call at the same time still end up sharing one instance.
     */
    private static SharedPrefManager mInstance;
    /**
     * Set only once, from the Context passed on the first getInstance call; every read and write
     * in this class opens its preferences file through it.
     */
    private static Context mContext;

    private SharedPrefManager(Context context) {
        mContext = context;
    }

    /**
     * Contexts passed on later calls are ignored, because the constructor runs only while
     * mInstance is still null.
     */
    public static synchronized SharedPrefManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SharedPrefManager(context);
        }
        return mInstance;
    }

    /**
     * Overwrites only the organization's own keys; hosts, tenants, class levels, students and the
     * setup location keep whatever was saved before.
     */
    public boolean organization(Organization organization) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_PREF_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Stored as an int; getOrganization reads it back with a default of 0 when nothing was
        // saved.
        editor.putInt(KEY_ORGANIZATION_ID, organization.getId());
        editor.putString(KEY_ORGANIZATION_ORGANIZATION_ID, organization.getOrganizationId());
        editor.putString(KEY_ORGANIZATION_TAG, organization.getTag());
        editor.putString(KEY_ORGANIZATION_NAME, organization.getOrganizationName());
        editor.putString(KEY_ORGANIZATION_PHONE_NUMBER, organization.getPhoneNumber());
        editor.putString(KEY_ORGANIZATION_EMAIL, organization.getEmail());
        editor.putString(KEY_ORGANIZATION_COUNTRY, organization.getCountry());
        editor.putString(KEY_ORGANIZATION_COUNTRY_CODE, organization.getCountryCode());
        editor.putString(KEY_ORGANIZATION_LANGUAGE_CODE, organization.getLanguageCode());
        editor.putString(KEY_ORGANIZATION_LOGO, organization.getLogo());
        editor.putString(KEY_ORGANIZATION_USER_ID, organization.getUserId());

        Gson gson = new Gson();

        // A null config serializes to the text "null", so the key is still written, and
        // getOrganization parses that text back to a null TabletConfig.
        String tabletConfig = gson.toJson(organization.getTabletConfig());
        editor.putString(KEY_ORGANIZATION_TABLET_CONFIG, tabletConfig);

        String locations = gson.toJson(organization.getLocations());
        editor.putString(KEY_ORGANIZATION_LOCATIONS, locations);

        String reasons = gson.toJson(organization.getReasons());
        editor.putString(KEY_ORGANIZATION_REASONS, reasons);

        String multi_organizations = gson.toJson(organization.getMultiOrganizations());
        editor.putString(KEY_ORGANIZATION_MULTI, multi_organizations);

        String visitors = gson.toJson(organization.getVisitors());
        editor.putString(KEY_ORGANIZATION_VISITORS, visitors);

        // apply() makes the new values visible to the next read at once, even though the disk
        // write may finish later.
        editor.apply();
        Log.e(TAG, "organization: id " + organization.getId());
        Log.e(TAG, "organization: organization_id " + organization.getOrganizationId());
        Log.e(TAG, "organization: tag " + organization.getTag());
        Log.e(TAG, "organization: company name " + organization.getOrganizationName());
        Log.e(TAG, "organization: phone number " + organization.getPhoneNumber());
        Log.e(TAG, "organization: country " + organization.getCountry());
        Log.e(TAG, "organization: country code " + organization.getCountryCode());
        Log.e(TAG, "organization: logo " + organization.getLogo());
        Log.e(TAG, "organization: user_id " + organization.getUserId());
        Log.e(TAG, "organization: location " + locations);
        Log.e(TAG, "organization: reasons " + reasons);
        Log.e(TAG, "organization: multi organizations " + multi_organizations);
        Log.e(TAG, "organization: visitors " + visitors);
        Log.e(TAG, "organization: tablet_config " + tabletConfig);
        // The result is true on every path, so it carries no success information.
        return true;
    }

    /**
     * Replaces the whole stored host list. A null list is stored as the text "null", which
     * getHosts turns into an empty list rather than null.
     */
    public boolean hosts(ArrayList<Host> hosts) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_PREF_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        Gson gson = new Gson();
        String hosts_json = gson.toJson(hosts);
        editor.putString(KEY_ORGANIZATION_HOSTS, hosts_json);
        editor.apply();
        Log.e(TAG, "organization: hosts " + hosts_json);
        return true;
    }

    /**
     * Same pattern as hosts: the full list is replaced by its JSON text, which getClassLevels
     * parses back.
     */
    public boolean classLevels(ArrayList<ClassLevel> class_levels) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_PREF_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        Gson gson = new Gson();
        String class_levels_json = gson.toJson(class_levels);
        editor.putString(KEY_SCHOOL_CLASS_LEVELS, class_levels_json);
        editor.apply();
        Log.e(TAG, "company: school class levels " + class_levels_json);
        return true;
    }

    /**
     * Same pattern as hosts, under the students key, read back by getStudents.
     */
    public boolean students(ArrayList<Student> students) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_PREF_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        Gson gson = new Gson();
        String students_json = gson.toJson(students);
        editor.putString(KEY_SCHOOL_STUDENTS, students_json);
        editor.apply();
        Log.e(TAG, "company: students " + students_json);
        return true;
    }

    /**
     * Same pattern as hosts, under the tenants key, read back by getMultiTenants.
     */
    public boolean multiTenants(ArrayList<MultiTenant> tenants) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_PREF_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        Gson gson = new Gson();
        String tenants_json = gson.toJson(tenants);
        editor.putString(KEY_ORGANIZATION_MULTI_TENANTS, tenants_json);
        editor.apply();
        Log.e(TAG, "company: tenants " + tenants_json);
        return true;
    }

    /**
     * Stores a single location field by field under its own keys, apart from the organization's
     * JSON location list, so saving an organization does not change it; latitude and longitude are
     * kept as strings.
     */
    public boolean setupLocation(Location location) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_PREF_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(KEY_SETUP_LOCATION_ID, location.getId());
        editor.putString(KEY_SETUP_LOCATION_NAME, location.getLocationName());
        editor.putString(KEY_SETUP_LOCATION_ORGANIZATION_ID, location.getOrganizationId());
        editor.putString(KEY_SETUP_LOCATION_STREET, location.getStreet());
        editor.putString(KEY_SETUP_LOCATION_LATITUDE, location.getLatitude());
        editor.putString(KEY_SETUP_LOCATION_LONGITUDE, location.getLongitude());
        editor.apply();
        Log.e(TAG, "location: id " + location.getId());
        Log.e(TAG, "location: name " + location.getLocationName());
        Log.e(TAG, "location: organization_id " + location.getOrganizationId());
        Log.e(TAG, "location: street " + location.getStreet());
        Log.e(TAG, "location: latitude " + location.getLatitude());
        Log.e(TAG, "location: longitude " + location.getLongitude());

        return true;
    }

    /**
     * The API token key written here is the one isLoggedIn checks. Passing null to putString
     * removes that key, so a user whose token is null counts as logged out afterward.
     */
    public boolean userLogin(User user) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_PREF_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(KEY_USER_ID, user.getId());
        editor.putString(KEY_USER_USER_ID, user.getUserId());
        editor.putString(KEY_USER_TAG, user.getTag());
        editor.putString(KEY_USER_FIRST_NAME, user.getFirstName());
        editor.putString(KEY_USER_LAST_NAME, user.getLastName());
        editor.putString(KEY_USER_EMAIL, user.getEmail());
        editor.putString(KEY_USER_PHONE_NUMBER, user.getPhoneNumber());
        editor.putString(KEY_USER_PICTURE, user.getPicture());
        editor.putString(KEY_USER_LANGUAGE_ID, user.getLanguageId());
        // The user's company id is stored under the user organization-id key, and getUser reads it
        // back into the same setter.
        editor.putString(KEY_USER_ORGANIZATION_ID, user.getCompanyId());
        editor.putString(KEY_USER_API_TOKEN, user.getApiToken());
        editor.apply();

        Log.e(TAG, "userLogin: Email "+user.getEmail());

        return true;
    }

    /**
     * Marks first setup as done and records the booth code. Because the flag is set to false,
     * isPhoneFirstSetup returns false afterward even when booth is null (putString with null
     * removes the booth key).
     */
    public boolean phoneFirstSetup(String booth) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_FIRST_SETUP,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(FIRST_SETUP, false);
        editor.putString(BOOTH_CODE, booth);
        editor.apply();
        // Already reads false here, because apply() updates the in-memory values before returning.
        Log.e(TAG, "isFirstSetup: "+sharedPreferences.getBoolean(FIRST_SETUP, true));
        return true;
    }

    public boolean isPhoneFirstSetup() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_FIRST_SETUP,
                Context.MODE_PRIVATE);
        Log.e(TAG, "isFirstSetup: "+sharedPreferences.getBoolean(FIRST_SETUP, true));
        // Returns true only on an untouched device: the flag is absent (default true) and no booth
        // code is stored. A fresh install gives true && (null == null) = true; after
        // phoneFirstSetup("B1") the flag is false, so the result is false.
        return sharedPreferences.getBoolean(FIRST_SETUP, true) && sharedPreferences.getString(BOOTH_CODE, null) == null;
    }

    /**
     * A session counts as present exactly when a non-null API token string is stored; logout
     * clears it.
     */
    public boolean isLoggedIn() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_PREF_NAME,
                Context.MODE_PRIVATE);
        return sharedPreferences.getString(KEY_USER_API_TOKEN, null) != null;
    }

    /**
     * A User object is returned even when nothing is stored, with id 0 and every string field
     * null; isLoggedIn is the way to tell whether a session exists.
     */
    public User getUser() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_PREF_NAME,
                Context.MODE_PRIVATE);
        User user = new User();
        user.setId(sharedPreferences.getInt(KEY_USER_ID, 0));
        user.setUserId(sharedPreferences.getString(KEY_USER_USER_ID, null));
        user.setFirstName(sharedPreferences.getString(KEY_USER_FIRST_NAME, null));
        user.setLastName(sharedPreferences.getString(KEY_USER_LAST_NAME, null));
        user.setTag(sharedPreferences.getString(KEY_USER_TAG, null));
        user.setEmail(sharedPreferences.getString(KEY_USER_EMAIL, null));
        user.setPhoneNumber(sharedPreferences.getString(KEY_USER_PHONE_NUMBER, null));
        user.setPicture(sharedPreferences.getString(KEY_USER_PICTURE, null));
        user.setLanguageId(sharedPreferences.getString(KEY_USER_LANGUAGE_ID, null));
        user.setCompanyId(sharedPreferences.getString(KEY_USER_ORGANIZATION_ID, null));
        user.setApiToken(sharedPreferences.getString(KEY_USER_API_TOKEN, null));
        return user;
    }

    /**
     * Plain fields are rebuilt with defaults of 0 or null. Each JSON section is decoded only if
     * its key exists, so an organization that was never saved gets null lists, while one saved
     * with null lists gets empty ones.
     */
    public Organization getOrganization() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_PREF_NAME,
                Context.MODE_PRIVATE);
        Organization organization = new Organization();
        organization.setId(sharedPreferences.getInt(KEY_ORGANIZATION_ID, 0));
        organization.setOrganizationId(sharedPreferences.getString(KEY_ORGANIZATION_ORGANIZATION_ID, null));
        organization.setTag(sharedPreferences.getString(KEY_ORGANIZATION_TAG, null));
        organization.setOrganizationName(sharedPreferences.getString(KEY_ORGANIZATION_NAME, null));
        organization.setPhoneNumber(sharedPreferences.getString(KEY_ORGANIZATION_PHONE_NUMBER, null));
        organization.setEmail(sharedPreferences.getString(KEY_ORGANIZATION_EMAIL, null));
        organization.setCountry(sharedPreferences.getString(KEY_ORGANIZATION_COUNTRY, null));
        organization.setCountryCode(sharedPreferences.getString(KEY_ORGANIZATION_COUNTRY_CODE, null));
        organization.setLanguageCode(sharedPreferences.getString(KEY_ORGANIZATION_LANGUAGE_CODE, null));
        organization.setLogo(sharedPreferences.getString(KEY_ORGANIZATION_LOGO, null));
        organization.setUserId(sharedPreferences.getString(KEY_ORGANIZATION_USER_ID, null));

        Gson gson = new Gson();

        // The contains() check tells "never saved" (the config is set to null) apart from "saved";
        // in both cases a stored null config ends up as null.
        if (sharedPreferences.contains(KEY_ORGANIZATION_TABLET_CONFIG))
            organization.setTabletConfig(gson.fromJson(sharedPreferences.getString(KEY_ORGANIZATION_TABLET_CONFIG, null), TabletConfig.class));
        else
            organization.setTabletConfig(null);

        // Absent key gives null; stored "null" or "[]" gives an empty list through listOf;
        // otherwise each JSON element becomes one Location.
        if (sharedPreferences.contains(KEY_ORGANIZATION_LOCATIONS)) {
            Location[] locations = gson.fromJson(sharedPreferences.getString(KEY_ORGANIZATION_LOCATIONS, null), Location[].class);
            organization.setLocations(listOf(locations));
        } else
            organization.setLocations(null);

        if (sharedPreferences.contains(KEY_ORGANIZATION_REASONS)) {
            Reason[] reasons = gson.fromJson(sharedPreferences.getString(KEY_ORGANIZATION_REASONS, null), Reason[].class);
            organization.setReasons(listOf(reasons));
        } else
            organization.setReasons(null);

        if (sharedPreferences.contains(KEY_ORGANIZATION_VISITORS)) {
            Visitor[] visitors = gson.fromJson(sharedPreferences.getString(KEY_ORGANIZATION_VISITORS, null), Visitor[].class);
            organization.setVisitors(listOf(visitors));
        } else
            organization.setVisitors(null);

        // Decoded the same way as locations; the array-after-name declaration form is equivalent
        // to MultiOrganization[] multi.
        if (sharedPreferences.contains(KEY_ORGANIZATION_MULTI)) {
            MultiOrganization multi[] = gson.fromJson(sharedPreferences.getString(KEY_ORGANIZATION_MULTI, null), MultiOrganization[].class);
            organization.setMultiOrganizations(listOf(multi));
        } else
            organization.setMultiOrganizations(null);

        return organization;
    }

    /**
     * A list saved as null is stored as the JSON text "null", which parses to a null array; it
     * reads back as an empty list. Otherwise the items are copied into a new ArrayList, because
     * Arrays.asList alone is fixed-size and callers may add or remove entries.
     */
    private static <T> ArrayList<T> listOf(T[] items) {
        return items == null ? new ArrayList<T>() : new ArrayList<>(Arrays.asList(items));
    }

    /**
     * Returns null when hosts were never saved, which callers can tell apart from an empty list (a
     * saved empty or null list).
     */
    public ArrayList<Host> getHosts() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_PREF_NAME,
                Context.MODE_PRIVATE);
        Gson gson = new Gson();
        if (sharedPreferences.contains(KEY_ORGANIZATION_HOSTS)) {
            Host[] hosts = gson.fromJson(sharedPreferences.getString(KEY_ORGANIZATION_HOSTS, null), Host[].class);
            return listOf(hosts);
        }
        return null;
    }

    /**
     * Same contract as getHosts: null when the key is absent, otherwise a modifiable list that may
     * be empty.
     */
    public ArrayList<ClassLevel> getClassLevels() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_PREF_NAME,
                Context.MODE_PRIVATE);
        Gson gson = new Gson();
        if (sharedPreferences.contains(KEY_SCHOOL_CLASS_LEVELS)) {
            ClassLevel[] class_levels = gson.fromJson(sharedPreferences.getString(KEY_SCHOOL_CLASS_LEVELS, null), ClassLevel[].class);
            return listOf(class_levels);
        }
        return null;
    }

    /**
     * Same contract as getHosts, for the students key.
     */
    public ArrayList<Student> getStudents() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_PREF_NAME,
                Context.MODE_PRIVATE);
        Gson gson = new Gson();
        if (sharedPreferences.contains(KEY_SCHOOL_STUDENTS)) {
            Student[] students = gson.fromJson(sharedPreferences.getString(KEY_SCHOOL_STUDENTS, null), Student[].class);
            return listOf(students);
        }
        return null;
    }

    /**
     * Same contract as getHosts, for the tenants key.
     */
    public ArrayList<MultiTenant> getMultiTenants() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_PREF_NAME,
                Context.MODE_PRIVATE);
        Gson gson = new Gson();
        if (sharedPreferences.contains(KEY_ORGANIZATION_MULTI_TENANTS)) {
            MultiTenant[] tenants = gson.fromJson(sharedPreferences.getString(KEY_ORGANIZATION_MULTI_TENANTS, null), MultiTenant[].class);
            return listOf(tenants);
        }
        return null;
    }

    /**
     * Like getUser, this always returns an object; with nothing saved its id is 0 and its strings
     * are null.
     */
    public Location getSetupLocation() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_PREF_NAME,
                Context.MODE_PRIVATE);
        Location location = new Location();
        location.setId(sharedPreferences.getInt(KEY_SETUP_LOCATION_ID, 0));
        location.setLocationName(sharedPreferences.getString(KEY_SETUP_LOCATION_NAME, null));
        location.setOrganizationId(sharedPreferences.getString(KEY_SETUP_LOCATION_ORGANIZATION_ID, null));
        location.setStreet(sharedPreferences.getString(KEY_SETUP_LOCATION_STREET, null));
        location.setLatitude(sharedPreferences.getString(KEY_SETUP_LOCATION_LATITUDE, null));
        location.setLongitude(sharedPreferences.getString(KEY_SETUP_LOCATION_LONGITUDE, null));
        return location;
    }

    /**
     * Removes every key in the main file, which covers the user, the organization, hosts, tenants,
     * class levels, students and the setup location. The first-setup file is left alone, so
     * isPhoneFirstSetup keeps its answer. The result is always true.
     */
    public boolean logout() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_PREF_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();
        return true;
    }

}
