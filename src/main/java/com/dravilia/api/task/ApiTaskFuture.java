/*
 * Turns the outcome of a submitted task, itself a Future<Response>, into parsed ApiResponse
 * results. cancel, get and isCancelled first take the network future from the outer one with
 * future.get(), while isDone first checks that the outer future has finished. Parsed responses are
 * not kept: each get runs ResponseHelper.parseNetworkResponse again on the network result with
 * apiInfo. Failures while fetching the task result are logged under TAG; get rethrows them, while
 * cancel and the status methods swallow them.
 */
package com.dravilia.api.task;

import com.dravilia.api.entity.ApiInfo;
import com.dravilia.api.entity.ApiResponse;
import com.dravilia.api.util.ResponseHelper;
import com.dravilia.common.log.Logger;
import com.dravilia.net.channel.Response;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * 包装一个返回网络请求Future的任务，先阻塞等待任务结果，再委托给该Future
 */
public class ApiTaskFuture implements Future<ApiResponse> {
    private static final String TAG = "ApiSDK.ApiTaskFuture";
    /**
     * Outer future of the task; its value is the network future, and either may be null.
     */
    private Future<Future<Response>> future;
    /**
     * Handed to ResponseHelper on every get to parse the raw Response.
     */
    private ApiInfo apiInfo;

    public ApiTaskFuture(Future<Future<Response>> future, ApiInfo apiInfo) {
        this.future = future;
        this.apiInfo = apiInfo;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        // With no task there is nothing to cancel, so the call reports success.
        if (this.future == null) {
            return true;
        }
        Future<Response> taskFuture = null;
        try {
            taskFuture = future.get();
        } catch (InterruptedException e) {
            Logger.logException(TAG, "[cancel] get task result error.", e);
        } catch (ExecutionException e) {
            Logger.logException(TAG, "[cancel] get task result error.", e);
        } catch (Exception e) {
            Logger.logException(TAG, "[cancel] get task result error.", e);
        }
        // A failed or interrupted fetch also leaves taskFuture null, so cancel reports true
        // without cancelling anything.
        if (taskFuture == null) {
            return true;
        }
        // The network future's result counts: the outer one has already completed.
        return taskFuture.cancel(mayInterruptIfRunning) | future.cancel(mayInterruptIfRunning);
    }

    /**
     * Returns null when there is no task or it yielded no future. Exceptions from the outer task
     * are logged and thrown on, as are those from the network future.
     */
    @Override
    public ApiResponse get() throws InterruptedException, ExecutionException {
        if (this.future == null) {
            return null;
        }
        Future<Response> taskFuture = null;
        try {
            taskFuture = future.get();
        } catch (InterruptedException e) {
            Logger.logException(TAG, "[get] get task result error.", e);
            throw e;
        } catch (ExecutionException e) {
            Logger.logException(TAG, "[get] get task result error.", e);
            throw e;
        } catch (Exception e) {
            Logger.logException(TAG, "[get] get task result error.", e);
            throw e;
        }
        if (taskFuture == null) {
            return null;
        }
        // Exceptions from the network future, such as an ExecutionException for a failed request,
        // propagate without being logged.
        return ResponseHelper.parseNetworkResponse(taskFuture.get(), apiInfo);
    }

    @Override
    public ApiResponse get(long timeout, TimeUnit unit) throws InterruptedException,
            ExecutionException, TimeoutException {
        if (this.future == null) {
            return null;
        }
        Future<Response> taskFuture = null;
        try {
            taskFuture = future.get();
        } catch (InterruptedException e) {
            Logger.logException(TAG, "[get] get task result error.", e);
            throw e;
        } catch (ExecutionException e) {
            Logger.logException(TAG, "[get] get task result error.", e);
            throw e;
        } catch (Exception e) {
            Logger.logException(TAG, "[get] get task result error.", e);
            throw e;
        }
        if (taskFuture == null) {
            return null;
        }
        // The timeout bounds this network wait; a TimeoutException reaches the caller unlogged.
        return ResponseHelper.parseNetworkResponse(taskFuture.get(timeout, unit), apiInfo);
    }

    @Override
    public boolean isCancelled() {
        if (this.future == null) {
            return true;
        }
        Future<Response> taskFuture = null;
        try {
            taskFuture = future.get();
        } catch (InterruptedException e) {
            Logger.logException(TAG, "[isCancelled] get task result error.", e);
        } catch (ExecutionException e) {
            Logger.logException(TAG, "[isCancelled] get task result error.", e);
        } catch (Exception e) {
            Logger.logException(TAG, "[isCancelled] get task result error.", e);
        }
        // Any failure fetching the task result counts as cancelled; e.g. a task that threw makes
        // this return true.
        return taskFuture == null ? true : taskFuture.isCancelled();
    }

    /**
     * Reports true when there is no task or it yielded no future, even if the task failed, and
     * false while the task has not run. Otherwise it follows the network future.
     */
    @Override
    public boolean isDone() {
        if (this.future == null) {
            return true;
        }
        // Checked first so that the get below returns at once instead of blocking on a running
        // task.
        if (!future.isDone()) {
            return false;
        }
        Future<Response> taskFuture = null;
        try {
            taskFuture = future.get();
        } catch (InterruptedException e) {
            Logger.logException(TAG, "[isDone] get task result error.", e);
        } catch (ExecutionException e) {
            Logger.logException(TAG, "[isDone] get task result error.", e);
        } catch (Exception e) {
            Logger.logException(TAG, "[isDone] get task result error.", e);
        }
        return taskFuture == null ? true : taskFuture.isDone();
    }

}
