package com.calravo.tenqiushi.model;

/**
 * 推广应用（旧版），与vo.AppInfo相同
 */
public class AppInfo extends com.calravo.tenqiushi.vo.AppInfo {

	private static final long serialVersionUID = 1L;

}
