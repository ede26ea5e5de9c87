package com.tencent.qnet.ui.settings;
// SKELETON: replaced by the real class
import android.support.v7.app.AppCompatActivity;
public class SettingsActivity extends AppCompatActivity {
}
