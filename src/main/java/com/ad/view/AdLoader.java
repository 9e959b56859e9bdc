/*
 * Generic base that keeps a context and a data item; setData stores the data, builds the
 * subclass's ad view and gives it the subclass's callback, which starts loading.
 */
package com.ad.view;

import android.content.Context;

import com.a.a.callback.AdCallback;

/**
 * 广告加载
 */
public abstract class AdLoader<T> {
    protected Context context;
    public T data;

    protected AdLoader(Context context) {
        this.context = context;//上下文对象
    }

    /**
     * 创建页面
     */
    protected abstract BaseAdView createAdView(Context context);

    /**
     * 创建监听
     */
    protected abstract AdCallback createAdListener();

    /**
     * 数据获取，并加载
     */
    public void setData(T data) {
        this.data = data;
        createAdView(context).setAdListener(createAdListener());
    }
}
