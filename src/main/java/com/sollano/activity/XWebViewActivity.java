/*
 * Shows a web page in a WebView with a title bar, a loading progress bar and a bottom toolbar for
 * back, forward, home, refresh and free play. The intent supplies the start URL, title, button id
 * and a GetMainBean whose not-load URL list, base64 play image and per-page scripts drive the
 * WebView client set up in initWeb. When a finished page matches a page-script entry whose script
 * holds the image placeholder, the script is injected and the free-play button appears. Tapping
 * that button, or following a link containing "PlayVideo", posts a play check that either opens
 * DisplayActivity or first shows a prompt dialog. getPlayCheckUrl is state shared by the page
 * callbacks, the check request and both routes to DisplayActivity.
 */
package com.sollano.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import baselibrary.karision.com.baselibrary.dao.INetListenner;
import baselibrary.karision.com.baselibrary.http.HttpUtils;
import baselibrary.karision.com.baselibrary.model.HttpResultNew;
import baselibrary.karision.com.baselibrary.model.IBaseModel;

import com.bralevo.R;
import com.bralevo.activity.BaseActivity;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.custom.CustomDialog;
import com.sollano.bean.GetMainBean;
import com.sollano.bean.PageJsBean;
import com.sollano.bean.PlayCheckBean;
import com.sollano.bean.UrlListNotLoadBean;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 加载网页页面
 */
public class XWebViewActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout back;  //返回键
    private TextView title; //标题
    private WebView webView;
    private ProgressBar progress;

    /**
     * Starts empty, is set from the intent, then is overwritten by every page title received; it
     * is the title handed to DisplayActivity.
     */
    private String getTitle = "";
    private String getUrl = "";

    private TextView free_play;
    private ImageView bottom_back, bottom_forward;
    private ImageView back_home, bottom_refresh;

    /**
     * URL fragments copied from the bean; any requested link that contains one of them is dropped
     * in shouldOverrideUrlLoading.
     */
    private List<UrlListNotLoadBean> notLoadList = new ArrayList<>();
    /**
     * Text put in place of the placeholder in page scripts; if the bean's value is empty this
     * stays "" and the placeholder is replaced with nothing.
     */
    private String getPlayImgBase64 = "";
    /**
     * URL fragment and script pairs, scanned in list order after every page finishes loading.
     */
    private List<PageJsBean> pageJsList = new ArrayList<>();

    /**
     * URL sent in the play check and passed to DisplayActivity; it is refreshed on every received
     * title and again when a script is injected, and stays "" until one of those happens.
     */
    private String getPlayCheckUrl = "";
    /**
     * Button id from the intent; a banner launch from MoviesMainFragment passes "".
     */
    private String getBtnId = "";
    private GetMainBean getMainBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);  // 设置窗体半透明格式
        setContentView(R.layout.activity_xweb_view);

        initViews();
        setListener();

        initDatas();
    }

    private void initViews() {
        back = (LinearLayout) findView(R.id.layout_left);
        title = (TextView) findView(R.id.center_title);
        webView = (WebView) findView(R.id.xweb_view_web_view);
        progress = (ProgressBar) findView(R.id.xweb_view_progress);

        free_play = (TextView) findView(R.id.web_bottom_free_play);
        bottom_back = (ImageView) findView(R.id.web_bottom_back);
        bottom_forward = (ImageView) findView(R.id.web_bottom_forward);
        back_home = (ImageView) findView(R.id.web_bottom_back_home);
        bottom_refresh = (ImageView) findView(R.id.web_bottom_refresh);
    }

    private void setListener() {
        back.setOnClickListener(this);
        free_play.setOnClickListener(this);
        bottom_back.setOnClickListener(this);
        bottom_forward.setOnClickListener(this);
        back_home.setOnClickListener(this);
        bottom_refresh.setOnClickListener(this);
    }

    private void initDatas() {
        getTitle = getIntent().getStringExtra("title");
        getUrl = getIntent().getStringExtra("url");
        getBtnId = getIntent().getStringExtra("btn_id");

        // The bean is only assigned when the extra is present; every launch in MoviesMainFragment
        // puts it, and the lines below read it directly.
        if (getIntent().getSerializableExtra("data") != null) {
            getMainBean = (GetMainBean) getIntent().getSerializableExtra("data");
        }

        // Clearing first keeps the list equal to the bean's list instead of appending to an
        // earlier copy.
        notLoadList.clear();
        if (getMainBean.getUrl_list_notload() != null && getMainBean.getUrl_list_notload().size() > 0) {
            notLoadList.addAll(getMainBean.getUrl_list_notload());
        }

        if (!TextUtils.isEmpty(getMainBean.getPlay_img_base64())) {
            getPlayImgBase64 = getMainBean.getPlay_img_base64();
        }

        pageJsList.clear();
        if (getMainBean.getPage_js() != null && getMainBean.getPage_js().size() > 0) {
            pageJsList.addAll(getMainBean.getPage_js());
        }

        Log.i("data===", "===initDatas===getUrl===" + getUrl);
        // Runs last, after the lists and image text are filled, because the WebView client reads
        // them on its first callbacks.
        initWeb();
    }

    @Override
    public void onClick(View v) {
        if (v == back) {
            finish();
        }

        if (v == free_play) {
            // 是否允许播放
            requestPlayCheck(UserDataCache.getSingle().getAccount(), getString(R.string.appid),
                    "android", getPlayCheckUrl, getBtnId);
        }

        // Back and forward do nothing when the WebView reports no history in that direction.
        if (v == bottom_back && webView.canGoBack()) {
            webView.goBack();
        }

        if (v == bottom_forward && webView.canGoForward()) {
            webView.goForward();
        }

        if (v == back_home) {
            // Steps back one entry at a time until no earlier entry is reported, returning to the
            // first page of this session.
            while (webView.canGoBack()) {
                webView.goBack();
            }
        }

        if (v == bottom_refresh) {
            webView.reload();
        }
    }

    private void initWeb() {
        webView.loadUrl(getUrl);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");  // 设置默认的编码格式
        // 允许JS自动打开窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Every page is fetched from the network rather than the cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i("data===", "===shouldOverrideUrlLoading===url===" + url);
                if (url.startsWith("baidubox") || url.startsWith("openapp.jdmobile")
                        || url.startsWith("bilibili://video")) {
                    // 不加载这些外部应用的链接
                } else if (url.contains("PlayVideo")) {
                    requestPlayCheck(UserDataCache.getSingle().getAccount(), getString(R.string.appid),
                            "android", getPlayCheckUrl, getBtnId);
                } else {
                    // A null fragment would make contains throw; the catch keeps that from
                    // escaping the callback, and the link is then not loaded.
                    try {
                        // 链接命中不加载列表时不加载
                        boolean notLoad = false;
                        for (int i = 0; i < notLoadList.size(); i++) {
                            if (url.contains(notLoadList.get(i).getUrl())) {
                                notLoad = true;
                                break;
                            }
                        }
                        if (!notLoad) {
                            view.loadUrl(url);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);

                // The free-play button ends visible only when an entry whose URL is part of the
                // page URL and whose script has the placeholder triggers the break; every other
                // pass ends with it hidden. With an empty list the loop never runs and the button
                // keeps whatever visibility it had.
                for (int i = 0; i < pageJsList.size(); i++) {

                    // 页面匹配且脚本含图片占位符时注入脚本并显示播放按钮
                    if (url.contains(pageJsList.get(i).getUrl())) {

                        if (pageJsList.get(i).getJs().contains("[-imgb64-]")) {

                            // replace swaps every occurrence, so a script "show('[-imgb64-]')"
                            // with image text "abc" becomes "show('abc')".
                            String getJs = pageJsList.get(i).getJs().replace("[-imgb64-]", getPlayImgBase64);
                            // Records the page where the button is offered, so the check and
                            // DisplayActivity get that URL.
                            getPlayCheckUrl = url;
                            Log.i("data===", "===getPlayImgBase64===" + getPlayImgBase64);
                            // Running the script as a "javascript:" URL executes it inside the
                            // page that just finished.
                            webView.loadUrl("javascript:" + getJs);
                            free_play.setVisibility(View.VISIBLE);
                            break;
                        } else {
                            free_play.setVisibility(View.GONE);
                        }
                    }
                    free_play.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {

            }

            @Override
            public void onReceivedSslError(WebView webView,
                                           SslErrorHandler sslErrorHandler, SslError sslError) {
                // The page is not loaded when certificate validation fails.
                sslErrorHandler.cancel(); // 证书校验失败时不继续加载
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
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

            @Override
            public void onReceivedTitle(WebView webView, String pageTitle) {
                super.onReceivedTitle(webView, pageTitle);
                getTitle = pageTitle;
                title.setText(getTitle);
                getPlayCheckUrl = webView.getUrl();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();// 返回上一页面
                return true;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    // 检验是否可以播放
    private void requestPlayCheck(String username, String n_appid, String os, String url, String btn_id) {
        // 用户名，应用id，场景，链接地址，按钮id
        HashMap<String, Object> map = new HashMap<>();
        map.put("username", username);
        map.put("n_appid", n_appid);
        map.put("os", os);
        map.put("url", url);
        map.put("btn_id", btn_id);
        HttpUtils.posts(getString(R.string.movies_id), getString(R.string.movies_key),
                "https://movies-api.example:8082/api/playcheck", map, this, PlayCheckBean.class, new INetListenner() {
                    @Override
                    public void onResult(IBaseModel baseModel) {
                        if (baseModel instanceof HttpResultNew) {
                            HttpResultNew httpResult = (HttpResultNew) baseModel;
                            // Only responses whose what is 1 are handled; the request passes 1
                            // after the listener.
                            switch (httpResult.what) {
                                case 1:
                                    // A 200 reply with data either shows the config message in a
                                    // dialog, or opens DisplayActivity directly when that message
                                    // is empty. A 200 reply without data does nothing. Any other
                                    // code shows the server message in a toast.
                                    if (httpResult.getErrcode() == 200) {
                                        if (httpResult.getData() != null) {
                                            PlayCheckBean playCheckBean = (PlayCheckBean) httpResult.getData();
                                            if (!TextUtils.isEmpty(playCheckBean.getConfigmsg())) {
                                                promptDialog(playCheckBean.getConfigmsg());
                                            } else {
                                                // Passes the same three extras as the dialog's look
                                                // button, so both routes open DisplayActivity the
                                                // same way.
                                                Intent intent = new Intent(context, DisplayActivity.class);
                                                intent.putExtra("url", getPlayCheckUrl);
                                                intent.putExtra("title", getTitle);
                                                intent.putExtra("btn_id", getBtnId);
                                                startActivity(intent);
                                            }
                                        }
                                    } else {
                                        String msg = httpResult.getMsg();
                                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                                    }
                                    break;
                            }
                        }
                    }
                }, 1, true);
    }

    // dialog
    private CustomDialog promptDialog;

    /**
     * Builds a new dialog on each call and keeps it in the field so the two button listeners can
     * dismiss it. The look button dismisses and continues to DisplayActivity; the back button only
     * dismisses.
     */
    private void promptDialog(String message) {
        promptDialog = new CustomDialog(context, R.layout.dialog_prompts);
        promptDialog.setGravity(Gravity.CENTER);
        promptDialog.show();
        promptDialog.setText(R.id.dialog_prompt_msg, message);

        promptDialog.setOnItemClickListener(R.id.dialog_prompt_look, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptDialog.dismiss();
                Intent intent = new Intent(context, DisplayActivity.class);
                intent.putExtra("url", getPlayCheckUrl);
                intent.putExtra("title", getTitle);
                intent.putExtra("btn_id", getBtnId);
                startActivity(intent);
            }
        });

        promptDialog.setOnItemClickListener(R.id.dialog_prompt_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptDialog.dismiss();
            }
        });
    }
}
