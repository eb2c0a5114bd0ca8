/*
 * Installs an APK through ApkUtil and changes file modes with the chmod command, so the installer
 * can read a package stored in the app's private directory.
 */
package com.calravo.tenqiushi.utils;

import android.content.Context;

import com.calravo.tenqiushi.util.ApkUtil;

import java.io.File;
import java.io.IOException;

/**
 * 安装包的处理
 */
public class ApkHandUtils {

	public static void installApk(File file, Context context) {
		ApkUtil.installApk(file, context);
	}

	/** 改变文件权限，让安装程序能读到应用私有目录中的安装包 */
	public static void chmod(String mode, String path) {
		try {
			// Mode and path go to chmod as separate arguments with no shell. The call waits for it
			// to finish; IO and interrupt errors are only printed.
			Runtime.getRuntime().exec(new String[] { "chmod", mode, path }).waitFor();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

}
