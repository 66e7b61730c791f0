/* Stand-in server: the endpoints of the library area (see StandInServer). */
package standin;

import java.util.List;

class LibraryEndpoints {

    static void register() {
        // get_cover&term=<title artist>: the cover of the first catalogue track matching the term, or 404.
        StandInServer.api("get_cover", request -> {
            String term = request.param("term");
            if (term == null)
                return null;
            List<Catalogue.Track> found = Catalogue.search(term);
            return found.isEmpty() ? StandInServer.Response.status(404) : StandInServer.file(found.get(0).cover);
        });
    }
}
