/*
 * Gson model whose "apps" array becomes RelatedApp entries, empty when absent.
 */
package com.melmeria.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CrossAppModel {
    @SerializedName("apps")
    public List<RelatedApp> apps = new ArrayList<>();
}
