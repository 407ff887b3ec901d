/*
 * Lists server names found by a broadcast scan, with a progress bar until the caller hides it.
 * onCreate binds an ArrayAdapter to the items list, and addServers replaces that list and notifies
 * the adapter, so addServers and hideProgress work only after the dialog has been created.
 */
package com.calletor.smarthomeforlinuxapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.calletor.smarthomeforlinuxapp.R;

import java.util.ArrayList;

public class BroadcastReceiveDialog extends Dialog {
    private ListView listView;
    private ProgressBar progressBar;
    private ArrayList<String> items;
    private Context context;
    private ArrayAdapter<String> adapter;

    private AdapterView.OnItemClickListener itemClickListener;

    public BroadcastReceiveDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_broadcast_receive);

        listView = (ListView) findViewById(R.id.listview);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        items = new ArrayList<>();
        adapter = new ArrayAdapter<>(context, R.layout.adapter_broadcase_server_list_item, R.id.tv_server_name, items);
        listView.setAdapter(adapter);
        // The listener field is read only here, so setItemClickListener takes effect only if it is
        // called before the dialog is first created.
        listView.setOnItemClickListener(itemClickListener);
    }

    /**
     * 刷新服务器列表
     */
    public void addServers(ArrayList<String> data) {
        // A null or empty batch leaves the current list in place rather than clearing it.
        if(data != null && data.size() != 0){
            items.clear();
            items.addAll(data);
            System.out.println("homeName:" + items.size());
            adapter.notifyDataSetChanged();
        }
    }

    public void setItemClickListener(AdapterView.OnItemClickListener listener){
        itemClickListener = listener;
    }

    public void hideProgress(){
        progressBar.setVisibility(View.GONE);
    }

}
