// Stand-in for the app's HTTP client library: a GET made off the main thread, answered on the main looper.
package unnamed;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

public class NetworkRequest {
    private static final ExecutorService NETWORK = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "network");
        thread.setDaemon(true);
        return thread;
    });

    public final String url;
    /**
     * Tag and priority are only stored here. The library uses the priority to order its request
     * queue and the tag to cancel requests.
     */
    public final Object tag;
    public final RequestPriority priority;

    NetworkRequest(GetRequestBuilder builder) {
        url = builder.url;
        tag = builder.tag;
        priority = builder.priority;
    }

    interface Parser<T> {
        T parse(String body) throws Exception;
    }

    private <T> void fetch(Parser<T> parser, Consumer<T> onResponse, Consumer<NetworkError> onError) {
        Handler main = new Handler(Looper.getMainLooper());
        NETWORK.execute(() -> {
            T result;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                try (InputStream in = connection.getInputStream()) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                    result = parser.parse(out.toString(StandardCharsets.UTF_8.name()));
                } finally {
                    connection.disconnect();
                }
            } catch (Exception e) {
                // Every failure, including an HTTP error status that makes getInputStream throw,
                // reaches the listener as a message and cause only, without the status code or
                // error body that the library's error carries.
                NetworkError error = new NetworkError(url + ": " + e, e);
                main.post(() -> onError.accept(error));
                return;
            }
            main.post(() -> onResponse.accept(result));
        });
    }

    /** An empty body answers null; a body that is no JSON array answers onError. */
    public void getAsJsonArray(JsonArrayResponseListener listener) {
        fetch(body -> body.trim().isEmpty() ? null : new JSONArray(body), listener::onResponse, listener::onError);
    }

    public void getAsString(StringResponseListener listener) {
        fetch(body -> body, listener::onResponse, listener::onError);
    }

    public static class GetRequestBuilder {
        public final String url;
        public Object tag;
        public RequestPriority priority = RequestPriority.MEDIUM;

        GetRequestBuilder(String url) {
            this.url = url;
        }

        public GetRequestBuilder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public GetRequestBuilder setPriority(RequestPriority priority) {
            this.priority = priority;
            return this;
        }

        public NetworkRequest build() {
            return new NetworkRequest(this);
        }
    }
}
