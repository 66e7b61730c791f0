/*
 * Stand-in server: the lyrics endpoints of the app's own API (see StandInServer). search_lyrics
 * finds the catalogue's tracks matching a term ({"tracks":[{"amg":id}]}); get_lyrics gives one
 * track's lyrics by that id ({"track":{"amg":id,"lyrics":...}}, {} for an unknown id).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

class LyricsEndpoints {

    static void register() {
        StandInServer.api("search_lyrics", request -> {
            JsonArray tracks = new JsonArray();
            for (Catalogue.Track track : Catalogue.search(String.valueOf(request.param("term")))) {
                JsonObject found = new JsonObject();
                found.addProperty("amg", String.valueOf(track.id));
                tracks.add(found);
            }
            JsonObject answer = new JsonObject();
            answer.add("tracks", tracks);
            return StandInServer.Response.json(answer.toString());
        });
        StandInServer.api("get_lyrics", request -> {
            JsonObject answer = new JsonObject();
            for (Catalogue.Track track : Catalogue.tracks()) {
                if (String.valueOf(track.id).equals(request.param("amg"))) {
                    JsonObject found = new JsonObject();
                    found.addProperty("amg", String.valueOf(track.id));
                    found.addProperty("lyrics", track.lyrics);
                    answer.add("track", found);
                }
            }
            return StandInServer.Response.json(answer.toString());
        });
    }
}
