/* Stand-in server: the endpoints of the drawer area (see StandInServer). */
package standin;

class DrawerEndpoints {

    static void register() {
    }
}
