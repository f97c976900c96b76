/* Stand-in for Google sign-in's entry point: gives the sign-in client for a context and reads the
 * signed-in account back out of the sign-in page's result intent. */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

public class GoogleSignIn {

    public static GoogleSignInClient getClient(Context context) {
        return new GoogleSignInClient(context.getPackageName());
    }

    /** The account in a sign-in result, or null when the result carries no id token. */
    public static GoogleSignInAccount getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra(GoogleSignInClient.EXTRA_ID_TOKEN) == null) {
            return null;
        }
        return new GoogleSignInAccount(data.getStringExtra(GoogleSignInClient.EXTRA_ID_TOKEN));
    }
}
