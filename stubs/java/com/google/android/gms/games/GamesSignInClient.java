package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

/**
 * Play Games stand-in (the Play Games SDK is not served here): sign-in. It shows no account
 * picker, so a sign-in succeeds only for a player already signed in to the service.
 */
public class GamesSignInClient {
    GamesSignInClient() {
    }

    public Task<AuthenticationResult> isAuthenticated() {
        return Tasks.forResult(new AuthenticationResult(PlayGames.signedIn != null));
    }

    public Task<AuthenticationResult> signIn() {
        return isAuthenticated();
    }

    /** A new one-time code for the game server, for the signed-in player. */
    public Task<String> requestServerSideAccess(String serverClientId, boolean forceRefreshToken) {
        try {
            Player player = PlayGames.requirePlayer();
            if (serverClientId == null || serverClientId.isEmpty()) throw new IllegalArgumentException("serverClientId is required");
            // The code is the player id and a random UUID, not one that Google's servers can
            // exchange for tokens.
            return Tasks.forResult(player.getPlayerId() + "/" + UUID.randomUUID());
        } catch (RuntimeException e) {
            return Tasks.forException(e);
        }
    }
}
