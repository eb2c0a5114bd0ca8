/*
 * Plain holder for an app's int icon, package name, display name and launcher class name, each
 * behind a getter and setter with no checks.
 */
package com.calravo.tenqiushi.model;

public class ApkInfo {

	/**
	 * Stays 0 until setIcon is called.
	 */
	private int icon;

	private String appPackName;

	private String appName;

	private String appLauncherClassName;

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
