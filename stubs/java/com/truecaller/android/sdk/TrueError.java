// Stand-in for the Truecaller sign-in SDK: why no profile was shared.
package com.truecaller.android.sdk;

public final class TrueError {

    private final String reason;

    TrueError(String reason) {
        this.reason = reason;
    }

    @Override
    public String toString() {
        return "TrueError: " + reason;
    }
}
