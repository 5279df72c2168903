// Stand-in for Play services' GoogleSignInAccount: the profile the sign-in screen returned.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;
import android.os.Bundle;

public class GoogleSignInAccount {
    private final Bundle profile;

    GoogleSignInAccount(Bundle profile) {
        this.profile = profile;
    }

    public String getId() {
        return profile.getString("id");
    }

    /**
     * Given whenever the screen put it; the library gives the email only when requestEmail was
     * set.
     */
    public String getEmail() {
        return profile.getString("email");
    }

    public String getDisplayName() {
        return profile.getString("displayName");
    }

    public String getGivenName() {
        return profile.getString("givenName");
    }

    public String getFamilyName() {
        return profile.getString("familyName");
    }

    public String getIdToken() {
        return profile.getString("idToken");
    }

    public Uri getPhotoUrl() {
        String url = profile.getString("photoUrl");
        return url == null ? null : Uri.parse(url);
    }
}
