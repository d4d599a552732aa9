package com.google.android.gms.games;

/** Play Games stand-in (the Play Games SDK is not served here): a player's profile. */
public class Player {
    private final String playerId;
    private final String displayName;
    private final String iconImageUrl;

    /**
     * Play Games' Player is an interface; this class can be built directly.
     */
    public Player(String playerId, String displayName, String iconImageUrl) {
        this.playerId = playerId;
        this.displayName = displayName;
        this.iconImageUrl = iconImageUrl;
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getIconImageUrl() {
        return iconImageUrl;
    }

    @Override
    public String toString() {
        return "Player{" + playerId + ", " + displayName + "}";
    }
}
