package com.google.android.gms.games;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Play Games stand-in (the Play Games SDK is not served here): the sign-in service of this device.
 * No player is signed in until a test's own call to {@link #signInPlayer} signs one in;
 * achievements and scores are kept for each player.
 */
public final class PlayGames {
    static Player signedIn;
    static final Map<String, Player> players = new HashMap<>();
    static final Map<String, Map<String, Integer>> achievementSteps = new HashMap<>();
    static final Map<String, Map<String, Long>> bestScores = new HashMap<>();

    private PlayGames() {
    }

    /** Signs a player in to the service, as the player would in the Play Games app. */
    public static void signInPlayer(Player player) {
        players.put(player.getPlayerId(), player);
        signedIn = player;
    }

    static Player requirePlayer() {
        if (signedIn == null) throw new IllegalStateException("No player signed in to Play Games");
        return signedIn;
    }

    private static void requireSdk() {
        if (!PlayGamesSdk.initialized) throw new IllegalStateException("PlayGamesSdk.initialize was not called");
    }

    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        requireSdk();
        return new GamesSignInClient();
    }

    public static PlayersClient getPlayersClient(Activity activity) {
        requireSdk();
        return new PlayersClient();
    }

    public static AchievementsClient getAchievementsClient(Activity activity) {
        requireSdk();
        return new AchievementsClient();
    }

    public static LeaderboardsClient getLeaderboardsClient(Activity activity) {
        requireSdk();
        return new LeaderboardsClient();
    }
}
