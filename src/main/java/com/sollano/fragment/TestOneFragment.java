/*
 * Implements every BaseFragment callback with an empty body and reports 0 as its layout id, so it
 * adds no views or data of its own.
 */
package com.sollano.fragment;

import android.view.View;

public class TestOneFragment extends BaseFragment {
    @Override
    public void onActivityFragmentResult(String result) {

    }

    @Override
    public void onCustomClick(View v) {

    }

    @Override
    public int getResouceLayoutId() {
        return 0;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }
}
