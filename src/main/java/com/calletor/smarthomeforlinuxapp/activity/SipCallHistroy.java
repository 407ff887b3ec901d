/*
 * Lists the incoming calls from the SIP core's call log and lets the user call a caller back by
 * tapping a row. onResume rebuilds `incomingLogs` from the full log each time the screen returns.
 * The adapter and the click listener both index into that same list, so a row position always
 * matches an entry. Calling back builds an AddressText from the caller's address and passes it to
 * SipCoreManager to start an outgoing call.
 */
package com.calletor.smarthomeforlinuxapp.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.BaseActivity;
import com.calletor.smarthomeforlinuxapp.unit.AddressText;
import com.calletor.smarthomeforlinuxapp.unit.TitleBarHelper;
import com.calletor.smarthomeforlinuxapp.util.ActivityLayoutHelper;
import com.sipphone.sdk.SipCoreManager;
import com.sipphone.sdk.SipCoreUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.linphone.core.CallDirection;
import org.linphone.core.LinphoneAddress;
import org.linphone.core.LinphoneCallLog;

public class SipCallHistroy extends BaseActivity {
    private ListView listView;
    private CallLogAdapter adapter;
    /**
     * Every call log entry, in both directions, as read on the last resume.
     */
    private List<LinphoneCallLog> callLogs = new ArrayList<>();
    /**
     * The adapter's backing list; it is cleared and refilled in place so the adapter keeps reading
     * the same object.
     */
    private List<LinphoneCallLog> incomingLogs = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the video monitor layout and its list view for this history screen.
        ActivityLayoutHelper.setContentLayout(this, R.layout.activity_video_monitor);
        new TitleBarHelper(this, R.id.tv_room_name, R.id.tv_ele_name).setTitles(getString(R.string.back), getString(R.string.acs_visitRecord));


        listView = (ListView) findViewById(R.id.lsv_video_monitor);
        adapter = new CallLogAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Indexes incomingLogs, not callLogs, because the rows show only incoming entries.
                LinphoneCallLog logs = incomingLogs.get(position);
                LinphoneAddress address = logs.getFrom();
                logs.getTo();
                // The AddressText is built with no attributes and serves only to carry the display
                // name and the bare URI to newOutgoingCall.
                AddressText tempText = new AddressText(SipCallHistroy.this, null);
                tempText.setDisplayedName(address.getDisplayName());
                tempText.setText(address.asStringUriOnly());
                SipCoreManager.getInstance().newOutgoingCall(tempText);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the SIP core is not set up, the list keeps its previous contents, which are empty
        // on the first resume.
        if (SipCoreManager.isInstanciated()) {
            callLogs = Arrays.asList(SipCoreManager.getLc().getCallLogs());
            incomingLogs.clear();
            for (LinphoneCallLog call : callLogs) {
                // Only incoming calls are kept; for example, a log of three incoming and two
                // outgoing calls shows three rows.
                if (call.getDirection() == CallDirection.Incoming) {
                    incomingLogs.add(call);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    class CallLogAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return incomingLogs.size();
        }

        @Override
        public Object getItem(int position) {
            return incomingLogs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CallLogViewHolder holder = null;
            // A recycled row reuses the holder stored in its tag, so findViewById runs only when a
            // row is first inflated.
            if (convertView == null) {
                convertView = View.inflate(SipCallHistroy.this, R.layout.item_sip_call_histroy, null);
                holder = new CallLogViewHolder();
                convertView.setTag(holder);
                holder.device = convertView.findViewById(R.id.device);
                holder.callTime = convertView.findViewById(R.id.call_time);
            } else {
                holder = (CallLogViewHolder) convertView.getTag();
            }
            LinphoneAddress address = incomingLogs.get(position).getFrom();
            holder.device.setText(address.getDisplayName());
            // The timestamp is turned into a Long and formatted with the app's history date format
            // string.
            Long time = Long.parseLong(String.valueOf(incomingLogs.get(position).getTimestamp()));
            holder.callTime.setText(SipCoreUtils.timestampToHumanDate(SipCallHistroy.this, time, getString(R.string.history_detail_date_format)));
            return convertView;
        }

        class CallLogViewHolder {
            TextView device, callTime;
        }
    }
}
