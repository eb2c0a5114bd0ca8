/*
 * Describes one request as an authority (base address), a path and parameters. All three are set
 * once in the constructor and have no setters.
 */
package com.calravo.tenqiushi.vo;

import java.io.Serializable;

/**
 * 请求：地址 authority + path，参数是 Map<String, String> 或 JSON 字符串
 */
public class MyRequest implements Serializable {

	private static final long serialVersionUID = 1L;
	private String authority;
	private String path;
	/**
	 * Typed as Object so it can hold either a Map of string pairs or a JSON string. The network
	 * tests pass both forms.
	 */
	private Object paramers;

	public MyRequest(String authority, String path, Object paramers) {
		this.authority = authority;
		this.path = path;
		this.paramers = paramers;
	}

	public String getAuthority() {
		return authority;
	}

	public String getPath() {
		return path;
	}

	public Object getParamers() {
		return paramers;
	}
}
