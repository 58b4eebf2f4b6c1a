package co.abrtech.game.core.exception;

import co.abrtech.game.core.response.ErrorResponse;

/**
 * A backend error: the server answered with a status other than 2xx.
 */
public class RequestErrorException extends Exception {
    private final ErrorResponse errorResponse;

    public RequestErrorException(ErrorResponse errorResponse) {
        super(errorResponse.getMessage());
        this.errorResponse = errorResponse;
    }

    public ErrorResponse getErrorResponse() {
        return errorResponse;
    }
}
