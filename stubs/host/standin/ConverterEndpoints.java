/* Stand-in server: the endpoints of the converter area (see StandInServer). */
package standin;

class ConverterEndpoints {

    static void register() {
    }
}
