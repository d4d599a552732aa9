package com.google.android.gms.games;

/** Play Games stand-in (the Play Games SDK is not served here): the outcome of a sign-in check. */
public class AuthenticationResult {
    private final boolean authenticated;

    AuthenticationResult(boolean authenticated) {
        this.authenticated = authenticated;
    }

    public boolean isAuthenticated() {
        return authenticated;
    }
}
