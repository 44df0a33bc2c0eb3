/*
 * A BaseAdapter over a JSONArray of app objects, one grid cell each. getView reuses a recycled
 * cell when given one, otherwise inflates item_more_app, then fills the name text and loads the
 * icon URL with Glide.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renreto.giftoshare.R;

import org.json.JSONArray;
import org.json.JSONObject;

/** The drawer's grid of apps: objects with "pkg", "name" and "icon". */
public class MoreAppsAdapter extends BaseAdapter {
    public final Context context;
    public final JSONArray apps;

    public MoreAppsAdapter(Context context, JSONArray apps) {
        this.context = context;
        this.apps = apps;
    }

    @Override
    public int getCount() {
        return apps.length();
    }

    @Override
    public JSONObject getItem(int position) {
        return apps.optJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as is; the lines below overwrite both fields so no earlier
        // app's data remains.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_more_app, parent, false);
        JSONObject app = getItem(position);
        ((TextView) view.findViewById(R.id.name)).setText(app.optString("name"));
        // Glide loads the icon asynchronously; the cell shows it once the load completes.
        Glide.with(context).load(app.optString("icon")).into((ImageView) view.findViewById(R.id.icon));
        return view;
    }
}
