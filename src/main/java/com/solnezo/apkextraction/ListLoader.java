/*
 * Worker thread that builds AppListAdapter, whose constructor reads the installed packages,
 * registers the activity as count and item-click listener, then posts AdapterSetter so attaching
 * happens on the main thread.
 */
package com.solnezo.apkextraction;

import com.solnezo.apkextraction.ui.AppListAdapter;

final class ListLoader extends Thread {

    final MainActivity activity;

    ListLoader(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.appList = this.activity.findViewById(R.id.main_app_list);
        this.activity.appAdapter = new AppListAdapter(this.activity);
        this.activity.appAdapter.setCountListener(this.activity);
        this.activity.appList.setOnItemClickListener(this.activity);

        this.activity.handler.post(new AdapterSetter(this));
    }
}
