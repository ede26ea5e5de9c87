/*
 * Dialog button handler that ends the given MainActivity and removes its task, whichever button
 * was pressed.
 */
package com.tencent.qnet.ui;

import android.content.DialogInterface;

class FinishActivityClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;
    FinishActivityClickListener(final MainActivity act) {
        activity = act;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finishAndRemoveTask();
    }
}
