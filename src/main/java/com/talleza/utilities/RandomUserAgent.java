/*
 * Picks one of four fixed browser user-agent strings at random on each call.
 */
package com.talleza.utilities;

import java.util.Random;

public class RandomUserAgent {
    private static final String[] USER_AGENTS = {
            "Mozilla/5.0 (Linux; Android 7.0; SM-G930F Build/NRD90M) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/56.0.2924.87 Mobile Safari/537.36",
            "Mozilla/5.0 (Linux; Android 6.0.1; Nexus 5X Build/MMB29P) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/55.0.2883.91 Mobile Safari/537.36",
            "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/57.0.2987.133 Safari/537.36",
            "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_12_4) AppleWebKit/603.1.30 (KHTML, like Gecko) Version/10.1 Safari/603.1.30"
    };
    private static final Random RANDOM = new Random();

    public static String getRandomUserAgent() {
        // nextInt(4) gives 0 to 3 with equal odds; one shared Random serves every caller.
        return USER_AGENTS[RANDOM.nextInt(USER_AGENTS.length)];
    }
}
