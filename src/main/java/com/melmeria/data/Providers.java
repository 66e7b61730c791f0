/*
 * An enum of search sources. Each one carries the simple class name of its worker thread, an
 * enabled flag, a result cap, a start delay, a display name and a preference name. The fields are
 * public and mutable, so changing enabled on one constant changes what every caller in the process
 * sees.
 */
package com.melmeria.data;

public enum Providers {
    YOUTUBE("YoutubeThread", true, 50, 0, "Yegua", "yegua"),
    DONGTING("DongtingThread", false, 50, 400, "Delfín", "delfin"),
    PLEER("PleerThread", true, 50, 1000, "Paloma", "paloma"),
    GOEAR("GoearThread", false, 50, 600, "Gallo", "gallo"),
    SOUNDCLOUD("SoundCloudThread", true, 100, 500, "Sapo", "sapo"),
    SETBEAT("SetBeatThread", true, 500, 0, "Serpiente", "serpiente"),
    MASMP3("MasMp3Thread", true, 100, 0, "Mono", "mono");


    public String threadName;
    public Boolean enabled;
    public int resultLimit;
    public long threadStartDelay;
    public String animalName;
    public String animalPreferenceName;

    Providers(String threadName, Boolean enabled, int resultLimit, long threadStartDelay, String animalName, String animalPreferenceName) {
        this.enabled = enabled;
        this.resultLimit = resultLimit;
        this.threadName = threadName;
        this.threadStartDelay = threadStartDelay;
        this.animalName = animalName;
        this.animalPreferenceName = animalPreferenceName;
    }

    /**
     * threadName must match a class in com.melmeria.data.threads; e.g. YOUTUBE gives
     * com.melmeria.data.threads.YoutubeThread.
     */
    public String getFullyQualifiedThreadName() {
        return "com.melmeria.data.threads." + threadName;
    }

    public long getThreadStartDelay() {
        // The delay applies only when at least two providers are enabled. With the defaults five
        // are enabled, so PLEER waits 1000 and YOUTUBE waits 0. With one or none enabled, every
        // provider returns 0.
        int totalEnableds = 0;
        for (Providers provider : values()) {
            if (provider.enabled)
                totalEnableds++;
        }
        return (totalEnableds < 2) ? 0 : (threadStartDelay);
    }
}
