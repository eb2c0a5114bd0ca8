/*
 * Serializable holder for one option's tag, content and comment strings, with a toString that
 * lists all three.
 */
package com.calravo.tenqiushi.model;

import java.io.Serializable;

public class Option implements Serializable {
	/**
	 * Fixed id; changing it makes previously serialized Option objects fail to deserialize.
	 */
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

	@Override
	public String toString() {
		return "Option [Otag=" + Otag + ", Ocontent=" + Ocontent
				+ ", Ocomment=" + Ocomment + "]";
	}

}
