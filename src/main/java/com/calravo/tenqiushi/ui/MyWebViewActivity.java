package com.calravo.tenqiushi.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.calravo.tenqiushi.R;

/**
 * Shows the web page of the intent's data Uri, under the title given as extra "webTitle" (else
 * the page's own title), with a back button that steps back through the pages, then closes.
 */
public class MyWebViewActivity extends Activity implements View.OnClickListener {

	private WebView webView;
	private TextView tv_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		tv_title = (TextView) findViewById(R.id.tv_web_title);
		webView = (WebView) findViewById(R.id.wv_web);
		findViewById(R.id.btn_web_back).setOnClickListener(this);
		final String title = getIntent().getStringExtra("webTitle");
		tv_title.setText(title);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String pageTitle) {
				if (TextUtils.isEmpty(title)) {
					tv_title.setText(pageTitle);
				}
			}
		});
		String url = getUrl();
		if (url != null) {
			webView.loadUrl(url);
		}
	}

	/** The page to show. */
	protected String getUrl() {
		return getIntent().getDataString();
	}

	@Override
	public void onClick(View v) {
		back();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void back() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}
}
