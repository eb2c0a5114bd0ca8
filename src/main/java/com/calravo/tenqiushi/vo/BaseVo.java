/*
 * Common part of server replies, holding a numeric status and a message text. The reply classes in
 * this package extend it.
 */
package com.calravo.tenqiushi.vo;

import java.io.Serializable;

/**
 * 服务器返回的公共部分：status 为0表示成功
 */
public class BaseVo implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Per the class note, 0 means success; the field also defaults to 0.
	 */
	private int status;
	private String msg;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
