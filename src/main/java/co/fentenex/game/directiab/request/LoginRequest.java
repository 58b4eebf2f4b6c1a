/*
 * Carries a login's credentials and device details as a mutable bean whose five string fields map
 * to JSON keys of the same names through Gson's SerializedName. It has only the implicit
 * no-argument constructor, so each field stays null until its setter runs or Gson fills it from
 * JSON.
 */
package co.fentenex.game.directiab.request;

import com.google.gson.annotations.SerializedName;

public class LoginRequest {

    @SerializedName("userName")
    private String userName;

    @SerializedName("password")
    private String password;

    @SerializedName("model")
    private String model;

    @SerializedName("deviceId")
    private String deviceId;

    @SerializedName("version")
    private String version;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
