// Stand-in for the app's HTTP client library: a failed request.
package unnamed;

public class NetworkError extends Exception {
    public NetworkError(String message, Throwable cause) {
        super(message, cause);
    }
}
