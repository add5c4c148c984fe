/*
 * Shows a read-only list of the device names linked to a collection. initLayout takes a
 * comma-separated string from the "deviceNames" intent extra, or else from the model's selected
 * collection. It splits that string into listItems, the list that backs the ArrayAdapter.
 */
package com.melveria.bluecanvasuserapp2.view.activity.collection;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.melveria.bluecanvasuserapp2.R;
import com.melveria.bluecanvasuserapp2.view.activity.common.BaseActivity;

import java.util.ArrayList;

public class CollectionConnectDeviceListActivity extends BaseActivity {
    private static final String TAG = CollectionConnectDeviceListActivity.class.getSimpleName();
    private ListView listView;
    private ArrayList<String> listItems=new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    public void initActionBar() {
        modeChange(3);
        setmActionBarTitle(getStr(R.string.collection_connect_device_list));
    }

    @Override
    public void initLayout(){
        listView = (ListView)findViewById(R.id.listview);
        adapter = new ArrayAdapter<String>(this,R.layout.item_list_simple,listItems);

        String devices = getIntent().getStringExtra("deviceNames");
        // The selected collection is used only when the extra is absent, so an extra of "" still
        // wins over it.
        if( devices==null ) devices = model.selectedCollectionVo.getDeviceNames();

        if( devices != null ){
            // Spaces are kept, so "a, b" lists "a" and " b". An empty string yields one blank row.
            String[] ee = devices.split(",");
            for( String s:ee ){
                listItems.add( s );
            }
        }
        // The items are added before the adapter is attached, so no change notification is needed.
        listView.setAdapter(adapter);
    }

    @Override
    public void leftBtnClick(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_connect_device_list);
        closeUiLoading();
        initActionBar();
        initLayout();
    }
}
