// Stand-in for the LevelPlay (ironSource) ads SDK, which cannot run here: only the members the project calls.
package com.unity3d.mediation;

public class LevelPlayInitError {
    private final String message;

    LevelPlayInitError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
