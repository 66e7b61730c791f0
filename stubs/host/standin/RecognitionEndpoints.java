/* Stand-in server: the endpoints of the recognition area (see StandInServer). */
package standin;

class RecognitionEndpoints {

    static void register() {
    }
}
