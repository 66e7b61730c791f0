/*
 * Holds an artist's name as Gson reads it from JSON.
 */
package com.melmeria.model.setbeat;

import com.google.gson.annotations.SerializedName;

public class SetBeatArtist {
    @SerializedName("name")
    public String name;
}
