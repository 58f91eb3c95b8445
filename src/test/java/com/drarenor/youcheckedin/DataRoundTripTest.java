/*
 * Checks that organization, host and visitor-detail data keep every field through
 * SharedPrefManager storage and through Parcels. Each comparison serializes both sides with Gson
 * and compares the JSON text, so every field, nested lists included, is checked without the models
 * needing equals methods.
 */
package com.drarenor.youcheckedin;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;

import com.drarenor.youcheckedin.api.api_responses.OrganizationResponse;
import com.drarenor.youcheckedin.model.Host;
import com.drarenor.youcheckedin.model.MultiOrganization;
import com.drarenor.youcheckedin.model.Organization;
import com.drarenor.youcheckedin.model.TempVisitorDetails;
import com.drarenor.youcheckedin.utils.SharedPrefManager;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/** A user's data keeps every field through SharedPrefManager and through Parcels. */
@RunWith(RobolectricTestRunner.class)
public class DataRoundTripTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final Gson gson = new Gson();

    /** The ACME01 reply with sub-organizations and a saved visitor added. */
    private OrganizationResponse fullReply() {
        // The replace only takes effect if the shared reply contains that exact substring with
        // empty lists; otherwise the reply is unchanged and the sub-organization count check below
        // fails.
        return gson.fromJson(TestSupport.ORGANIZATION_REPLY.replace("\"multi_organizations\":[],\"visitors\":[]",
                "\"multi_organizations\":[" + MULTI + "],\"visitors\":[{\"id\":4,\"firstname\":\"Grace\","
                        + "\"lastname\":\"Hopper\",\"email\":\"grace@example.com\",\"phone_number\":\"+12015550199\","
                        + "\"company_name\":\"Navy\",\"save_info\":\"1\",\"picture\":\"grace.jpg\"}]"),
                OrganizationResponse.class);
    }

    /**
     * These keys match MultiOrganization's field names, which is how Gson fills it in the second
     * test.
     */
    private static final String MULTI = "{\"name\":\"Bluebird Design\",\"phone\":\"+13125550111\","
            + "\"logo\":\"bluebird.png\",\"email\":\"hello@bluebird.example.com\",\"multi_organization_id\":\"MO-BLUEBIRD\"}";

    @Test
    public void organizationAndHostsAreReadBackAsStoredAndLogoutKeepsSetup() {
        // Resetting first keeps state from an earlier test out of the manager returned below.
        TestSupport.resetSingletons();
        OrganizationResponse reply = fullReply();
        SharedPrefManager prefs = SharedPrefManager.getInstance(context);
        prefs.organization(reply.getOrganization());
        prefs.hosts(reply.getHosts());
        prefs.phoneFirstSetup(reply.getOrganization().getOrganizationId());

        assertEquals(gson.toJson(reply.getOrganization()), gson.toJson(prefs.getOrganization()));
        assertEquals(gson.toJson(reply.getHosts()), gson.toJson(prefs.getHosts()));
        // One sub-organization read back shows that the replaced JSON reached storage.
        assertEquals(1, prefs.getOrganization().getMultiOrganizations().size());

        // A reply that leaves a list out stores it as null, which reads back empty.
        reply.getOrganization().setVisitors(null);
        prefs.organization(reply.getOrganization());
        prefs.hosts(null);
        assertEquals(0, prefs.getOrganization().getVisitors().size());
        assertEquals(0, prefs.getHosts().size());

        // After logout the organization read back is still an object, but its id and locations are
        // null and the phone-first flag is off.
        prefs.logout();
        assertNull(prefs.getOrganization().getOrganizationId());
        assertNull(prefs.getOrganization().getLocations());
        assertFalse(prefs.isPhoneFirstSetup());
    }

    @Test
    public void organizationAndVisitorDetailsSurviveParcels() {
        Organization organization = fullReply().getOrganization();
        Parcel parcel = Parcel.obtain();
        organization.writeToParcel(parcel, 0);
        // The position must be rewound to 0 before reading, because the write left it at the end
        // of the data.
        parcel.setDataPosition(0);
        assertEquals(gson.toJson(organization), gson.toJson(Organization.CREATOR.createFromParcel(parcel)));
        parcel.recycle();

        TempVisitorDetails details = new TempVisitorDetails();
        details.setFullName("Grace Hopper");
        details.setPhoneNumber("+12015550199");
        details.setEmail("grace@example.com");
        details.setCompany("Navy");
        details.setReason("Meeting");
        details.setPicture("file:///cache/grace.jpg");
        details.setSaveInfo("1");
        details.setMeetingCode("123456789");
        details.setTempCacheFileUri("content://com.drarenor.youcheckedin.provider/cache/grace.jpg");
        details.setScaledPhoto("/cache/scaled_grace.jpg");
        details.setMultiOrganization(gson.fromJson(MULTI, MultiOrganization.class));
        // subList gives only a view, so its first host is copied into a new ArrayList for
        // setHosts.
        ArrayList<Host> hosts = new ArrayList<>(fullReply().getHosts().subList(0, 1));
        details.setHosts(hosts);

        Intent intent = new Intent().putExtra(TempVisitorDetails.PARCELABLE_KEY, details);
        parcel = Parcel.obtain();
        // Writing the whole Intent and reading it back takes the same path an extra takes when it
        // crosses between processes.
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent received = Intent.CREATOR.createFromParcel(parcel);
        // The received extras need a class loader that can find TempVisitorDetails and the Host
        // and MultiOrganization objects inside it before getParcelableExtra can rebuild them.
        received.setExtrasClassLoader(TempVisitorDetails.class.getClassLoader());
        TempVisitorDetails back = received.getParcelableExtra(TempVisitorDetails.PARCELABLE_KEY);
        // The JSON comparison covers the nested sub-organization and host list as well as the
        // plain strings.
        assertEquals(gson.toJson(details), gson.toJson(back));
        parcel.recycle();
    }
}
