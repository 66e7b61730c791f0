/* Stand-in server: the endpoints of the search area (see StandInServer). */
package standin;

class SearchEndpoints {

    static void register() {
    }
}
