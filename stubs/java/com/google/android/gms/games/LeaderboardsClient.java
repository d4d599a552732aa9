package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.games.leaderboard.ScoreSubmissionData;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

/** Play Games stand-in (the Play Games SDK is not served here): the signed-in player's best scores. */
public class LeaderboardsClient {
    public static final String ACTION_SHOW = "com.google.android.gms.games.standin.SHOW_LEADERBOARDS";

    LeaderboardsClient() {
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        return show(leaderboardId);
    }

    public Task<Intent> getAllLeaderboardsIntent() {
        return show(null);
    }

    /** The leaderboards' screen, on one leaderboard when its id is given. */
    private static Task<Intent> show(String leaderboardId) {
        try {
            Intent intent = new Intent(ACTION_SHOW).putExtra("player", PlayGames.requirePlayer().getPlayerId());
            return Tasks.forResult(leaderboardId == null ? intent : intent.putExtra("leaderboard", leaderboardId));
        } catch (IllegalStateException e) {
            return Tasks.forException(e);
        }
    }

    public Task<ScoreSubmissionData> submitScoreImmediate(String leaderboardId, long score) {
        try {
            String player = PlayGames.requirePlayer().getPlayerId();
            Map<String, Long> best = PlayGames.bestScores.computeIfAbsent(player, id -> new HashMap<>());
            // Here a higher score always wins; Play Games leaderboards can also rank lower scores
            // first and keep daily and weekly bests.
            boolean newBest = !best.containsKey(leaderboardId) || score > best.get(leaderboardId);
            if (newBest) best.put(leaderboardId, score);
            return Tasks.forResult(new ScoreSubmissionData(leaderboardId, player, score, newBest));
        } catch (IllegalStateException e) {
            return Tasks.forException(e);
        }
    }
}
