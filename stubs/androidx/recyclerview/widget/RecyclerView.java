/* Stand-in for AndroidX RecyclerView (served only as an AAR): a plain vertical list of the adapter's items. */
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Shows one row per adapter item, one under another; rows are bound again on each data change. */
public class RecyclerView extends LinearLayout {

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * The manager is ignored here, unlike the real RecyclerView, which lays out no rows without
     * one.
     */
    public void setLayoutManager(LayoutManager layoutManager) {
    }

    public void setAdapter(Adapter adapter) {
        removeAllViews();
        adapter.mRecyclerView = this;
        adapter.mHolders.clear();
        adapter.showItems();
    }

    public abstract static class LayoutManager {
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int mPosition;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public final int getLayoutPosition() {
            return mPosition;
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        RecyclerView mRecyclerView;
        final List<VH> mHolders = new ArrayList<>();

        public abstract int getItemCount();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public void onBindViewHolder(VH holder, int position, List<Object> payloads) {
            onBindViewHolder(holder, position);
        }

        public final void notifyDataSetChanged() {
            if (mRecyclerView != null) {
                showItems();
            }
        }

        /**
         * All rows are created and bound at once, with no recycling, unlike the real class, which
         * binds only visible rows on a later layout pass.
         */
        final void showItems() {
            while (mHolders.size() > getItemCount()) {
                mRecyclerView.removeView(mHolders.remove(mHolders.size() - 1).itemView);
            }
            for (int i = 0; i < getItemCount(); i++) {
                if (i == mHolders.size()) {
                    VH holder = onCreateViewHolder(mRecyclerView, 0);
                    mHolders.add(holder);
                    mRecyclerView.addView(holder.itemView);
                }
                VH holder = mHolders.get(i);
                holder.mPosition = i;
                onBindViewHolder(holder, i, Collections.emptyList());
            }
        }
    }
}
