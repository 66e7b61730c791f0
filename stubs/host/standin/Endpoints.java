/* Stand-in server: the list of each area's endpoints, registered when the server starts. */
package standin;

class Endpoints {

    static void registerAll() {
        LibraryEndpoints.register();
        SearchEndpoints.register();
        ProviderEndpoints.register();
        ConverterEndpoints.register();
        LyricsEndpoints.register();
        RecognitionEndpoints.register();
        UpdateEndpoints.register();
        DrawerEndpoints.register();
    }
}
