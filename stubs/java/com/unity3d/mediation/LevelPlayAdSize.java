// Stand-in for the LevelPlay (ironSource) ads SDK, which cannot run here: only the members the project calls.
package com.unity3d.mediation;

public class LevelPlayAdSize {
    /** 320 x 50 dp. */
    public static final LevelPlayAdSize BANNER = new LevelPlayAdSize(320, 50);

    public final int width;
    public final int height;

    LevelPlayAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
