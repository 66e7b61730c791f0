/* Stand-in server: the endpoints of the providers' song search (see StandInServer). */
package standin;

class ProviderEndpoints {

    static void register() {
    }
}
