/*
 * Maps numeric download failure codes to their constant names.
 */
package es.talleza.updatemanager.configurations;

public enum DownloadErrorReasons {

    ERROR_CANNOT_RESUME(1008, "ERROR_CANNOT_RESUME"),
    ERROR_DEVICE_NOT_FOUND(1007, "ERROR_DEVICE_NOT_FOUND"),
    ERROR_FILE_ALREADY_EXISTS(1009, "ERROR_FILE_ALREADY_EXISTS"),
    ERROR_FILE_ERROR(1001, "ERROR_FILE_ERROR"),
    ERROR_HTTP_DATA_ERROR(1004, "ERROR_HTTP_DATA_ERROR"),
    ERROR_INSUFFICIENT_SPACE(1006, "ERROR_INSUFFICIENT_SPACE"),
    ERROR_TOO_MANY_REDIRECTS(1005, "ERROR_TOO_MANY_REDIRECTS"),
    ERROR_UNHANDLED_HTTP_CODE(1002, "ERROR_UNHANDLED_HTTP_CODE"),
    ERROR_FILE_NOT_FOUND(404, "ERROR_FILE_NOT_FOUND"),
    ERROR_UNKNOWN(1000, "ERROR_UNKNOWN");

    int reason;
    String reasonString;

    DownloadErrorReasons(int reason, String reasonString) {
        this.reason = reason;
        this.reasonString = reasonString;
    }

    /**
     * Scans the constants in order and returns the first match. An unknown code comes back as its
     * own digits, so 1003 gives "1003", while 404 gives ERROR_FILE_NOT_FOUND.
     */
    public static String getReasonString(int reason) {
        for (DownloadErrorReasons e : values()) {
            if (e.getReason() == reason) {
                return e.getReasonString();
            }
        }
        return String.valueOf(reason);
    }

    public int getReason() {
        return reason;
    }

    public String getReasonString() {
        return reasonString;
    }
}
