/*
 * Holds an OAuth 2.0 style token grant: access and refresh tokens, token type, lifetime, scope and
 * token id under the keys access_token, token_type, refresh_token, expires_in, scope and jti. It
 * also holds the user's name, status and id. Gson fills it from JSON, and the setters let code
 * build or change one directly.
 */
package co.fentenex.game.directiab.response;

import co.abrtech.game.core.NoProguard;

import com.google.gson.annotations.SerializedName;

public class TokenResponse implements NoProguard {

    @SerializedName("access_token")
    private String accessToken;

    @SerializedName("token_type")
    private String tokenType;

    @SerializedName("refresh_token")
    private String refreshToken;

    /**
     * Read into a primitive long, so a missing expires_in leaves 0 rather than null. The value is
     * kept as the server sends it, with no unit conversion here.
     */
    @SerializedName("expires_in")
    private long expiresIn;

    @SerializedName("scope")
    private String scope;

    @SerializedName("userName")
    private String userName;

    /**
     * Gson maps this by constant name, so the JSON must hold Created, Activated or Unknown
     * exactly. Any other text, including a different letter case, becomes null rather than
     * Unknown.
     */
    @SerializedName("userStatus")
    private UserStatus userStatus;

    @SerializedName("userId")
    private String userId;

    /**
     * The JSON key jti is held in code as tokenId.
     */
    @SerializedName("jti")
    private String tokenId;


    public enum UserStatus {
        Created, Activated, Unknown
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setExpiresIn(long expiresIn) {
        this.expiresIn = expiresIn;
    }

    public void setUserStatus(UserStatus userStatus) {
        this.userStatus = userStatus;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public String getTokenId() {
        return tokenId;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getScope() {
        return scope;
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }

    public String getTokenType() {
        return tokenType;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    public UserStatus getUserStatus() {
        return userStatus;
    }
}
