/*
 * Shows a list in a ListView through AppListAdapter and, when a row is tapped, passes that row's
 * item to z_2.a. onCreate inflates the layout, prepares the activity through AppUtils, builds the
 * item list with loadItems, and then attaches the adapter and the click listener.
 */
package obvevan.kalendar.calendar.app_list;

import app.ui.styles.AppUtils;

import adapters.AppListAdapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import androidx.appcompat.app.z_2;

import obvevan.kalendar.calendar.R;

import java.util.ArrayList;
import java.util.List;

public class AppListActivity extends Activity{
    private List items;
    private ListView listView;
    
    private List loadItems()
    {
        return createItems();
    }
    
    private List createItems()
    {
        return new ArrayList();
    }
    
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        public void onItemClick(AdapterView l, View v, int position, long id) {
            // position indexes the same list that was handed to the adapter, so it stays in range
            // only while items and the adapter share that list.
            z_2.a(items.get(position));
        }
    };

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.appslist_angel);
        
        AppUtils.prepareActivity(this);
        
        listView = findViewById(R.id.list_view);
        // items must be set before the adapter is built, because the adapter and the click
        // listener both read this list.
        items = loadItems();
        
        BaseAdapter aListAdapter = new AppListAdapter(this, items);
        listView.setAdapter(aListAdapter);
        aListAdapter.notifyDataSetChanged();
        
        listView.setOnItemClickListener(itemClickListener);

    }
}
