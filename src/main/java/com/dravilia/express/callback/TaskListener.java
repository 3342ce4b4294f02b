package com.dravilia.express.callback;

/**
 * 事件监听
 */ 
public interface TaskListener {

	/**
	 * 结果回调
	 * 
	 * @param res
	 *            任务返回值
	 */
	public void onResult(String res);
}
