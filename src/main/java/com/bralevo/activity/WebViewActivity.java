/*
 * Opens an in-app WebView on the "url" extra under the "title" extra. Two static helpers stand
 * apart from the screen: one hands a link to an outside browser, and the other wipes what this
 * app's WebViews keep. clearWebViewCache reads BaseApplication.appContext, so it works only after
 * the application's onCreate has run. It removes cookies and storage for every WebView in the
 * process, not just this screen's.
 */
package com.bralevo.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bralevo.R;
import com.bralevo.lib.BaseApplication;

import java.io.File;

/**
 * 网页界面：extra "title" 为标题，"url" 为要打开的网址。
 */
public class WebViewActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        setMidTitle(getIntent().getStringExtra("title"));
        addBackListener();
        webView = findView(R.id.webview);
        // Settings are applied before loadUrl, so the first page already runs with JavaScript and
        // DOM storage.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // 页面内的链接留在本界面打开
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    /**
     * 用系统浏览器打开网址
     */
    public static void startBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Needed when context is not an Activity, such as the application context; starting an
        // activity from outside an Activity without this flag throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 清除应用内网页的 cookie、网页存储和缓存
     */
    @SuppressWarnings("deprecation")
    public static void clearWebViewCache() {
        CookieManager.getInstance().removeAllCookie();
        WebStorage.getInstance().deleteAllData();
        Context appContext = BaseApplication.appContext;
        appContext.deleteDatabase("webview.db");
        appContext.deleteDatabase("webviewCache.db");
        deleteFile(new File(appContext.getCacheDir(), "webviewCache"));
        deleteFile(new File(appContext.getCacheDir(), "org.chromium.android_webview"));
    }

    /**
     * Deletes depth first. listFiles is null for a plain or missing file, so such a file is
     * deleted directly. A directory is emptied first because File.delete fails on a non-empty one,
     * and any failed delete is ignored.
     */
    private static void deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }
}
