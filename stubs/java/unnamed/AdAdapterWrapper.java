// Stand-in for the native-ads adapter library (ad services are not rebuilt): hands every call on to
// the wrapped adapter and inserts no ads.
package unnamed;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class AdAdapterWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    public final String adUnitId;
    public final int interval;

    AdAdapterWrapper(Builder builder) {
        adapter = builder.adapter;
        adUnitId = builder.adUnitId;
        interval = builder.interval;
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart, itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        adapter.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        return adapter.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return adapter.getItemCount();
    }

    public static class Builder {
        public final String adUnitId;
        public final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
        public int interval;

        Builder(String adUnitId, RecyclerView.Adapter<RecyclerView.ViewHolder> adapter) {
            this.adUnitId = adUnitId;
            this.adapter = adapter;
        }

        @SuppressWarnings("unchecked")
        public static Builder withAdUnit(String adUnitId, RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter) {
            return new Builder(adUnitId, (RecyclerView.Adapter<RecyclerView.ViewHolder>) adapter);
        }

        public Builder setInterval(int interval) {
            this.interval = interval;
            return this;
        }

        public AdAdapterWrapper build(Context context) {
            return new AdAdapterWrapper(this);
        }
    }
}
