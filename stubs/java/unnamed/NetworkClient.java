// Stand-in for the app's HTTP client library: plain GET requests with HttpURLConnection.
package unnamed;

public class NetworkClient {
    public static NetworkRequest.GetRequestBuilder get(String url) {
        return new NetworkRequest.GetRequestBuilder(url);
    }
}
