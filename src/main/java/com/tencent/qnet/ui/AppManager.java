/*
 * Lists every installed app that has a launch intent, showing its label and icon. Tapping a row
 * stores that app through AppProxyManager, hands its package name back and closes the screen. The
 * apps list is built once in onCreate and backs both the adapter and the click handler, so a row's
 * position is also its index in apps.
 */
package com.tencent.qnet.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the installed apps that can be launched. A tap makes that app the test app and returns
 * RESULT_OK with its package name in the extra ProxyProgram.
 */
public class AppManager extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final List<AppInfo> apps = new ArrayList<>();
        PackageManager pm = getPackageManager();
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            // Packages the launcher cannot start are left out, so only apps a user could open
            // appear.
            if (pm.getLaunchIntentForPackage(info.packageName) != null)
                apps.add(new AppInfo(info.packageName, pm.getApplicationLabel(info).toString(), pm.getApplicationIcon(info)));
        }

        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<AppInfo>(this, android.R.layout.simple_list_item_1, apps) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                AppInfo app = getItem(position);
                // Replaces the text the ArrayAdapter set from toString, which AppInfo does not
                // override, with the app's label.
                row.setText(app.getAppLabel());
                // setCompoundDrawables draws the drawable at its current bounds, so they are set
                // first to a 96 by 96 pixel square; without them the icon would have no size.
                app.getAppIcon().setBounds(0, 0, 96, 96);
                row.setCompoundDrawables(app.getAppIcon(), null, null, null);
                row.setCompoundDrawablePadding(24);
                return row;
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Relies on AppProxyManager having been constructed, since only its constructor
                // sets Instance.
                AppProxyManager.Instance.setProxyApp(apps.get(i));
                setResult(Activity.RESULT_OK, new Intent().putExtra("ProxyProgram", apps.get(i).getPkgName()));
                finish();
            }
        });
        setContentView(list);
    }
}
