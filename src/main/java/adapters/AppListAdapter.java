/*
 * Backs a list view with the caller's list, which it keeps by reference: each position shows the
 * title of the AppListItem there in the platform's single-line row layout, and a row's id is
 * simply its position.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import obvevan.kalendar.calendar.app_list.AppListItem;

import java.util.List;

/**
 * One row with its title per AppListItem.
 */
public class AppListAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Every element must be an AppListItem, or getView throws ClassCastException; later changes to
     * the caller's list appear after the view refreshes.
     */
    private final List items;

    public AppListAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
        view.setText(((AppListItem) items.get(position)).getTitle());
        return view;
    }
}
