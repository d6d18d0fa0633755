package com.tj.cn.commonutils.callback;

/**
 * 对话框回调
 */
public interface DialogCallBack {
    //确定
    void click(Object o);

    //取消
    void cancel();
}
