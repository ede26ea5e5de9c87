/*
 * Shows the current server address in a text field. On save it stores the trimmed text through
 * ServerHelper, shows a confirmation and closes.
 */
package com.tencent.qnet.ui.settings;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.tencent.qnet.R;
import com.tencent.qnet.global.ServerHelper;

/**
 * Lets the server address be changed.
 */
public class SettingsActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        final EditText address = (EditText) findViewById(R.id.settings_server);
        address.setText(ServerHelper.getServerAddress());
        findViewById(R.id.settings_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming drops spaces around a typed or pasted address; an empty field is passed
                // on as an empty string.
                ServerHelper.setServerAddress(address.getText().toString().trim());
                Toast.makeText(SettingsActivity.this, R.string.settings_saved, Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }
}
