package co.abrtech.game.core.response;

import com.google.gson.annotations.SerializedName;

/**
 * The backend's result code and message; statusCode is the HTTP status the response came with.
 */
public class ErrorResponse {
    @SerializedName("code")
    private int code;

    @SerializedName("message")
    private String message;

    private transient int statusCode;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }
}
