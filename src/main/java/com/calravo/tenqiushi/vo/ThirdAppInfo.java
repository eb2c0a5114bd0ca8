/*
 * Serializable bean for one entry of a third-party app list. Its six string fields are packname,
 * download, imgurl, title, content and size, and they are only stored and returned. It does not
 * extend BaseVo. Lists of it are reached through ListThirdApp's getList, which ThirdAppParser's
 * getAppInfos returns.
 */
package com.calravo.tenqiushi.vo;

import java.io.Serializable;

public class ThirdAppInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String packname;
	private String download;
	private String imgurl;
	private String title;
	private String content;
	/**
	 * Kept as a string, like AppInfo's size.
	 */
	private String size;

	public String getPackname() {
		return packname;
	}

	public void setPackname(String packname) {
		this.packname = packname;
	}

	public String getDownload() {
		return download;
	}

	public void setDownload(String download) {
		this.download = download;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}
}
