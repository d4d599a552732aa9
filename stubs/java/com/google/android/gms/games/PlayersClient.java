package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/** Play Games stand-in (the Play Games SDK is not served here): the players' profiles. */
public class PlayersClient {
    PlayersClient() {
    }

    public Task<String> getCurrentPlayerId() {
        try {
            return Tasks.forResult(PlayGames.requirePlayer().getPlayerId());
        } catch (IllegalStateException e) {
            return Tasks.forException(e);
        }
    }

    public Task<Player> getCurrentPlayer() {
        try {
            return Tasks.forResult(PlayGames.requirePlayer());
        } catch (IllegalStateException e) {
            return Tasks.forException(e);
        }
    }

    /** A player the service knows; unknown ids load as no player. */
    public Task<AnnotatedData<Player>> loadPlayer(String playerId) {
        try {
            PlayGames.requirePlayer();
            return Tasks.forResult(new AnnotatedData<>(PlayGames.players.get(playerId)));
        } catch (IllegalStateException e) {
            return Tasks.forException(e);
        }
    }
}
