package com.tencent.qnet.ui.profile;
// SKELETON: replaced by the real class
import android.support.v7.app.AppCompatActivity;
public class NetEditActivity extends AppCompatActivity {
}
