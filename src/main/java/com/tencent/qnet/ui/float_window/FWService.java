package com.tencent.qnet.ui.float_window;
// SKELETON: replaced by the real class
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
public class FWService extends Service {
    public static FWService getInstance() { return null; }
    public void onProfileChanged() { }
    @Override public IBinder onBind(Intent intent) { return null; }
}
