/*
 * A button that sets its own label and, when tapped, sends an ACTION_VIEW intent carrying a fixed
 * QQ group link, so the system can open it in an app that handles the link.
 */
package com.abc.lsp;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

public class WebButton extends Button implements View.OnClickListener {

    private static final String DEFAULT_URL = "http://baidu.com";

    public WebButton(Context context) {
        super(context);
        init();
    }

    public WebButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WebButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Each constructor calls this, so the label and listener are set however the button is
     * created.
     */
    private void init() {
        setText("加入白鹭交流群");
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        openWebPage();
    }

    private void openWebPage() {
        // Unlike the group button's launch, this call has no try block, so an
        // ActivityNotFoundException, thrown when no app resolves the link, propagates out of the
        // click handler.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://qm.qq.com/cgi-bin/qm/qr?_wv=1027&k=YOUR_GROUP_KEY&authKey=YOUR_AUTH_KEY&noverify=0&group_code=000000000"));
        getContext().startActivity(intent);
    }
}
