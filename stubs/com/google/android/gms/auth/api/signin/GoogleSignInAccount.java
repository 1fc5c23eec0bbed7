// Stand-in for Google Sign-In's account (sign-in services are not rebuilt): a local player.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    public String getDisplayName() {
        return "Local player";
    }
}
