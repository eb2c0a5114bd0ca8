package com.calravo.tenqiushi.ui;

/** Shows the web page given as extra "jumpurl", as MyWebViewActivity does. */
public class LocationWebActivity extends MyWebViewActivity {

	@Override
	protected String getUrl() {
		return getIntent().getStringExtra("jumpurl");
	}
}
