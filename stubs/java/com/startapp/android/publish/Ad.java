/* Stand-in for the StartApp SDK's Ad (not served by any registry). */
package com.startapp.android.publish;

public interface Ad {
}
