/*
 * Defines a job under the tag LocationUpdateJob and builds JobRequests that carry one location fix
 * and a journey id as extras, stored under the three payload key constants.
 */
package com.calberio.sdk.job;

import android.location.Location;

import androidx.annotation.NonNull;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.support.PersistableBundleCompat;

public class LocationUpdateJob extends Job
{

    public static final String JOB_TAG = "LocationUpdateJob";

    public static final String LOCATION_UPDATE_PAYLOAD_LAT = "LOCATION_UPDATE_PAYLOAD_LAT";
    public static final String LOCATION_UPDATE_PAYLOAD_LON = "LOCATION_UPDATE_PAYLOAD_LON";
    public static final String LOCATION_UPDATE_PAYLOAD_JOURNEY_ID = "LOCATION_UPDATE_PAYLOAD_JOURNEY_ID";

    public LocationUpdateJob()
    {
    }


    @Override
    @NonNull
    protected Result onRunJob(@NonNull Params params)
    {
        return Result.FAILURE;
    }

    /**
     * location must be non-null, since its latitude and longitude are read right away into the
     * extras.
     */
    public static JobRequest buildJobRequest(Location location, String journeyId)
    {
        PersistableBundleCompat extras = new PersistableBundleCompat();
        extras.putDouble(LOCATION_UPDATE_PAYLOAD_LAT, location.getLatitude());
        extras.putDouble(LOCATION_UPDATE_PAYLOAD_LON, location.getLongitude());
        extras.putString(LOCATION_UPDATE_PAYLOAD_JOURNEY_ID, journeyId);

        // The job may start 5 to 10 seconds after scheduling, only on a connected network with
        // requirements enforced; retries back off exponentially from 20 seconds (20, 40, 80 and so
        // on), and setUpdateCurrent(false) leaves earlier pending requests with the same tag in
        // place instead of replacing them.
        return new JobRequest.Builder(JOB_TAG)
                .setExecutionWindow(5000L, 10000L)
                .setBackoffCriteria(20000L, JobRequest.BackoffPolicy.EXPONENTIAL)
                .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                .setExtras(extras)
                .setRequirementsEnforced(true)
                .setUpdateCurrent(false)
                .build();
    }


}
