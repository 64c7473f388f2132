/*
 * Stand-in for com.ldoublem.ringPregressLibrary.Ring (not on Maven Central): one ring of a
 * RingProgress, a progress of 0..100 drawn from colorStart to colorEnd.
 */
package com.ldoublem.ringPregressLibrary;

public class Ring {
    final int progress;
    final int colorStart;
    final int colorEnd;

    public Ring(int progress, String name, String value, int colorStart, int colorEnd) {
        this.progress = progress;
        this.colorStart = colorStart;
        this.colorEnd = colorEnd;
    }
}
