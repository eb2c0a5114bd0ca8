package com.calravo.tenqiushi.parser;

import java.util.List;

/**
 * 第三方应用列表（旧版），与vo.ThirdAppParser相同；列表中也可以是model.ThirdAppInfo
 */
public class ThirdAppParser extends com.calravo.tenqiushi.vo.ThirdAppParser {

	private static final long serialVersionUID = 1L;

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public void setAppInfos(List appInfos) {
		super.setAppInfos(appInfos);
	}

}
