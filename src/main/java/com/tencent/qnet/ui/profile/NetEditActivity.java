/*
 * Builds an editor from the stored proposal with the given ID, or from a fresh NetProfile when
 * none matches. It has a name field and one number field per value, in NetProfile.getSortedList
 * order. Saving reads each field back by its tag, writes the profile through ProposalManager as
 * new or edited, and returns its ID.
 */
package com.tencent.qnet.ui.profile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qnet.R;
import com.tencent.qnet.net.NetProfile;
import com.tencent.qnet.profile.ProposalManager;

import java.util.List;
import java.util.UUID;

/**
 * Edits a profile's name and values. Extras: ID ("" for a new profile) and Select (its Selected
 * flag). Save stores it and returns RESULT_OK with its ID in the extra ID.
 */
public class NetEditActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_net_edit);
        final String id = getIntent().getStringExtra("ID");
        NetProfile old = new NetProfile();
        // There is no break, so if several proposals share the ID the last one is edited.
        for (NetProfile profile : ProposalManager.GetInstance().GetProposal()) {
            if (profile.ID.equals(id))
                old = profile;
        }
        final EditText name = findViewById(R.id.edit_name);
        final LinearLayout values = findViewById(R.id.edit_values);
        name.setText(old.Name);
        // One labelled number field per value, tagged with the value's name.
        String[] labels = getResources().getStringArray(R.array.profile_value_labels);
        final List<String> names = NetProfile.getSortedList();
        for (int i = 0; i < names.size(); i++) {
            TextView label = new TextView(this);
            label.setText(labels[i]);
            EditText value = new EditText(this);
            value.setInputType(InputType.TYPE_CLASS_NUMBER);
            // Nine digits always fit an int.
            value.setFilters(new InputFilter[] { new InputFilter.LengthFilter(9) });
            // The tag lets the save handler find this field again by value name.
            value.setTag(names.get(i));
            value.setText(String.valueOf(old.getParamIntValue(names.get(i))));
            values.addView(label);
            values.addView(value);
        }
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NetProfile profile = new NetProfile();
                // A new profile gets a random UUID; an edited one keeps its ID.
                profile.ID = id.isEmpty() ? UUID.randomUUID().toString() : id;
                profile.Name = name.getText().toString();
                // The Selected flag comes from the caller's extra, not from the stored profile.
                profile.Selected = getIntent().getBooleanExtra("Select", false);
                for (String n : names) {
                    String text = ((EditText) values.findViewWithTag(n)).getText().toString();
                    // An empty field counts as 0, so clearing a field and saving stores 0; "150"
                    // becomes 150.
                    profile.setParamIntValue(n, text.isEmpty() ? 0 : Integer.parseInt(text));
                }
                ProposalManager.GetInstance().EditProposal(profile, id.isEmpty(), true);
                setResult(RESULT_OK, new Intent().putExtra("ID", profile.ID));
                finish();
            }
        });
    }
}
