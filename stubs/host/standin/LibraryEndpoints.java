/* Stand-in server: the endpoints of the library area (see StandInServer). */
package standin;

class LibraryEndpoints {

    static void register() {
    }
}
