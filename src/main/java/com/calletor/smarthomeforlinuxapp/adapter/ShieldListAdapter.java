/*
 * Lists security devices; each row shows a name, an icon taken from IconResolver, and either an
 * unread count or an arrow. When a device's failure flag is 1, its name gets a red failure suffix
 * built by the static buildFailedText. Any caller with a name and a Context can use that method.
 * Every bind forces the master layout visible and the add layout gone, so a recycled row never
 * shows the add entry.
 */
package com.calletor.smarthomeforlinuxapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.Security;
import com.calletor.smarthomeforlinuxapp.unit.IconResolver;

import java.util.ArrayList;

public class ShieldListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Security> securities;
    private int itemLayoutId;

    public ShieldListAdapter(Context context, ArrayList<Security> securities) {

        itemLayoutId = R.layout.adapter_shield_list_item;
        this.context = context;
        // The adapter keeps the caller's list itself, so the row count follows that list until
        // setSecurities swaps it.
        this.securities = securities;
    }

    public void setSecurities(ArrayList<Security> securities) {
        this.securities = securities;

        notifyDataSetChanged();

    }

    @Override
    public int getCount() {

        return securities.size();
    }

    @Override
    public Object getItem(int position) {

        return securities.get(position);
    }

    @Override
    public long getItemId(int position) {

        // The id is the row position, not an id taken from the device.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ShieldHolder holder = null;

        if (convertView == null) {

            // Inflated with a null parent, so the item layout's root layout params are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(itemLayoutId, null);

            holder = new ShieldHolder();

            holder.nameText = (TextView) convertView.findViewById(R.id.name);

            holder.icon = (ImageView) convertView.findViewById(R.id.ico);

            holder.shieldStateIcon = (ImageView) convertView.findViewById(R.id.img_shield_state);

            holder.arrowIcon = (ImageView) convertView.findViewById(R.id.ivArrowTo);

            holder.alertIcon = (ImageView) convertView.findViewById(R.id.ivAlertIcon);

            holder.masterLayout = (RelativeLayout) convertView.findViewById(R.id.layoutMaster);

            holder.addLayout = (LinearLayout) convertView.findViewById(R.id.add_layout);

            holder.unreadCountText = (TextView) convertView.findViewById(R.id.tvUnReadCount);

            // Storing the holder as the tag lets recycled rows skip all eight findViewById
            // lookups.
            convertView.setTag(holder);
        } else

            holder = (ShieldHolder) convertView.getTag();

        Security item = securities.get(position);

        // Both visibilities are set on every bind, so a recycled view cannot keep a different
        // state from an earlier row.
        holder.masterLayout.setVisibility(View.VISIBLE);

        holder.addLayout.setVisibility(View.GONE);

        {
            Security currentShield = securities.get(position);
            String name = currentShield.getElectricName();
            // Only a failure flag of exactly 1 adds the red suffix; any other value shows the
            // plain name.
            if (currentShield.getElectricIsFailed() == 1) {
                holder.nameText.setText(buildFailedText(name, context));
            } else {
                holder.nameText.setText(name);
            }

            holder.icon.setImageResource(IconResolver.getIconByFileName(securities.get(position).getElectricImg()));

            // getIsRead() is treated as an unread count. Above zero, the number is shown and the
            // arrow hidden; at zero or below, the badge is removed and the arrow shown.
            int unReadCount = securities.get(position).getIsRead();
            if (unReadCount > 0) {
                holder.unreadCountText.setVisibility(View.VISIBLE);
                holder.unreadCountText.setText(unReadCount + "");
                holder.arrowIcon.setVisibility(View.INVISIBLE);
            } else {
                holder.unreadCountText.setVisibility(View.GONE);
                holder.arrowIcon.setVisibility(View.VISIBLE);
            }
        }

        return convertView;

    }

    // 在名称后追加红色的失败提示
    public static SpannableString buildFailedText(String name, Context mContext) {
        // Java string concatenation turns a null name into the text null before the message.
        String msg = mContext.getString(R.string.FAILED);
        String fullText = name + msg;
        SpannableString spanErrorMsg = new SpannableString(fullText);

        int spanLen = fullText.length();
        // The red span covers exactly the appended message. For a 5-character name and a
        // 3-character message, fullText has length 8 and the span runs from index 5 to 8.
        int spanStartIndex = spanLen - msg.length();
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.RED);
        // SPAN_EXCLUSIVE_INCLUSIVE extends the red colour to text later inserted at the span's
        // end, but not at its start.
        spanErrorMsg.setSpan(foregroundColorSpan, spanStartIndex, spanLen, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return spanErrorMsg;
    }

    class ShieldHolder {

        TextView nameText;
        ImageView icon;

        ImageView shieldStateIcon;

        ImageView arrowIcon;

        ImageView alertIcon;

        RelativeLayout masterLayout;

        LinearLayout addLayout;

        TextView unreadCountText;

    }

}
