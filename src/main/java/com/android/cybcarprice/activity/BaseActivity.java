package com.android.cybcarprice.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * Screen template: onCreate sets the layout, then calls getIntentData, initTitle, initView and
 * initData in that order.
 */
public abstract class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        getIntentData();
        initTitle();
        initView();
        initData();
    }

    protected abstract int getLayoutResId();

    protected abstract void getIntentData();

    protected abstract void initTitle();

    protected abstract void initView();

    protected abstract void initData();
}
