package com.calravo.tenqiushi.vo;

import java.util.List;

/**
 * 第三方应用列表 {status, message, list}：与 ListThirdApp 同一形状，message 即 msg，appInfos 即 list
 */
public class ThirdAppParser extends ListThirdApp {

	private static final long serialVersionUID = 1L;

	public String getMessage() {
		return getMsg();
	}

	public void setMessage(String message) {
		setMsg(message);
	}

	public List<ThirdAppInfo> getAppInfos() {
		return getList();
	}

	public void setAppInfos(List<ThirdAppInfo> appInfos) {
		setList(appInfos);
	}
}
