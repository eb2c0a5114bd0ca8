/*
 * Carries one item with two field groups, Q-prefixed fields for the answer block and S-prefixed
 * link fields for the topic block, plus a list of Option choices and a tagfocus value. Setters
 * assign the capitalized fields directly, because parameter and field names differ only in case.
 */
package com.calravo.tenqiushi.vo;

import java.io.Serializable;
import java.util.List;

public class ElevenInfo extends BaseVo implements Serializable {

	private static final long serialVersionUID = 1764424575328011355L;

	// 神评 答案
	private String Qauthor; // 评论作者
	private String Qcontent; // 评论内容
	private String Qicon; // 评论图标
	private String Qtext; // 评论文字
	/**
	 * Option implements Serializable, so this list serializes with the object as long as its List
	 * implementation is serializable too.
	 */
	private List<Option> data;
	private int Qtype;
	private String Qtitle;
	private String Qresult;
	// 专题

	private String Slink;
	private String Spiclink;

	private int tagfocus;

	public int getTagfocus() {
		return tagfocus;
	}

	public void setTagfocus(int tagfocus) {
		this.tagfocus = tagfocus;
	}

	public int getQtype() {
		return Qtype;
	}

	public void setQtype(int qtype) {
		Qtype = qtype;
	}

	public String getQtitle() {
		return Qtitle;
	}

	public void setQtitle(String qtitle) {
		Qtitle = qtitle;
	}

	public String getQcontent() {
		return Qcontent;
	}

	public void setQcontent(String qcontent) {
		Qcontent = qcontent;
	}

	public String getQresult() {
		return Qresult;
	}

	public void setQresult(String qresult) {
		Qresult = qresult;
	}

	public String getSlink() {
		return Slink;
	}

	public void setSlink(String slink) {
		Slink = slink;
	}

	public String getSpiclink() {
		return Spiclink;
	}

	public void setSpiclink(String spiclink) {
		Spiclink = spiclink;
	}

	public String getQtext() {
		return Qtext;
	}

	public void setQtext(String qtext) {
		Qtext = qtext;
	}

	public String getQicon() {
		return Qicon;
	}

	public void setQicon(String qicon) {
		Qicon = qicon;
	}

	public String getQauthor() {
		return Qauthor;
	}

	public void setQauthor(String qauthor) {
		Qauthor = qauthor;
	}

	public List<Option> getData() {
		return data;
	}

	public void setData(List<Option> data) {
		this.data = data;
	}

}
