// Stand-in for DynamicGrid: an adapter over the caller's own list, which the grid reorders in place.
package org.askerov.dynamicgrid;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseDynamicGridAdapter extends BaseAdapter {
    protected Context mContext;
    /** The caller's list itself (not a copy): a reorder here is seen by the caller. */
    private final List<Object> items;

    @SuppressWarnings("unchecked")
    public BaseDynamicGridAdapter(Context context, List<?> items, int columnCount) {
        this.mContext = context;
        // Keeps the caller's list, whereas the library copies the items into a list of its own, so
        // there a reorder is seen only through getItems.
        this.items = (List<Object>) items;
    }

    public Context getContext() {
        return mContext;
    }

    public List<Object> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** Moves the item at originalPosition to newPosition; the items between shift by one. */
    public void reorderItems(int originalPosition, int newPosition) {
        items.add(newPosition, items.remove(originalPosition));
        notifyDataSetChanged();
    }
}
