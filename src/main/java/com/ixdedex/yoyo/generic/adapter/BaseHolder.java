/*
 * Base holder whose constructor calls initHolderView and tags the returned view with the holder;
 * subclasses fill it in bindData. initHolderView runs before subclass fields are initialized.
 */
package com.ixdedex.yoyo.generic.adapter;

import android.view.View;

public  abstract  class BaseHolder<T> {
    public View holderView;

    public BaseHolder() {
        holderView = initHolderView();
        holderView.setTag(this);
    }

    //用来做具体的绑定数据的操作
    public abstract void bindData(T data);

    //返回条目的视图
    public  View  getHolderView(){
        return  holderView;
    }

    //初始化条目的视图
    protected abstract View initHolderView();
}
