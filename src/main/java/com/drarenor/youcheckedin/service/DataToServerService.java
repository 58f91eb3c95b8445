/*
 * Uploads locally stored visitor visits and host clock records to the server in the background.
 * IntentService runs onHandleIntent on a worker thread, one Intent at a time; it reads two JSON
 * array strings from the Intent extras, turns each into a list with Gson and hands non-empty lists
 * to sendVisitorVisitsData and sendHostClocksData. Each of those builds one multipart request per
 * record through ApiClient and subscribes with RxJava, so the requests go out on an IO thread
 * while the loop moves on. When a request completes, its callback creates a SQLiteDBManager and
 * sets that record's data_sent column to 1 by its visit or clock id.
 */
package com.drarenor.youcheckedin.service;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.util.Log;

import com.drarenor.youcheckedin.api.ApiClient;
import com.drarenor.youcheckedin.api.api_responses.CheckInResponse;
import com.drarenor.youcheckedin.api.api_responses.ClockInResponse;
import com.drarenor.youcheckedin.model.HostClock;
import com.drarenor.youcheckedin.model.VisitorVisit;
import com.drarenor.youcheckedin.utils.SQLiteDBManager;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DataToServerService extends IntentService {

    /**
     * Shared field that each completion callback overwrites with a fresh SQLiteDBManager; the
     * callbacks run on the main thread, so they assign it one at a time.
     */
    SQLiteDBManager sqLiteDBManager;

    private static final String TAG = "DataToServerService";

    public DataToServerService() {
        super("DataToServerService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.e(TAG, "onHandleIntent: Get Intent Data " + intent);

        // Both extras must be present when the intent is non-null, since isEmpty is called on
        // each; an empty string skips that kind of record.
        if (intent != null) {
            String UNSET_VISITOR_VISITS = intent.getStringExtra("UNSET_VISITOR_VISITS");
            String UNSET_HOST_CLOCKS = intent.getStringExtra("UNSET_HOST_CLOCKS");

            if (!UNSET_VISITOR_VISITS.isEmpty()) {
                Gson gson = new Gson();
                // parse json to object
                VisitorVisit[] visitorVisits = gson.fromJson(UNSET_VISITOR_VISITS, VisitorVisit[].class);
                List<VisitorVisit> visitorVisitArrayList = Arrays.asList(visitorVisits);
                // Arrays.asList only wraps the array in a fixed-size view, and copying it gives an
                // ordinary ArrayList; an input of "[]" yields an empty list, which the size check
                // then skips.
                ArrayList<VisitorVisit> unsetVisitorVisits = new ArrayList<>(visitorVisitArrayList);

                // check if arraylist is empty
                if (unsetVisitorVisits.size() > 0) {
                    sendVisitorVisitsData(unsetVisitorVisits);
                }
            }

            // Host clocks are handled after the visits have been submitted, but neither send waits
            // for responses, so the server may receive them in any order.
            if (!UNSET_HOST_CLOCKS.isEmpty()) {
                Gson gson = new Gson();
                // parse json to object
                HostClock[] hostClocks = gson.fromJson(UNSET_HOST_CLOCKS, HostClock[].class);
                List<HostClock> hostClockArrayList = Arrays.asList(hostClocks);
                ArrayList<HostClock> unSetHostClocks = new ArrayList<>(hostClockArrayList);

                // check if arraylist is empty
                if (unSetHostClocks.size() > 0) {
                    sendHostClocksData(unSetHostClocks);
                }
            }
        }
    }

    /**
     * Sends every clock in the list as its own request without waiting for earlier ones; the
     * method returns once all requests are subscribed, usually before any response arrives.
     */
    public void sendHostClocksData(List<HostClock> clockList)  {
        // loop through the hostClocks and send each record to the server
        for (final HostClock hostClock : clockList) {

            // clock for which checked in is done
            final String my_clock_id = hostClock.getClockId();
            Log.e(TAG, "onHandleIntent: Clock Id in Service " + hostClock.getClockId());

            // Any exception while building or starting the request, such as a null value noted
            // below, is logged, only this clock is skipped, and the loop carries on with the next
            // one.
            try {
                // extract the necessary field
                String sign_image_path = hostClock.getSignImagePath();
                MultipartBody.Part signImagePicture = null;
                // With no sign image path the picture part stays null and is passed to clockInHost
                // as null; with one, the form part is named "picture" and carries the file's own
                // name.
                if (sign_image_path != null) {
                    File signImageFile = new File(hostClock.getSignImagePath());

                    // create RequestBody instance from file
                    RequestBody requestFile =
                            RequestBody.create(MediaType.parse("image/*"), signImageFile);

                    // MultipartBody.part is used to send also the actual file name
                    signImagePicture =
                            MultipartBody.Part.createFormData("picture", signImageFile.getName(), requestFile);
                }

                // The clock-out time is optional and is passed as null when absent.
                RequestBody clock_out_time = null;
                if (hostClock.getClockOutTime() != null) {
                    clock_out_time = RequestBody.create(MediaType.parse("text/plain"), hostClock.getClockOutTime());
                }
                // These fields must be non-null: RequestBody.create reads the string at once, so a
                // null throws here and the catch below skips this clock without sending it.
                RequestBody clock_id         = RequestBody.create(MediaType.parse("text/plain"), hostClock.getClockId());
                RequestBody host_email       = RequestBody.create(MediaType.parse("text/plain"), hostClock.getHostEmail());
                RequestBody host_phone       = RequestBody.create(MediaType.parse("text/plain"), hostClock.getHostPhoneNumber());
                RequestBody host_staffId     = RequestBody.create(MediaType.parse("text/plain"), hostClock.getHostStaffId());
                RequestBody host_name        = RequestBody.create(MediaType.parse("text/plain"), hostClock.getHostName());
                RequestBody host_id          = RequestBody.create(MediaType.parse("text/plain"), hostClock.getHostId());
                RequestBody my_org_id        = RequestBody.create(MediaType.parse("text/plain"), hostClock.getOrganizationId());
                RequestBody clock_in_time    = RequestBody.create(MediaType.parse("text/plain"), hostClock.getClockInTime());
                RequestBody created_time     = RequestBody.create(MediaType.parse("text/plain"), hostClock.getCreatedAt());

                // connect to the API
                Observable<ClockInResponse> responseObservable = ApiClient.getApiInterface()
                        .clockInHost(signImagePicture, clock_id, host_email, host_phone, host_staffId, host_name, host_id,
                                my_org_id, clock_in_time, clock_out_time, created_time);

                // run this network task on background thread using RxJava
                responseObservable.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<ClockInResponse>() {
                            // Under the Rx contract onCompleted is never called after onError, so
                            // a failed request never marks its clock as sent; my_clock_id is the
                            // final copy captured for this iteration, so each callback marks its
                            // own clock.
                            @Override
                            public void onCompleted() {
                                Log.e(TAG, "onCompleted: Sending complete");

                                // update the data sent column
                                sqLiteDBManager = new SQLiteDBManager(getApplicationContext(), null, null, 1);
                                // set new values to the columns
                                ContentValues contentValues = new ContentValues();
                                // update data sent column to 1
                                contentValues.put("data_sent", 1);

                                // update the table
                                Boolean updateSuccessful = sqLiteDBManager.updateClockDataSentField(contentValues, my_clock_id);

                                // check if table update was successful or not, then show it
                                if (updateSuccessful) {
                                    Log.e(TAG, "onCompleted: Clock Data sent field updated " + my_clock_id);
                                } else {
                                    Log.e(TAG, "checkOutVisitor: Clock Data sent field not updated " + my_clock_id);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // A failed request is only logged, and the clock's data_sent
                                // column stays as it was.
                                Log.e(TAG, "onError: " + e.getMessage());
                            }

                            @Override
                            public void onNext(ClockInResponse clockInResponse) {
                                // onNext only logs the server's message; the database update waits
                                // for onCompleted.
                                Log.e(TAG, "onNext: message from api " + clockInResponse.getMessage());
                            }
                        });

            } catch (Exception e) {
                Log.e(TAG, "onHandleIntent: Error in DataToServerService " + e);
            }
        }
    }

    /**
     * Same flow as sendHostClocksData, for visits: one checkInVisitor multipart request per
     * record, and on completion the visit's data_sent column is set to 1 by its visit_id.
     */
    public void sendVisitorVisitsData(List<VisitorVisit> visitorVisitList) {
        // loop through the unSetVisitorVisits and send each record to the server
        for (final VisitorVisit vVisit : visitorVisitList) {
            // visit for which checked in is done
            final String my_visit_id = vVisit.getVisitId();
            Log.e(TAG, "onHandleIntent: Visit Id in Service " + vVisit.getVisitId());
            try {
                // extract the necessary field
                String visitor_scaled_picture = vVisit.getVisitorScaledPicture();
                MultipartBody.Part visitorPicture = null;
                // Without a scaled picture path the picture part stays null; with one, the form
                // data carries the file's own name, for example "photo.jpg" from a path ending in
                // /photo.jpg.
                if (visitor_scaled_picture != null) {

                    File visitorPictureFile = new File(vVisit.getVisitorScaledPicture());

                    // create RequestBody instance from file
                    RequestBody requestFile =
                            RequestBody.create(MediaType.parse("image/*"), visitorPictureFile);

                    // MultipartBody.part is used to send also the actual file name
                    visitorPicture =
                            MultipartBody.Part.createFormData("picture", visitorPictureFile.getName(), requestFile);
                }

                // Check-out time is optional and is passed as null when the visit has none.
                RequestBody check_out_time = null;
                if (vVisit.getCheckOutTime() != null) {
                    check_out_time = RequestBody.create(MediaType.parse("text/plain"), vVisit.getCheckOutTime());
                }

                // Each of these values must be non-null, or RequestBody.create throws and the
                // catch below skips this visit; the int location id is turned into text first, so
                // 7 becomes "7".
                RequestBody visit_id              = RequestBody.create(MediaType.parse("text/plain"), vVisit.getVisitId());
                RequestBody visitor_email         = RequestBody.create(MediaType.parse("text/plain"), vVisit.getVisitorEmail());
                RequestBody visitor_phone         = RequestBody.create(MediaType.parse("text/plain"), vVisit.getVisitorPhoneNumber());
                RequestBody visitor_name          = RequestBody.create(MediaType.parse("text/plain"), vVisit.getVisitorName());
                RequestBody visitor_company_name  = RequestBody.create(MediaType.parse("text/plain"), vVisit.getVisitorCompanyName());
                RequestBody reason                = RequestBody.create(MediaType.parse("text/plain"), vVisit.getReason());
                RequestBody meeting_code          = RequestBody.create(MediaType.parse("text/plain"), vVisit.getMeetingCode());
                RequestBody host_id               = RequestBody.create(MediaType.parse("text/plain"), vVisit.getHostId());
                RequestBody visitor_organization  = RequestBody.create(MediaType.parse("text/plain"), vVisit.getOrganizationId());
                RequestBody visitor_location_id   = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(vVisit.getLocationId()));
                RequestBody visitor_save_info     = RequestBody.create(MediaType.parse("text/plain"), vVisit.getVisitorSaveInfo());
                RequestBody check_in_time         = RequestBody.create(MediaType.parse("text/plain"), vVisit.getCheckInTime());

                Observable<CheckInResponse> responseObservable = ApiClient.getApiInterface().checkInVisitor(visitorPicture,
                        visit_id, visitor_email, visitor_phone, visitor_name, visitor_company_name, reason, meeting_code, host_id, visitor_organization,
                        visitor_location_id, visitor_save_info, check_in_time, check_out_time);

                // run this network task on background thread using RxJava
                responseObservable.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<CheckInResponse>() {
                            // onCompleted never follows onError, so a visit is marked sent only
                            // when its request did not fail; my_visit_id is the id captured for
                            // this iteration.
                            @Override
                            public void onCompleted() {
                                Log.e(TAG, "onCompleted: Sending complete");

                                // update the data sent column
                                sqLiteDBManager = new SQLiteDBManager(getApplicationContext(), null, null, 1);
                                // set new values to the columns
                                ContentValues contentValues = new ContentValues();
                                // update data sent column to 1
                                contentValues.put("data_sent", 1);

                                // update the table
                                Boolean updateSuccessful = sqLiteDBManager.updateDataSentField(contentValues, my_visit_id);

                                 // check if table update was successful or not, then show it
                                 if (updateSuccessful) {
                                     Log.e(TAG, "onCompleted: Data sent field updated " + my_visit_id);
                                 } else {
                                     Log.e(TAG, "checkOutVisitor: Data sent field not updated " + my_visit_id);
                                 }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Errors are logged and nothing is written, so the visit's
                                // data_sent column keeps its old value.
                                Log.e(TAG, "onError: " + e.getMessage());
                            }

                            @Override
                            public void onNext(CheckInResponse checkInResponse) {
                                Log.e(TAG, "onNext: message from api " + checkInResponse.getMessage());
                            }
                        });

            } catch (Exception e) {
                // An exception while building the request skips only this visit; the loop
                // continues with the rest.
                Log.e(TAG, "onHandleIntent: Error in DataToServerService " + e.getMessage());
            }
        }
    }
}
