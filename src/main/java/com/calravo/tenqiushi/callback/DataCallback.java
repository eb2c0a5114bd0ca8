/*
 * Receives an integer result code together with any object value.
 */
package com.calravo.tenqiushi.callback;

/**
 * 接口类
 * 
 * */
public interface DataCallback {
	public void handle(int result, Object value);
}
