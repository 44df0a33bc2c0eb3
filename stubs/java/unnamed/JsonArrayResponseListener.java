// Stand-in for the app's HTTP client library: the answer as a JSON array.
package unnamed;

import org.json.JSONArray;

public interface JsonArrayResponseListener {
    void onResponse(JSONArray response);

    void onError(NetworkError anError);
}
