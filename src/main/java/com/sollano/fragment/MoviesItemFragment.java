/*
 * Shows one web page inside a fragment, with a progress bar that tracks loading. transmitData must
 * run before initData, because initData loads whatever getUrl holds at that moment. Link taps pass
 * through shouldOverrideUrlLoading, which drops two app schemes and loads everything else in the
 * same WebView.
 */
package com.sollano.fragment;

import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.bralevo.R;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.Map;

/**
 * 电影二级界面页面
 */
public class MoviesItemFragment extends BaseFragment {

    private WebView webView;
    private ProgressBar progress;

    @Override
    public void transmitData(Map data) {
        if (data != null) {
            try {
                // A missing "url" key makes toString throw; the exception is caught and getUrl
                // keeps its earlier value.
                getUrl = data.get("url").toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Defaults to "" so initWeb has a non-null string even when no URL was passed.
     */
    private String getUrl = "";


    @Override
    public void onActivityFragmentResult(String result) {

    }

    @Override
    public void onCustomClick(View v) {

    }

    @Override
    public int getResouceLayoutId() {
        return R.layout.fragment_movies_item;
    }

    @Override
    public void initView() {
        webView = (WebView) findView(R.id.movies_item_web_view);
        progress = (ProgressBar) findView(R.id.movies_item_progress);
    }

    @Override
    public void initData() {
        initWeb();
    }

    private void initWeb() {
        webView.loadUrl(getUrl);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");  // 设置默认的编码格式
        // 允许JS自动打开窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i("data===", "===MoviesItemFragment===url===" + url);
                if (url.startsWith("youku://play") || url.startsWith("letvclient://")) {
                    // 不加载这些外部应用的链接
                } else {
                    view.loadUrl(url);
                }
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Hidden at 100; any lower value shows the bar again with that progress.
                if (newProgress == 100) {
                    progress.setVisibility(View.GONE);
                } else {
                    if (View.GONE == progress.getVisibility()) {
                        progress.setVisibility(View.VISIBLE);
                    }
                    progress.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }
}
