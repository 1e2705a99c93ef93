import java.io.IOException;

/**
 * Thrown when the forecast server answers with a status other than 200.
 */
public final class HttpStatusException extends IOException {
    public HttpStatusException(String message) {
        super(message);
    }
}
