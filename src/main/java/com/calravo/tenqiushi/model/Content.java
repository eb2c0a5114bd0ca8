package com.calravo.tenqiushi.model;

/**
 * 内容（旧版）：与vo.Content相同，旧的调用者用long设置评论数
 */
public class Content extends com.calravo.tenqiushi.vo.Content {

	private static final long serialVersionUID = 1L;

	public void setComment(long comment) {
		setComment((int) comment);
	}

}
