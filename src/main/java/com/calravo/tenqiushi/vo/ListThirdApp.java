/*
 * Wraps a list of ThirdAppInfo entries on top of BaseVo, with one getter and one setter.
 */
package com.calravo.tenqiushi.vo;

import java.util.List;

public class ListThirdApp extends BaseVo {

	private static final long serialVersionUID = 1L;
	private List<ThirdAppInfo> list;

	public List<ThirdAppInfo> getList() {
		return list;
	}

	public void setList(List<ThirdAppInfo> list) {
		this.list = list;
	}

}
