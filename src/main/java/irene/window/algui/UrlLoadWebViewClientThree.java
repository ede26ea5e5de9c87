/*
 * Keeps clicked links loading inside the same WebView.
 */
package irene.window.algui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 使得网页关在程序自身
 *
 */
class UrlLoadWebViewClientThree extends WebViewClient {
	
	private final AlGui gui;

	UrlLoadWebViewClientThree(AlGui gui) {
		super();
		this.gui = gui;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		
	}


	/**
	 * Loads the URL into this view and returns true, which marks it as handled so the link is not
	 * passed elsewhere.
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		super.shouldOverrideUrlLoading(view, url);
		view.loadUrl(url);
		return true;
	}

}
