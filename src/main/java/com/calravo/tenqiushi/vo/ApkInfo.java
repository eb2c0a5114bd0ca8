/*
 * Describes an app by package name, display name, launcher class name and an int icon value, with
 * plain accessors that store values as given.
 */
package com.calravo.tenqiushi.vo;

public class ApkInfo {

	private String appPackName; // 包名
	private String appName;
	private String appLauncherClassName; // 此应用的启动类名
	private int icon;

	public String getAppPackName() {
		return appPackName;
	}

	public void setAppPackName(String appPackName) {
		this.appPackName = appPackName;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getAppLauncherClassName() {
		return appLauncherClassName;
	}

	public void setAppLauncherClassName(String appLauncherClassName) {
		this.appLauncherClassName = appLauncherClassName;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

}
