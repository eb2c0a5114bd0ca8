/*
 * Serializable bean holding a QQ user's profile fields as strings: nickname, gender, figureurl and
 * figureurl_2. It does not extend BaseVo, so it carries no status or message.
 */
package com.calravo.tenqiushi.vo;

import java.io.Serializable;

public class QQInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String nickname;
	private String gender;
	private String figureurl;
	/**
	 * The underscore name is kept as it stands, so the getter and setter are getFigureurl_2 and
	 * setFigureurl_2.
	 */
	private String figureurl_2;

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getFigureurl() {
		return figureurl;
	}

	public void setFigureurl(String figureurl) {
		this.figureurl = figureurl;
	}

	public String getFigureurl_2() {
		return figureurl_2;
	}

	public void setFigureurl_2(String figureurl_2) {
		this.figureurl_2 = figureurl_2;
	}
}
