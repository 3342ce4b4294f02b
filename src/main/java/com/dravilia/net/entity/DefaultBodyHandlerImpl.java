/*
 * Feeds a fixed byte array out as a request body in buffer-sized chunks, remembering how many
 * bytes were already copied and marking itself complete once all are sent; it adds no bytes before
 * or after the body.
 */
package com.dravilia.net.entity;

import com.dravilia.net.channel.IBodyHandler;

/**
 * @description 暂时只实现了post字节数组数据
 */
public class DefaultBodyHandlerImpl implements IBodyHandler {

	private boolean isCompleted = false;
	private byte[] postData = null;
	private int totalLength = 0;
	private int postedLength = 0;
	
	
	public DefaultBodyHandlerImpl(byte[] postData){
		this.postData = postData;
		if(postData != null){
			totalLength = postData.length;
		}
	}
	
	@Override
	public boolean isCompleted() {		
		return this.isCompleted;
	}

	@Override
	public byte[] getBeforeBodyData() {
		return null;
	}

	@Override
	public byte[] getAfterBodyData() {
		return null;
	}

	@Override
	public int readBodyData(byte[] buffer) {
		int readed = 0;
		
		// A null buffer, null data or empty data ends the body at once with zero bytes read.
		if(buffer == null || postData == null || totalLength == 0){
			isCompleted = true;
			return readed;
		}
		
		if(this.postedLength >= this.totalLength){
			this.isCompleted = true;
			return readed;
		}else{
			int needLength = buffer.length;
			int canLength = this.totalLength - this.postedLength;
			// Copies the smaller of the buffer size and the bytes left: with 10 bytes in total, 4
			// already sent and an 8-byte buffer, 6 bytes are copied and the body completes.
			readed = canLength >= needLength ? needLength : canLength;
			System.arraycopy(postData, this.postedLength, buffer, 0, readed);
			this.postedLength += readed;
			
			if(this.postedLength >= this.totalLength){
				this.isCompleted = true;
			}			
			return readed;
		}
	}

}
