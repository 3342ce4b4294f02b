/*
 * Turns a request body supplied by an IBodyHandler into bytes on an output stream, in three stages
 * through writeToStream: optional leading bytes, then the main body pulled in 1024-byte chunks
 * until the handler reports completion, then optional trailing bytes. getRequestBody collects
 * everything into a byte array, while postData writes straight into a caller's stream. postSize
 * adds up every byte written and no method here resets it, so a second call adds to the first
 * call's total. Each write failure is logged at the stage where it happened and rethrown.
 */
package com.dravilia.net.mnet;

import com.dravilia.common.log.Logger;
import com.dravilia.net.channel.IBodyHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class BodyHandleHelper {

    private static final String TAG = "mNet.BodyHandlerHelper";

    private IBodyHandler bodyHandler;

    /**
     * Running count of bytes written across all stages and all calls on this instance; it is
     * returned by getPostSize and postData.
     */
    private int postSize;
    
    public BodyHandleHelper(IBodyHandler bodyHandler) {
        this.bodyHandler = bodyHandler;
    }

    private void writeAfterBody(IBodyHandler handler, OutputStream output) throws IOException {
        byte[] data = handler.getAfterBodyData();
        // A null or zero-length array writes nothing and leaves postSize unchanged.
        if (data != null && data.length != 0) {
            int length = data.length;
            try {
                output.write(data, 0, length);
                postSize += length;
            } catch (IOException e) {
                Logger.logException(TAG, "[writeAfterBody] write to stream error.", e);
                throw e;
            }
        }
    }

    private void writeBeforeBody(IBodyHandler handler, OutputStream output) throws IOException {
        byte[] data = handler.getBeforeBodyData();
        if (data != null && data.length != 0) {
            int length = data.length;
            try {
                output.write(data, 0, length);
                postSize += length;
            } catch (IOException e) {
                Logger.logException(TAG, "[writeBeforeBody] write to stream error.", e);
                throw e;
            }
        }
    }

    private void writeBodyData(IBodyHandler handler, OutputStream output) throws IOException {
        byte[] b = new byte[1024];

        // The loop ends only when the handler reports completion, and each pass writes exactly the
        // count readBodyData returns for the reused buffer. For example, a 2500-byte body takes
        // three passes: 1024, 1024, then 452.
        while (!handler.isCompleted()) {
            int num = handler.readBodyData(b);
            try {
                output.write(b, 0, num);
                postSize += num;
            } catch (IOException e) {
                Logger.logException(TAG, "[writeBodyData] write to stream error.", e);
                throw e;
            }
        }
    }

    private void writeToStream(IBodyHandler handler, OutputStream output) throws IOException {
        // A null handler or stream writes nothing, so the caller gets back the unchanged postSize
        // or an empty array.
        if (handler != null && output != null) {
            writeBeforeBody(handler, output);
            writeBodyData(handler, output);
            writeAfterBody(handler, output);
        }
    }

    public IBodyHandler getBodyHandler() {
        return bodyHandler;
    }

    public int getPostSize() {
        return this.postSize;
    }

    public byte[] getRequestBody() throws IOException {
        ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
        try {
            writeToStream(this.bodyHandler, byteOutput);
            return byteOutput.toByteArray();
        } catch (IOException e) {
            Logger.logException(TAG, "[getRequestBody] get byte data error.", e);
            throw e;
        } finally {
            // Closing runs after the array has been copied out, so the result is unaffected.
            try {
                byteOutput.close();
            } catch (IOException e2) {
                Logger.logException(TAG, "[getRequestBody] close stream error.", e2);
                throw e2;
            }
        }
    }

    public int postData(OutputStream output) throws IOException {
        // With no stream, nothing is written and the count so far is returned.
        if (output == null) {
            return this.postSize;
        }
        try {
            writeToStream(this.bodyHandler, output);
            return this.postSize;

        } catch (IOException e) {
            Logger.logException(TAG, "[postData] writeToStream() error.", e);
            throw e;
        }
    }
}
