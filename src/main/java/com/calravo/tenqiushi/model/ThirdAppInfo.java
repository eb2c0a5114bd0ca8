package com.calravo.tenqiushi.model;

/**
 * 第三方应用（旧版），与vo.ThirdAppInfo相同
 */
public class ThirdAppInfo extends com.calravo.tenqiushi.vo.ThirdAppInfo {

	private static final long serialVersionUID = 1L;

}
