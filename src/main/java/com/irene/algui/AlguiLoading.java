package com.irene.algui;
// SKELETON: replaced by the real class
import android.content.Context;
public class AlguiLoading {
    public static void start(Context context) { }
}
