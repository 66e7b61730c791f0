/* Stand-in server: the endpoints of the update area (see StandInServer). */
package standin;

class UpdateEndpoints {

    static void register() {
    }
}
