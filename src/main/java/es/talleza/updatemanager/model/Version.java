/*
 * Holds the update descriptor that Gson parses from the remote JSON, and loads it either from the
 * network or from a disk cache. The online loader fetches the configured JSON URL and, on success,
 * caches the raw text under the manager's data-model key. The offline loader reads that cached
 * text back and can fall back to the online loader. Both loaders catch every exception and return
 * null instead, and deleteJsonOffline removes the cached entry so the next offline read finds
 * nothing.
 */
package es.talleza.updatemanager.model;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.talleza.utilities.Connection;
import com.talleza.utilities.DiskCache;

import es.talleza.updatemanager.UpdateManager;
import es.talleza.updatemanager.util.Utilities;

public class Version {

    @SerializedName("version")
    public int version;

    @SerializedName("popup_title")
    public String popupTitle;

    @SerializedName("popup_content")
    public String popupContent;

    @SerializedName("cancel_button")
    public String cancelButtonLabel;

    @SerializedName("ok_button")
    public String okButtonLabel;

    @SerializedName("help_button")
    public String helpButtonLabel;

    @SerializedName("help_button_url")
    public String helpButtonUrl;

    @SerializedName("mandatory_update")
    public int isMandatoryUpdate;

    @SerializedName("disable_version")
    public int disableVersion;

    @SerializedName("apk")
    public String apkUrl;

    @SerializedName("package_to_uninstall")
    public String packageToUninstall;



    public static Version getUpdateJsonOnline(Context context){
        Version version = null;
        try {
            // Returns null without any request when there is no connection or when the fetched
            // text is empty.
            if(Connection.isConnected(context.getApplicationContext())) {
                String updateJson = Utilities.fileGetContents(UpdateManager.getInstance(context).getConfiguration().getJsonUrl());
                if(!TextUtils.isEmpty(updateJson)) {
                    // Parsing happens before caching, so text that Gson cannot parse throws into
                    // the catch and is never written to the cache.
                    version = new Gson().fromJson(updateJson, Version.class);
                    //Ponemos los datos en caché
                    DiskCache.get(context).put(UpdateManager.getInstance(context).getSharedPreferenceKeyForDataModel(), updateJson, 86400);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return version;
    }

    /**
     * Returns the cached descriptor; only when the cache holds nothing and canDownloadFronNetwork
     * is true does it fetch online, which also refreshes the cache. Returns null if neither source
     * gives data.
     */
    public static Version getUpdateJsonOffline(Context context, Boolean canDownloadFronNetwork){
        Version version = null;
        try {
            String updateJson = DiskCache.get(context).getAsString(UpdateManager.getInstance(context).getSharedPreferenceKeyForDataModel());
            if(!TextUtils.isEmpty(updateJson))
                version = new Gson().fromJson(updateJson,Version.class);
            else if (canDownloadFronNetwork)
                version = getUpdateJsonOnline(context);

        }catch (Exception e){
            e.printStackTrace();
        }
        return version;
    }

    public static void deleteJsonOffline(Context context){
        DiskCache.get(context).remove(UpdateManager.getInstance(context).getSharedPreferenceKeyForDataModel());
    }

}
