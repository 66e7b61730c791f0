/* Stand-in for the Avocarrot SDK (not served by any registry): the app only declares a field of this type. */
package com.avocarrot.androidsdk;

public class AvocarrotInstream {
}
