package com.dravilia.net.channel;

/**
 * 请求内容处理类。<br>客户端扩展的处理类，比如指定一种文件格式，用于在请求时直接写入文件内容，对客户端透明，但可能使用到框架已有的处理方式。
 *
 */
public interface IBodyHandler {

    /**
     * 获取请求后体数据，如果不需要则直接返回NULL。
     *
     * @return the 后体数据 data.
     */
    public byte[] getAfterBodyData();

    /**
     * 获取请求前体数据，如果不需要则直接返回NULL。
     *
     * @return the 前体数据 data.
     */
    public byte[] getBeforeBodyData();

    /**
     * 考虑到源数据有可能非常大，所以读取源数据的方法应该分批读取，之后外部逻辑可能需要多次调用此方法。
     *
     * @param buffer 用于接受数据
     * @return 0表示已经读取了所有数据，否则返回读取的数据长度
     */
    public int readBodyData(byte[] buffer);

    /**
     * Checks if is completed.
     *
     * @return true, if is completed
     */
    public boolean isCompleted();
}
