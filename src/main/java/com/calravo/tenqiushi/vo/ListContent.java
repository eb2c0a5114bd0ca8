/*
 * Server reply for a page of Content items that also carries a User and two int fields, tagfocus
 * and ln, on top of BaseVo's status and message.
 */
package com.calravo.tenqiushi.vo;

import java.util.List;

public class ListContent extends BaseVo {

	private static final long serialVersionUID = 1L;
	/**
	 * Left null until it is set; the getter returns the stored list itself, not a copy.
	 */
	private List<Content> list;
	private User user;
	private int tagfocus;
	private int ln;

	public List<Content> getList() {
		return list;
	}

	public void setList(List<Content> list) {
		this.list = list;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public int getTagfocus() {
		return tagfocus;
	}

	public void setTagfocus(int tagfocus) {
		this.tagfocus = tagfocus;
	}

	public int getLn() {
		return ln;
	}

	public void setLn(int ln) {
		this.ln = ln;
	}
}
