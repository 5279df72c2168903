// Stand-in for the Facebook SDK's AccessToken: the token that the login screen returned, with the
// user it was given for (null when it came back without one).
package com.facebook;

public class AccessToken {
    private final String token;
    final String userId;
    final String userName;
    final String pictureUrl;

    /**
     * Unlike the SDK's, this token also carries the user's name and picture.
     */
    public AccessToken(String token, String userId, String userName, String pictureUrl) {
        this.token = token;
        this.userId = userId;
        this.userName = userName;
        this.pictureUrl = pictureUrl;
    }

    public String getToken() {
        return token;
    }
}
