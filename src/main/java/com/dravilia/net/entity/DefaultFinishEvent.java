/*
 * Holds the HTTP status code reported when a network exchange finishes, with an optional
 * description that stays null until setDesc is called.
 */
package com.dravilia.net.entity;

import com.dravilia.net.channel.NetworkEvent.FinishEvent;

public class DefaultFinishEvent implements FinishEvent {
	
	int httpCode;
	String desc;

	public DefaultFinishEvent(int httpCode) {
		super();
		this.httpCode = httpCode;
	}

	@Override
	public String getDesc() {
		return this.desc;
	}

	@Override
	public int getHttpCode() {
		return this.httpCode;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setHttpCode(int httpCode) {
		this.httpCode = httpCode;
	}

}
