/*
 * Supplies rows for an adapter view from an ArrayList. getView reuses a recycled row when one is
 * given and inflates layoutId otherwise. Either way it passes that row's ViewHolder and the item
 * to the subclass's bindView. Each row keeps its holder in its tag, and the holder caches child
 * views by id, so each child is searched for once per row.
 */
package com.lantetia.tirisfirebasesdk.module.pay.adapter;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A list adapter that inflates one layout per row and lets the subclass fill it through a
 * ViewHolder.
 */
public abstract class PayCmentBaseAdapter<T> extends BaseAdapter {
    private final ArrayList<T> list;
    private final int layoutId;

    public PayCmentBaseAdapter(ArrayList<T> list, int layoutId) {
        this.list = list;
        this.layoutId = layoutId;
    }

    public abstract void bindView(ViewHolder holder, T data);

    @Override
    public int getCount() {
        // A null list shows as empty. getItem indexes the list directly, so it is called only for
        // positions below getCount.
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids move when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Passing the parent with attachToRoot false applies the parent's layout params, while
            // the list view itself attaches the row.
            convertView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        bindView(holder, getItem(position));
        return convertView;
    }

    /**
     * Finds each child view once and keeps it for the row's later binds.
     */
    public static class ViewHolder {
        private final View itemView;
        private final SparseArray<View> views = new SparseArray<>();

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        private View getView(int id) {
            View view = views.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                // A missing id is stored as null, so every later call for it searches the row
                // again.
                views.put(id, view);
            }
            return view;
        }

        public void setText(int id, String text) {
            ((TextView) getView(id)).setText(text);
        }

        public void setImageResource(int id, int resId) {
            ((ImageView) getView(id)).setImageResource(resId);
        }
    }
}
