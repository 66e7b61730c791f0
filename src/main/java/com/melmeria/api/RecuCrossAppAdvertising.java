/*
 * Fetches the list from the API's get_apps method with a GET, parses the JSON into CrossAppModel
 * and returns its apps as a new ArrayList the caller may change.
 */
package com.melmeria.api;

import com.google.gson.Gson;
import com.melmeria.R;
import com.melmeria.core.MusicApplication;
import com.melmeria.model.CrossAppModel;
import com.melmeria.model.RelatedApp;
import com.melmeria.utilities.Protocol;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The list of the maker's other apps, from the app's own API.
 */
public class RecuCrossAppAdvertising {

    public static ArrayList<RelatedApp> crossAppAdvertising() throws IOException {
        String url = MusicApplication.getApplication().getString(R.string.domain_app) + "/api/api.php?method=get_apps";
        CrossAppModel model = new Gson().fromJson(Protocol.readInputStream(Protocol.Get(url)), CrossAppModel.class);
        // Request failures reach the caller as IOException; a malformed body surfaces as Gson's
        // unchecked parse exception instead.
        return new ArrayList<>(model.apps);
    }
}
