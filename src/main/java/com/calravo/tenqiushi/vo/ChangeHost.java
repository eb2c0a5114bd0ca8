/*
 * Serializable bean pairing a source string with a target string, plus an int flag usedefault. It
 * does not extend BaseVo, so it carries no status or message.
 */
package com.calravo.tenqiushi.vo;

import java.io.Serializable;

public class ChangeHost implements Serializable {

	private static final long serialVersionUID = 1L;
	private String source;
	private String target;
	private int usedefault;

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public int getUsedefault() {
		return usedefault;
	}

	public void setUsedefault(int usedefault) {
		this.usedefault = usedefault;
	}
}
