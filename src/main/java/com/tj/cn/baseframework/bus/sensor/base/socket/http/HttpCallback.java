/*
 * Network outcome callback: onSuccess gets the response text, onError gets the error message.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.http;

/**
 * 网络请求回调
 */
public interface HttpCallback {

    void onSuccess(String data);

    void onError(String errorMsg);
}
