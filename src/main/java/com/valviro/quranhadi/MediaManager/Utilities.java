/*
 * Converts between playback time in milliseconds and a percentage progress value.
 */
package com.valviro.quranhadi.MediaManager;

public class Utilities {

    /**
     * Both times are cut to whole seconds first: 45500 of 180000 ms gives 45/180, which is 25.
     */
    public static int getProgressPercentage(long currentDuration, long totalDuration) {
        Double percentage = 0.0;

        long currentSeconds = currentDuration / 1000;
        long totalSeconds = totalDuration / 1000;

        // calculating percentage
        percentage = (((double) currentSeconds / totalSeconds) * 100);

        // return percentage
        return percentage.intValue();
    }

    /**
     * Inverse step: progress 25 of 180000 ms gives 45 s, returned as 45000 ms.
     */
    public int progressToTimer(int progress, int totalDuration) {
        int currentDuration = 0;
        totalDuration = totalDuration / 1000;
        currentDuration = (int) ((((double) progress) / 100) * totalDuration);


        return currentDuration * 1000;
    }

}
