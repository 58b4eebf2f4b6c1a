/*
 * Holds one ad log entry: a zone id, provider name, ad token, free-text message and an
 * AdLogStatus. Each field has a getter and setter. Gson maps each field to a fixed JSON key
 * through @SerializedName, so renaming a Java field leaves the wire name unchanged.
 */
package co.fentenex.game.ad.request;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

public class AdLogRequest {

    @Keep
    @SerializedName("abrZoneId")
    private String abrZoneId;

    @Keep
    @SerializedName("adProvider")
    private String adProvider;

    @Keep
    @SerializedName("adToken")
    private String adToken;

    @Keep
    @SerializedName("message")
    private String message;

    @Keep
    @SerializedName("status")
    private AdLogStatus status;

    public String getAbrZoneId() {
        return abrZoneId;
    }

    public void setAbrZoneId(String abrZoneId) {
        this.abrZoneId = abrZoneId;
    }

    public String getAdProvider() {
        return adProvider;
    }

    public void setAdProvider(String adProvider) {
        this.adProvider = adProvider;
    }

    public String getAdToken() {
        return adToken;
    }

    public void setAdToken(String adToken) {
        this.adToken = adToken;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(AdLogStatus status) {
        this.status = status;
    }

    public AdLogStatus getStatus() {
        return status;
    }
}
