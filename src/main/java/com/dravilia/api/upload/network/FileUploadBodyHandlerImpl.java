/*
 * Produces the multipart request body for one file range and streams it to the network channel in
 * three stages. getBeforeBodyData supplies the part headers. readBodyData is then called
 * repeatedly to fill buffers from the file until isCompleted turns true. getAfterBodyData supplies
 * the closing boundary. offset, postedLength and the lazily opened RandomAccessFile are shared
 * across readBodyData calls and never reset, and each read reports the accumulated length as a
 * percentage to an optional progress listener.
 */
package com.dravilia.api.upload.network;

import com.dravilia.api.upload.listener.FileUploadProgressListener;
import com.dravilia.common.log.Logger;
import com.dravilia.net.channel.IBodyHandler;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;

/**
 * IBodyHandler接口的实现类
 */
public class FileUploadBodyHandlerImpl implements IBodyHandler {

    private static final String TAG="ApiSDK.FileUploadBodyHandlerImpl";

    /*默认行尾标识*/
    private static final String LINE_SEPARATOR = "\r\n";

    /*文件对象*/
    private File file;

    /*要传输的偏移量*/
    private long offset = 0;

    /*要传输的文件长度*/
    private long patchSize = 0;

    /*传输数据是否完成*/
    private boolean isCompleted = false;

    /*已传输的数据的大小*/
    private long postedLength = 0;

    /*文件本地操作类*/
    private RandomAccessFile raf = null;

    /*boundary的值*/
    private String boundary;

    /**
     * Optional. It is set by the second constructor or by setProgressCallback, and null disables
     * progress reports.
     */
    private FileUploadProgressListener listener;

    private Object reqContext;

    /**
     * 构造函数
     *
     * @param file 上传的本地文件
     * @param offset 文件偏移量
     * @param patchSize 上传文件部分的长度
     * @param boundary 标示符
     */
    public FileUploadBodyHandlerImpl(File file, long offset, long patchSize, String boundary) {
        super();
        this.file = file;
        this.offset = offset;
        this.patchSize = patchSize;
        this.boundary = boundary;
    }

    public FileUploadBodyHandlerImpl(File file, long offset, long patchSize,String boundary,
                                     FileUploadProgressListener listener,Object reqContext) {
        super();
        this.file = file;
        this.offset = offset;
        this.patchSize = patchSize;
        this.boundary = boundary;
        this.listener = listener;
        this.reqContext = reqContext;
    }

    /**
     * 拼装文件头数据
     * @param uuid 标示符UUID
     * @param fileName 上传的文件名称
     * @return 返回头部数据的byte数组
     */
    private byte[] getStartData(String uuid,String fileName) {

        StringBuilder startData = new StringBuilder();

        // The boundary passed in is used unchanged as the delimiter, so it must equal the one
        // declared in the request's content-type header.
        startData.append("--").append(uuid).append(LINE_SEPARATOR);

        startData.append("Content-Disposition:form-data;name=\"file\";filename=\"")
                .append(fileName)
                .append("\"")
                .append(LINE_SEPARATOR);

        startData.append("content-type")
                .append(":").append("application/octet-stream")
                .append(";").append("charset").append("=").append("UTF-8")
                .append(LINE_SEPARATOR);

        // The double CRLF ends the part headers, and the file bytes follow directly.
        startData.append("Content-Transfer-Encoding")
                .append(":binary")
                .append(LINE_SEPARATOR)
                .append(LINE_SEPARATOR);

        Logger.debug(TAG,startData.toString());

        return startData.toString().getBytes(Charset.forName("UTF-8"));
    }

    /**
     * 拼装文件尾部的数据
     * @param uuid 表示符UUID
     * @return 返回尾部数据的byte数组
     */
    private byte[] getEndData(String uuid) {

        StringBuilder endData = new StringBuilder();

        // The leading CRLF separates the file bytes from the closing delimiter, which ends with
        // two dashes.
        endData.append(LINE_SEPARATOR);

        endData.append("--").append(uuid).append("--").append(LINE_SEPARATOR);

        Logger.debug(TAG,	endData.toString());

        return endData.toString().getBytes();
    }

    /**
     * 获取前置传输数据部分，实体文件部分前置数据为文件头信息
     */
    @Override
    public byte[] getBeforeBodyData() {

        return	getStartData(boundary, file.getName());
    }

    /**
     * 获取后置传输数据部分，实体文件部分后置数据为尾部信息
     */
    @Override
    public byte[] getAfterBodyData() {

        return getEndData(boundary);
    }

    @Override
    public boolean isCompleted() {

        return isCompleted;
    }


    /**
     * 根据偏移量读取文件字节流
     *
     * @param buffer 用于接收读取的数据的存储容器
     * @return 返回实际读取的数据长度
     */
    @Override
    public int readBodyData(byte[] buffer) {

        int readNum = 0;

        if (buffer == null || buffer.length == 0 ||file == null) {

            Logger.error(TAG,"[readBodyData(byte[] buffer)]parameter buffer or file is null");
            isCompleted = true;
            return readNum;
        }
        //如果当前传输长度已经大于总长度，则认为结束
        if (postedLength >= patchSize) {

            // Reached on calls after the range is fully sent. It returns 0 without reporting
            // progress.
            isCompleted = true;
            return readNum;
        }

        try {

            if (raf == null) {

                raf = new RandomAccessFile(file, "r");
            }

            long len = raf.length();

            // An offset at or beyond the file end means nothing is left. Returning here still runs
            // the finally block, which closes the file.
            if (offset >= len) {

                isCompleted = true;
                return readNum;
            }

            if (postedLength >= len) {

                isCompleted = true;
                return readNum;
            }

            //设置偏移量
            raf.seek(offset);

            // The file is re-positioned to offset before every read. Up to buffer.length bytes are
            // read even if fewer remain in the range.
            int readSize = raf.read(buffer);

            if (readSize != -1) {

                if ((postedLength + readSize) <= patchSize) {

                    readNum = readSize;

                } else {

                    // Clamps the last chunk to the range. With patchSize 10000 and a 4096-byte
                    // buffer, the reads yield 4096, 4096, then 1808 of the 4096 bytes read.
                    readNum = (int)(patchSize - postedLength);
                }

                postedLength += readNum;
                offset += readNum;

                // Marking completion here lets the finally block close the file on the same call
                // that delivers the last chunk.
                if (postedLength >= patchSize || offset >= len) {

                    isCompleted = true;
                }
            }

        } catch (Exception e) {

            // A read failure ends the body instead of propagating, and bytes already counted stay
            // counted.
            isCompleted = true;
            Logger.logException(TAG,"[readBodyData]write Body error",e);

        }finally{

            if (raf != null && isCompleted) {

                try {

                    raf.close();

                } catch (IOException e) {

                    Logger.logException(TAG,"close RandomAccessFile error",e);
                }
            }

        }

        // Reports after every call that gets past the early returns, including one that hit end of
        // file.
        onProgress(postedLength, patchSize);

        return readNum;
    }

    public void setProgressCallback(FileUploadProgressListener listener,Object reqContext){
        this.listener = listener;
        this.reqContext = reqContext;
    }

    /**
     * 上传进度回调
     * @param readLength 累计上传的文件数据长度
     * @param totalLength 要上传的文件总长度（不包含body头和body尾）
     */
    private void onProgress(long readLength,long totalLength){

        if(listener!=null) {
            try {
                // The percentage rounds the ratio: 4096 of 10000 gives 40.96, reported as 41. A
                // zero total is reported as 100.
                int curPrecent = totalLength > 0 ?
                        Math.round(((float) readLength / (float) totalLength) * 100) : 100;
                listener.onProgress(curPrecent, reqContext);
            }catch(Throwable e){
                // Listener exceptions are logged and swallowed, so a failing callback does not
                // abort the read.
                Logger.logException(TAG,"callback onProgress error.",e);

            }
        }
    }

}
