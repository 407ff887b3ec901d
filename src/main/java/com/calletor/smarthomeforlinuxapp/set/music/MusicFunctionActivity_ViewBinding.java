/*
 * Finds the two music rows in the given root view and routes their clicks to
 * MusicFunctionActivity.onViewClicked. The rows are kept in fields so that unbind can detach their
 * listeners.
 */
package com.calletor.smarthomeforlinuxapp.set.music;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calletor.smarthomeforlinuxapp.R;

public class MusicFunctionActivity_ViewBinding implements Unbinder {
    private MusicFunctionActivity target;

    private View indoorButton;
    private View hostButton;

    public MusicFunctionActivity_ViewBinding(final MusicFunctionActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.rl_music_indoor, "method 'onViewClicked'");
        indoorButton = view;
        // The debouncing listener drops further clicks, on this or any other debounced view, until
        // the main thread has processed the current one.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_music_host, "method 'onViewClicked'");
        hostButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // Calling unbind twice throws, because the first call nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        // Listeners are removed so the rows no longer hold a reference back to the activity.
        indoorButton.setOnClickListener(null);
        indoorButton = null;
        hostButton.setOnClickListener(null);
        hostButton = null;
    }
}
