package com.google.android.gms.games.leaderboard;

/** Play Games stand-in (the Play Games SDK is not served here): the outcome of a submitted score. */
public class ScoreSubmissionData {
    private final String leaderboardId;
    private final String playerId;
    private final long score;
    private final boolean newBest;

    public ScoreSubmissionData(String leaderboardId, String playerId, long score, boolean newBest) {
        this.leaderboardId = leaderboardId;
        this.playerId = playerId;
        this.score = score;
        this.newBest = newBest;
    }

    @Override
    public String toString() {
        return "ScoreSubmissionData{" + leaderboardId + ", " + playerId + ", " + score + (newBest ? ", new best" : "") + "}";
    }
}
