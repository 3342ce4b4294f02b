/*
 * A mutable ProgressEvent filled in through setters; the three getters return exactly what was
 * set, with no checks on index, size or the array.
 */
package com.dravilia.net.entity;

import com.dravilia.net.channel.NetworkEvent.ProgressEvent;

public class DefaultProgressEvent implements ProgressEvent {

	int index;
	int size;
	int total;
	String desc;
	byte[] bytedata;

	@Override
	public byte[] getBytedata() {
		return this.bytedata;
	}

	@Override
	public int getIndex() {
		return this.index;
	}

	@Override
	public int getSize() {
		return this.size;
	}

	/**
	 * Keeps the caller's array itself, so later writes to that array show through getBytedata.
	 */
	public void setBytedata(byte[] bytedata) {
		this.bytedata = bytedata;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public void setTotal(int total) {
		this.total = total;
	}
}
