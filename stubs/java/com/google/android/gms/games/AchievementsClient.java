package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

/**
 * Play Games stand-in (the Play Games SDK is not served here): the signed-in player's achievements,
 * kept as steps; an unlocked achievement counts as {@link #UNLOCKED}.
 */
public class AchievementsClient {
    public static final String ACTION_SHOW = "com.google.android.gms.games.standin.SHOW_ACHIEVEMENTS";
    static final int UNLOCKED = Integer.MAX_VALUE;

    AchievementsClient() {
    }

    private static Map<String, Integer> steps() {
        return PlayGames.achievementSteps.computeIfAbsent(PlayGames.requirePlayer().getPlayerId(), id -> new HashMap<>());
    }

    public Task<Intent> getAchievementsIntent() {
        try {
            return Tasks.forResult(new Intent(ACTION_SHOW).putExtra("player", PlayGames.requirePlayer().getPlayerId()));
        } catch (IllegalStateException e) {
            return Tasks.forException(e);
        }
    }

    public Task<Void> unlockImmediate(String id) {
        try {
            steps().put(id, UNLOCKED);
            return Tasks.forResult(null);
        } catch (IllegalStateException e) {
            return Tasks.forException(e);
        }
    }

    public Task<Void> incrementImmediate(String id, int numSteps) {
        try {
            if (numSteps <= 0) throw new IllegalArgumentException("numSteps must be positive");
            // No step total is known here, so increments only add and never unlock, while Play
            // Games unlocks at the total; an unlocked entry stays UNLOCKED.
            steps().merge(id, numSteps, (a, b) -> a == UNLOCKED ? UNLOCKED : a + b);
            return Tasks.forResult(null);
        } catch (RuntimeException e) {
            return Tasks.forException(e);
        }
    }
}
