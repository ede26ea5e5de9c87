/*
 * Shows a SeekBar's integer progress in a label as bullet, text, full-width colon and value, and
 * passes the raw progress to an AlGui int seek-bar listener on each change and at the start and
 * end of a drag.
 */
package irene.window.algui;

import android.widget.SeekBar;
import android.widget.TextView;

class IntSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    private final AlGui gui;
    private final CharSequence text;
    private final TextView textView;
    private final AlGui.T_SeekBarIntOnChangeListener listener;

    IntSeekBarListener(AlGui g, CharSequence text, TextView textView, AlGui.T_SeekBarIntOnChangeListener listener) {
        gui = g;
        this.text = text;
        this.textView = textView;
        this.listener = listener;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
        // With progress 5 the label becomes •text：5; a null text skips the label update, but the
        // listener is still called.
        if (text != null)
            textView.setText("\u2022" + text + "：" + progress);
        if (listener != null)
            listener.onProgressChanged(textView, seekBar, progress, b);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Start and stop pass getProgress() directly, with no scaling, matching what
        // onProgressChanged reports.
        if (listener != null)
            listener.onStartTrackingTouch(textView, seekBar, seekBar.getProgress());
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (listener != null)
            listener.onStopTrackingTouch(textView, seekBar, seekBar.getProgress());
    }

}
