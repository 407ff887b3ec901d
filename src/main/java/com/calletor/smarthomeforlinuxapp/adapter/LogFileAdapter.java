/*
 * Lists log files with their name, modification time and a selection mark. A caller picks one file
 * with setSelectedFile, which redraws the rows. getView then marks each row whose file name equals
 * the selected one, and getSelectedFile returns that choice.
 */
package com.calletor.smarthomeforlinuxapp.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calletor.smarthomeforlinuxapp.R;
import com.calletor.smarthomeforlinuxapp.model.LogFileBean;

import java.util.ArrayList;

public class LogFileAdapter extends BaseAdapter {
    private ArrayList<LogFileBean> files;
    /**
     * Null means nothing is selected, so every row shows the unselected icon.
     */
    private LogFileBean selectedFile;

    public LogFileAdapter(ArrayList<LogFileBean> files) {
        this.files = files;
    }

    public void setSelectedFile(LogFileBean selectedFile) {
        this.selectedFile = selectedFile;
        notifyDataSetChanged();
    }

    public LogFileBean getSelectedFile() {
        return selectedFile;
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a fresh row on every call; convertView is ignored.
        View view = View.inflate(parent.getContext(), R.layout.item_log_file, null);
        TextView fileNameTV = (TextView) view.findViewById(R.id.tv_file_name);
        TextView timeTV = (TextView) view.findViewById(R.id.tv_time);
        ImageView selectImV = (ImageView) view.findViewById(R.id.imv_select);
        LogFileBean fileBean = files.get(position);
        // Names longer than 30 characters are cut to their first 30. For example, a 42-character
        // name shows characters 0 to 29, with no ellipsis.
        if (fileBean.getFileName().length() > 30) {
            fileNameTV.setText(fileBean.getFileName().substring(0, 30));
        } else {
            fileNameTV.setText(fileBean.getFileName());
        }
        // Matching is by file name, so a different bean with the same name also counts as
        // selected.
        if (selectedFile != null && fileBean.getFileName().equals(selectedFile.getFileName())) {
            selectImV.setImageResource(R.drawable.ic_select);
        } else {
            selectImV.setImageResource(R.drawable.ic_unselect);
        }
        timeTV.setText(fileBean.getLastModifiedTime());
        return view;
    }
}
