// Stand-in for the app's HTTP client library: the answer as text.
package unnamed;

public interface StringResponseListener {
    void onResponse(String response);

    void onError(NetworkError anError);
}
