/*
 * Only holds the netType enum of four network kinds.
 */
package com.mivozo.common.receiver;

/**
 * 网络工具: 网络类型
 */
public class NetWorkUtils {

	public enum netType {
		wifi, CMNET, CMWAP, noneNet
	}
}
