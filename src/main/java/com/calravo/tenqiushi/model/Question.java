/*
 * Serializable holder for one question: several descriptive strings, an int type and a list of
 * Option objects, each reached through a plain getter and setter. Because Option is also
 * Serializable, a Question serializes together with its options as long as the list implementation
 * is serializable.
 */
package com.calravo.tenqiushi.model;

import java.io.Serializable;
import java.util.List;

public class Question implements Serializable {
	/**
	 * Fixed id; changing it makes previously serialized Question objects fail to deserialize.
	 */
	private static final long serialVersionUID = 1764424575328011355L;
	private String Qtext;// 头部描述
	private String Qicon;// 发布人头像
	private String Qauthor;// 发布人
	private int Qtype; // 问题类型
	private String Qtitle; // 标题
	private String Qcontent; // 问题内容
	private String Qresult; // 返回结果
	private String Slink;// 参考结果
	private String Spiclink;// 首图链接
	/**
	 * Null until setOptions is called; the getter hands out this same list, so callers that modify
	 * it change this Question.
	 */
	private List<Option> options;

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

	public List<Option> getOptions() {
		return options;
	}

	public void setOptions(List<Option> options) {
		this.options = options;
	}

	/**
	 * The options list prints through its own toString, which calls each Option's toString, giving
	 * e.g. "options=[Option [Otag=a, Ocontent=b, Ocomment=c]]"; a null list prints as "null".
	 */
	@Override
	public String toString() {
		return "Question [Qtype=" + Qtype + ", Qtitle=" + Qtitle
				+ ", Qcontent=" + Qcontent + ", Qresult=" + Qresult
				+ ", Slink=" + Slink + ", Spiclink=" + Spiclink + ", Qtext="
				+ Qtext + ", Qicon=" + Qicon + ", Qauthor=" + Qauthor
				+ ", options=" + options + "]";
	}

}
