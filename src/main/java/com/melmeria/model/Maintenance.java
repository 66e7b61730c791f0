/*
 * Gson model mapping a maintenance response's four JSON keys to string fields. Every field is left
 * null when its key is absent from the JSON.
 */
package com.melmeria.model;

import com.google.gson.annotations.SerializedName;

public class Maintenance {
    @SerializedName("maintenance")
    public String maintenance;
    @SerializedName("browser")
    public String browser;
    @SerializedName("url")
    public String url;
    @SerializedName("maintenance_message")
    public String maintenance_message;
}
