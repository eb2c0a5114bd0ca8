/*
 * Holds one choice of an ElevenInfo item as tag, content and comment strings.
 */
package com.calravo.tenqiushi.vo;

import java.io.Serializable;

/**
 * 11中间选项
 */
public class Option implements Serializable{

	private static final long serialVersionUID = 6007535295545849478L;
	private String Otag;
	private String Ocontent;
	private String Ocomment;
	
	public String getOtag() {
		return Otag;
	}
	public void setOtag(String otag) {
		Otag = otag;
	}
	public String getOcontent() {
		return Ocontent;
	}
	public void setOcontent(String ocontent) {
		Ocontent = ocontent;
	}
	public String getOcomment() {
		return Ocomment;
	}
	public void setOcomment(String ocomment) {
		Ocomment = ocomment;
	}
	
	/**
	 * Returns only Ocomment, so string concatenation or logging shows that text alone, and the
	 * method returns null when it is unset.
	 */
	@Override
	public String toString() {
		return 	 Ocomment;
	}

}
