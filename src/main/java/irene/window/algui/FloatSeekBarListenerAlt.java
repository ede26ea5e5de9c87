/*
 * Maps integer SeekBar progress to tenths, shows the result in a label and reports it to an AlGui
 * float seek-bar listener for progress changes and for the start and end of a drag.
 */
package irene.window.algui;

import android.widget.SeekBar;
import android.widget.TextView;

class FloatSeekBarListenerAlt implements SeekBar.OnSeekBarChangeListener {

    private final AlGui gui;
    private final CharSequence text;
    private final TextView textView;
    private final AlGui.T_SeekBarFloatOnChangeListener listener;

    FloatSeekBarListenerAlt(AlGui g, CharSequence text, TextView textView, AlGui.T_SeekBarFloatOnChangeListener listener) {
        gui = g;
        this.text = text;
        this.textView = textView;
        this.listener = listener;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
        // Dividing by 10.0f gives one decimal step per tick: progress 5 becomes 0.5, progress 120
        // becomes 12.0.
        float floatP = progress / 10.0f;
        // Only a non-null text updates the label, written as •text：value; the listener call does
        // not depend on it.
        if (text != null)
            textView.setText("\u2022" + text + "：" + floatP);
        if (listener != null)
            listener.onProgressChanged(textView, seekBar, floatP, b);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Start and stop report getProgress() scaled by 10 so they match the values given in
        // onProgressChanged.
        if (listener != null)
            listener.onStartTrackingTouch(textView, seekBar, seekBar.getProgress() / 10.0f);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (listener != null)
            listener.onStopTrackingTouch(textView, seekBar, seekBar.getProgress() / 10.0f);
    }

}
