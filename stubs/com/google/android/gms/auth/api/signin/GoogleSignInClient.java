// Stand-in for Google Sign-In's client (sign-in services are not rebuilt): silent sign-in succeeds
// at once with a local account.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    public Task<GoogleSignInAccount> silentSignIn() {
        return Tasks.forResult(new GoogleSignInAccount());
    }
}
