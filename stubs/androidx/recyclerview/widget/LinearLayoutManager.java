/* Stand-in for AndroidX RecyclerView (served only as an AAR): its list layout, one row under another. */
package androidx.recyclerview.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public LinearLayoutManager(Context context) {
    }
}
