/*
 * Inflates a form's layout without attaching it, lets init bind its views, then appends it to the
 * parent; loadData and onDestroy are empty hooks for the owning screen.
 */
package com.selderix.main.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class AbsMainViewHolder {

    protected Context mContext;
    protected View mContentView;

    /**
     * 加载布局，init后放进parentView
     */
    public AbsMainViewHolder(Context context, ViewGroup parentView) {
        mContext = context;
        mContentView = LayoutInflater.from(context).inflate(getLayoutId(), parentView, false);
        // init runs inside this constructor, before the subclass's field initializers and
        // constructor body, so fields it sets that also have initializers get overwritten.
        init();
        parentView.addView(mContentView);
    }

    protected abstract int getLayoutId();

    public abstract void init();

    protected View findViewById(int id) {
        return mContentView.findViewById(id);
    }

    public void loadData() {
    }

    public void onDestroy() {
    }
}
