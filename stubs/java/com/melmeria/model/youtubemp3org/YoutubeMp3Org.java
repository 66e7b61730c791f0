/* Stand-in for the converter site's request signing, which can't be had: a plain checksum of the request URL that the stand-in site in stubs/host checks. */
package com.melmeria.model.youtubemp3org;

import java.util.zip.CRC32;

public class YoutubeMp3Org {

    public static String sign(String url) {
        CRC32 crc = new CRC32();
        crc.update(url.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        return Long.toHexString(crc.getValue());
    }
}
