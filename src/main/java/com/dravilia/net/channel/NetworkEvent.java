/*
 * Event types a network channel reports: a finish event with the HTTP code (negative on error) and
 * numbered slices of received data.
 */
package com.dravilia.net.channel;

/**
 * 网络事件
 */
public interface NetworkEvent {

	/**
	 * 请求完成事件
	 */
	public interface FinishEvent extends NetworkEvent {
		/**
		 * HTTP状态码，出错时为负数
		 */
		int getHttpCode();

		String getDesc();
	}

	/**
	 * 数据接收事件，每次读到的一段数据
	 */
	public interface ProgressEvent extends NetworkEvent {
		/**
		 * 数据段序号，从1开始
		 */
		int getIndex();

		int getSize();

		byte[] getBytedata();
	}
}
