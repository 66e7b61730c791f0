/* Stand-in server: the endpoints of the lyrics area (see StandInServer). */
package standin;

class LyricsEndpoints {

    static void register() {
    }
}
