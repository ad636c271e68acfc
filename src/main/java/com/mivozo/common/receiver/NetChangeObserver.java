package com.mivozo.common.receiver;

/**
 * 	观察者模式：网络变化
 */
public class NetChangeObserver {
	/**
	 *	 网络连接连接时调用 
	 */
	public void onConnect(NetWorkUtils.netType type) {
	}

	/**
	 *	网络断开的时候调用 
	 */
	public void onDisConnect() {
	}
}
