package com.sollano.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.Map;

/**
 * Fragment that inflates the layout of getResouceLayoutId() (an empty FrameLayout for 0), then
 * runs initView() and initData(). Data from the activity comes in through transmitDatas or
 * transmitData before the fragment is shown.
 */
public abstract class BaseFragment extends Fragment {

    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId = getResouceLayoutId();
        if (layoutId == 0) {
            rootView = new FrameLayout(getActivity());
        } else {
            rootView = inflater.inflate(layoutId, container, false);
        }
        initView();
        initData();
        return rootView;
    }

    /**
     * 获取控件
     */
    protected View findView(int id) {
        return rootView.findViewById(id);
    }

    public void transmitDatas(Object data) {
    }

    public void transmitData(Map data) {
    }

    public abstract void onActivityFragmentResult(String result);

    public abstract void onCustomClick(View v);

    public abstract int getResouceLayoutId();

    public abstract void initView();

    public abstract void initData();
}
