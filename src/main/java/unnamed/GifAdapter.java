/*
 * Adapts a JSONArray to RecyclerView rows whose views are MyViewHolder instances. Items may be
 * plain file names or objects carrying the name in "img". Binding resets each recycled row's
 * visibility, sets the GIF URL from SearchActivity.GIF_BASE_URL plus the name, marks favourites
 * from Home2Activity.sharedNames and cycles row colours from a string array.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renreto.giftoshare.Home2Activity;
import com.renreto.giftoshare.R;
import com.renreto.giftoshare.SearchActivity;
import com.renreto.giftoshare.util.MyViewHolder;

import org.json.JSONArray;
import org.json.JSONObject;

/** GIF rows (MyViewHolder) over a list of file names or objects with "img". */
public class GifAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Activity activity;
    public final JSONArray items;
    public final String[] colors;

    public GifAdapter(Activity activity, JSONArray items) {
        this.activity = activity;
        this.items = items;
        // Colour strings are read once here and parsed on each bind.
        colors = activity.getResources().getStringArray(R.array.movie_serial_bg);
    }

    public String getName(int position) {
        Object obj = items.opt(position);
        // An object without "img" gives an empty name; any other element is cast straight to
        // String.
        return obj instanceof JSONObject ? ((JSONObject) obj).optString("img") : (String) obj;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The anonymous subclass exists because ViewHolder is abstract; the item view is a
        // MyViewHolder built with this adapter, which onBindViewHolder relies on when it casts.
        return new RecyclerView.ViewHolder(new MyViewHolder(activity, this)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MyViewHolder row = (MyViewHolder) holder.itemView;
        String name = getName(position);
        // Rows are recycled, so each bind sets every visibility again instead of keeping what an
        // earlier item left.
        row.showMore.setVisibility(View.GONE);
        row.gifLayout.setVisibility(View.VISIBLE);
        row.optionLayout.setVisibility(View.VISIBLE);
        row.gifIcon.setVisibility(View.GONE);
        row.loading.setVisibility(View.VISIBLE);
        row.image.setUrl(SearchActivity.GIF_BASE_URL + name, row.imageListener);
        row.gifIcon.setOnClickListener(row.downloadClickListener);
        row.image.setOnClickListener(row.downloadClickListener);
        // The icon follows the current favourites list at bind time, so a row must be rebound to
        // show a change.
        row.likeButton.setImageResource(Home2Activity.sharedNames.contains(name) ? R.drawable.fav : R.drawable.unfav);
        row.likeButton.setOnClickListener(row.favoriteClickListener);
        // Colours repeat by position: with five colours, position 7 uses index 2. Color.parseColor
        // throws on a string it can't parse.
        row.optionLayout.setBackgroundColor(Color.parseColor(colors[position % colors.length]));
        // Stored on the row so its click listeners know which item they act on.
        row.position = position;
    }

    @Override
    public int getItemCount() {
        return items.length();
    }
}
