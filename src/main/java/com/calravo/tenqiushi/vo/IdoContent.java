/*
 * Server reply that adds one int count, num, to BaseVo's status and message.
 */
package com.calravo.tenqiushi.vo;

public class IdoContent extends BaseVo {

	private static final long serialVersionUID = 1L;
	private int num;

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}
}
