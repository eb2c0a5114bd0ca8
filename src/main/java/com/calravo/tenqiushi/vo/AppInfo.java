/*
 * Server reply bean that adds a numeric type and five text fields (title, url, loadurl, size,
 * text) to the status and msg inherited from BaseVo. The fields are only stored and returned. The
 * network tests use this class as the reply type of an action request.
 */
package com.calravo.tenqiushi.vo;

public class AppInfo extends BaseVo {

	private static final long serialVersionUID = 1L;
	/**
	 * The only number field; size is kept as a string, as the server sends it.
	 */
	private int type;
	private String title;
	private String url;
	private String loadurl;
	private String size;
	private String text;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getLoadurl() {
		return loadurl;
	}

	public void setLoadurl(String loadurl) {
		this.loadurl = loadurl;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
