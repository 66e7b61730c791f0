/*
 * Settings for the update manager: the URL of the update JSON, the alarm schedule, a request code
 * and optional analytics trackers. The four fields marked Expose are the ones Gson writes to and
 * reads from the disk cache, with JSON keys equal to the field names. The tracker list is left out
 * because it is not marked. Construction goes through the Builder, which rejects a null or empty
 * jsonUrl.
 */
package es.talleza.updatemanager.configurations;

import android.text.TextUtils;

import com.google.android.gms.analytics.Tracker;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class UpdateManagerConfiguration {

    @Expose
    @SerializedName("servicePendingIntentRequestCode")
    private int servicePendingIntentRequestCode;

    @Expose
    @SerializedName("jsonUrl")
    private String jsonUrl;

    @Expose
    @SerializedName("repeatFrequency")
    private long repeatFrequency;

    @Expose
    @SerializedName("triggerAtMillis")
    private long triggerAtMillis;

    /**
     * Not marked Expose, so it is never persisted and is null in a configuration rebuilt from
     * JSON.
     */
    private ArrayList<Tracker> analyticsTrackersList;

    private UpdateManagerConfiguration(UpdateManagerConfiguration.Builder builder) {
        this.servicePendingIntentRequestCode = builder.servicePendingIntentRequestCode;
        this.jsonUrl = builder.jsonUrl;
        this.repeatFrequency = builder.repeatFrequency;
        this.triggerAtMillis = builder.triggerAtMillis;
        this.analyticsTrackersList = builder.analyticsTrackersList;
        // Runs after the fields are copied; calling build() without withJsonUrl, or with an empty
        // string, throws here.
        if (TextUtils.isEmpty(jsonUrl))
            throw new NullPointerException("jsonUrl can't be empty");
    }

    public int getServicePendingIntentRequestCode() {
        return servicePendingIntentRequestCode;
    }

    public void setServicePendingIntentRequestCode(int servicePendingIntentRequestCode) {
        this.servicePendingIntentRequestCode = servicePendingIntentRequestCode;
    }

    public String getJsonUrl() {
        return jsonUrl;
    }

    public void setJsonUrl(String jsonUrl) {
        this.jsonUrl = jsonUrl;
    }


    /**
     * The frequency of the repeating alarms, in milliseconds. The system has a maximum alarm frequency, which varies with the Android version and the device hardware
     */
    public long getRepeatFrequency() {
        return repeatFrequency;
    }

    public void setRepeatFrequency(long repeatFrequency) {
        this.repeatFrequency = repeatFrequency;
    }

    /**
     * Time in milliseconds that the Alarm Service should wait before delivering the first alarm
     */
    public long getTriggerAtMillis() {
        return triggerAtMillis;
    }

    public void setTriggerAtMillis(long triggerAtMillis) {
        this.triggerAtMillis = triggerAtMillis;
    }

    public ArrayList<Tracker> getAnalyticsTrackersList() {
        return analyticsTrackersList;
    }

    public void setAnalyticsTrackersList(ArrayList<Tracker> analyticsTrackersList) {
        this.analyticsTrackersList = analyticsTrackersList;
    }

    public static final class Builder {
        /**
         * No builder method changes this; only setServicePendingIntentRequestCode on a built
         * configuration does. The alarm uses this value plus one.
         */
        private int servicePendingIntentRequestCode = 100;
        private String jsonUrl;
        /**
         * 12 hours is 43,200,000 ms, and the 30-minute first delay below is 1,800,000 ms.
         */
        private long repeatFrequency = TimeUnit.HOURS.toMillis(12);
        private long triggerAtMillis = TimeUnit.MINUTES.toMillis(30);
        private ArrayList<Tracker> analyticsTrackersList;

        public Builder() {
        }

        public Builder withAnalyticsTrackersList(ArrayList<Tracker> val) {
            analyticsTrackersList = val;
            return this;
        }

        public Builder withTriggerAtMillis(long val) {
            triggerAtMillis = val;
            return this;
        }

        public Builder withRepeatFrequency(long val) {
            repeatFrequency = val;
            return this;
        }

        public Builder withJsonUrl(String val) {
            jsonUrl = val;
            return this;
        }

        public UpdateManagerConfiguration build() {
            return new UpdateManagerConfiguration(this);
        }
    }
}
