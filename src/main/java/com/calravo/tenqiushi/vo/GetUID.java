/*
 * Server reply that adds a long uid to BaseVo's status and message.
 */
package com.calravo.tenqiushi.vo;

public class GetUID extends BaseVo {

	private static final long serialVersionUID = 1L;
	private long uid;

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}
}
