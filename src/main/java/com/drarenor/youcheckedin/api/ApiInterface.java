package com.drarenor.youcheckedin.api;

import com.drarenor.youcheckedin.api.api_responses.CheckInResponse;
import com.drarenor.youcheckedin.api.api_responses.CheckOutResponse;
import com.drarenor.youcheckedin.api.api_responses.ClockInResponse;
import com.drarenor.youcheckedin.api.api_responses.EmployeeResponse;
import com.drarenor.youcheckedin.api.api_responses.MeetingResponse;
import com.drarenor.youcheckedin.api.api_responses.OrganizationResponse;
import com.drarenor.youcheckedin.api.api_responses.RequestMeetingCodeResponse;
import com.drarenor.youcheckedin.api.api_responses.UserResponse;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import rx.Observable;

public interface ApiInterface {

    /********----------Endpoints for Organization-----------------**********/
    // Endpoint to check the booth code for schools.
    @FormUrlEncoded
    @POST("checkschoolboothcode")
    Call<OrganizationResponse> checkSchoolBoothCode(@Field("booth_code") String boothCode);

    /********----------Endpoints for User-----------------**********/
    @FormUrlEncoded
    @POST("loginuser")
    Call<UserResponse> userLogin(@Field("email") String email,
                                 @Field("password") String password,
                                 @Field("company_id") String company_id);

    /********----------Endpoints for Multitenant-----------------**********/
    // Endpoint to check Booth Code for Building/Multitenant Booth Mode
    @FormUrlEncoded
    @POST("checkmultitenantboothcode")
    Call<OrganizationResponse> checkMultiTenantBoothCode(@Field("booth_code") String boothCode);

    /********----------Endpoints for Staffs-----------------**********/
    // Endpoint to check for booth code from different organizations staffs
    @FormUrlEncoded
    @POST("checkboothcode")
    Call<OrganizationResponse> checkBoothCode(@Field("booth_code") String boothCode);

    /**
     * Lists the visits that can be checked out for one organization, keyed by its id.
     */
    @FormUrlEncoded
    @POST("checkoutlist")
    Call<CheckOutResponse> getCheckOutList(@Field("organization_id") String organizationId);

    /**
     * The check-out reply is parsed with the same CheckInResponse type the check-in upload uses.
     * Changing the server's reply shape therefore affects both endpoints.
     */
    @FormUrlEncoded
    @POST("checkoutvisitor")
    Call<CheckInResponse> checkOutVisitor(@Field("visit_id") String visitId);

    // Endpoint for clocking in a staff member with a picture.
    @Multipart
    @POST("clockinhost")
    Observable<ClockInResponse> clockInHost(
            @Part MultipartBody.Part staffPicture,
            @Part("clock_id") RequestBody clockId,
            @Part("host_email") RequestBody hostEmail,
            @Part("host_phone_number") RequestBody hostPhoneNumber,
            @Part("host_staff_id") RequestBody hostStaffId,
            @Part("host_name") RequestBody hostFullname,
            @Part("host_id") RequestBody hostId,
            @Part("organization_id") RequestBody organizationId,
            @Part("clock_in_time") RequestBody clockInTime,
            @Part("clock_out_time") RequestBody clockOutTime,
            @Part("created_at") RequestBody createdAt);

    /********----------Endpoints for Employees-----------------**********/

    // Endpoint for downloading all registered staffs for an organization.
    @FormUrlEncoded
    @POST("allcompanyhosts")
    Call<EmployeeResponse> getAllCompanyHosts(@Field("company_id") String companyId
    );

    // Endpoint for requesting a meeting code for a phone number.
    @FormUrlEncoded
    @POST("requestmeetingcode")
    Call<RequestMeetingCodeResponse> requestMeetingCode(@Field("phone_number") String phoneNumber,
                                                        @Field("organization_id") String organizationId);

    // Endpoint to know if a host/employee has a meeting at the time of visit.
    @FormUrlEncoded
    @POST("checkmeetingcode")
    Call<MeetingResponse> checkMeetingCode(@Field("meeting_code") String meetingCode,
                                           @Field("organization_id") String organizationId);


    // Endpoint for checking in a visitor.
    @Multipart
    @POST("checkinvisitor")
    Observable<CheckInResponse> checkInVisitor(
            @Part MultipartBody.Part visitorPicture,
            @Part("visit_id") RequestBody visitId,
            @Part("visitor_email") RequestBody visitorEmail,
            @Part("visitor_phone_number") RequestBody visitorPhoneNumber,
            @Part("visitor_name") RequestBody visitorFullname,
            @Part("visitor_company_name") RequestBody visitorCompany,
            @Part("visitor_reason") RequestBody visitorReason,
            @Part("meeting_code") RequestBody meetingCode,
            @Part("host_id") RequestBody employeeId,
            @Part("organization_id") RequestBody organizationId,
            @Part("location_id") RequestBody locationId,
            @Part("save_info") RequestBody saveInfo,
            @Part("check_in_time") RequestBody checkInTime,
            @Part("check_out_time") RequestBody checkOutTime
    );
}
