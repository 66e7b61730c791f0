/*
 * Stand-in server: the endpoints of the drawer area (see StandInServer), answered from stubs/data:
 * the list of other apps (get_apps, apps.json) with their icons (apps/), and the pop-up message
 * (admin/msg.json, msg.json).
 */
package standin;

class DrawerEndpoints {

    static void register() {
        StandInServer.api("get_apps", request -> StandInServer.file("apps.json"));
        StandInServer.route(StandInServer.API_HOST, "/apps/", request -> StandInServer.file(request.path.substring(1)));
        StandInServer.route(StandInServer.API_HOST, "/admin/msg.json", request -> StandInServer.file("msg.json"));
    }
}
