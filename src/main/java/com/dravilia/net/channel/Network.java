package com.dravilia.net.channel;

import android.os.Handler;

import java.util.concurrent.Future;

/**
 * Two ways to send a Request. asyncRequest gives back a Future for the Response, and syncRequest
 * returns the Response directly.
 */
public interface Network {

    /**
     * Async request.
     *
     * @param request  the request
     * @param listener the listener
     * @param handler  the handler
     * @return the future
     */
    Future<Response> asyncRequest(Request request, NetworkListener listener, Handler handler);

    /**
     * Sync request.
     *
     * @param request the request
     * @return the response
     */
    Response syncRequest(Request request);

}
