/*
 * Pairs a display name with a code; both are fixed by the constructor because neither field has a
 * setter.
 */
package com.mivozo.common;

/**
 * 类型: 显示名称+编码
 */
public class Type extends Base {

	private static final long serialVersionUID = 1L;

	private String type_name;
	private String type_code;

	public Type(String type_name, String type_code) {
		this.type_name = type_name;
		this.type_code = type_code;
	}

	public String getType_name() {
		return type_name;
	}

	public String getType_code() {
		return type_code;
	}
}
