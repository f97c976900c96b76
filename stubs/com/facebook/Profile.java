/* Stand-in for the Facebook SDK's user profile: only the "current profile" slot is used. */
package com.facebook;

public class Profile {

    private static Profile currentProfile;

    public static void setCurrentProfile(Profile profile) {
        currentProfile = profile;
    }
}
