/*
 * Serializable bundle of three public request strings: path, authority and paramers, with no
 * accessors.
 */
package com.calravo.tenqiushi.model;

import java.io.Serializable;

/**
 * 请求参数
 * 
 */
public class Request implements Serializable {

	private static final long serialVersionUID = 6007535295645849578L;
	public String path;// 连接地址	

	public String authority;

	public String paramers;

}
