// Stand-in for Facebook's cloud-gaming SDK, whose ads come from the cloud-gaming daemon, which is not here: only the members the project calls.
package com.facebook;

public class FacebookRequestError {
    private final int errorCode;
    private final String errorMessage;

    public FacebookRequestError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return "{ErrorCode: " + errorCode + ", ErrorMessage: " + errorMessage + "}";
    }
}
