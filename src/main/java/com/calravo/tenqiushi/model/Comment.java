package com.calravo.tenqiushi.model;

import java.io.Serializable;

/**
 * 评论（旧版），服务器返回的字段都按字符串保存
 */
public class Comment implements Serializable {

	private static final long serialVersionUID = 1L;
	private String cid;
	private String nickname;
	private String text;
	private String top;
	private String floor;

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getTop() {
		return top;
	}

	public void setTop(String top) {
		this.top = top;
	}

	public String getFloor() {
		return floor;
	}

	public void setFloor(String floor) {
		this.floor = floor;
	}

}
