/*
 * Plays a video page chosen elsewhere. The url, title and btn_id extras from the starting intent
 * are posted with the user's account to the configplay endpoint. A successful response fills six
 * alternative line URLs plus a default URL, and initWeb configures the WebView and opens the
 * default. Tapping one of the six line labels loads that line's URL in the same WebView and
 * highlights only that label through setCurrentColor. The refresh icon reloads the current page
 * and the back area finishes the screen.
 */
package com.sollano.activity;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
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
import com.sollano.bean.ConfigPlayBean;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.HashMap;

public class DisplayActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout back;
    private TextView title;
    private ImageView image_refresh;

    //传递的参数
    private String getPlayCheckUrl = "";//播放地址
    private String getTitle = "";//视频的名称
    private String getBtnId = "";//按钮id

    //数据
    private String line1 = "";
    private String line2 = "";
    private String line3 = "";
    private String line4 = "";
    private String line5 = "";
    private String line6 = "";
    private String defaultX = "";
    /**
     * Default page URL taken from the configplay response's getDefaultX(); initWeb loads it first.
     */
    private String getUrl = "";

    /**
     * Six selectable line labels; label N maps to field lineN and to position N in
     * setCurrentColor, so adding a line means updating all three places.
     */
    private TextView line_one;
    private TextView line_two;
    private TextView line_three;
    private TextView line_four;
    private TextView line_five;
    private TextView line_six;

    /**
     * Loading bar driven by the WebChromeClient in initWeb: it is hidden at 100 percent and shown
     * again for any lower progress.
     */
    private ProgressBar progress;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before setContentView so the window is created with a translucent pixel format.
        this.getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.activity_display);

        // Order matters: initViews fills the view fields that setListener and initDatas
        // dereference, and initDatas starts the network request that later calls initWeb.
        initViews();
        setListener();
        initDatas();
    }

    private void initViews() {
        back = (LinearLayout) findView(R.id.layout_left);
        title = findView(R.id.center_title);
        image_refresh = findView(R.id.right_image_refresh);
        // Forced visible because onClick uses it to reload whatever page the WebView is showing.
        image_refresh.setVisibility(View.VISIBLE);

        line_one = findView(R.id.display_line_one);
        line_two = findView(R.id.display_line_two);
        line_three = findView(R.id.display_line_three);
        line_four = findView(R.id.display_line_four);
        line_five = findView(R.id.display_line_five);
        line_six = findView(R.id.display_line_six);

        webView = findView(R.id.display_web_view);
        progress = findView(R.id.display_progress);
    }

    private void setListener() {
        back.setOnClickListener(this);
        line_one.setOnClickListener(this);
        line_two.setOnClickListener(this);
        line_three.setOnClickListener(this);
        line_four.setOnClickListener(this);
        line_five.setOnClickListener(this);
        line_six.setOnClickListener(this);

        image_refresh.setOnClickListener(this);
    }

    private void initDatas() {
        // A missing extra yields null, which is passed unchanged into the request map (HashMap
        // accepts null values).
        getPlayCheckUrl = getIntent().getStringExtra("url");
        getTitle = getIntent().getStringExtra("title");
        getBtnId = getIntent().getStringExtra("btn_id");

        title.setText(getTitle);
        // The request pairs the cached account and the appid string resource with a fixed platform
        // value of android.
        requestConfigPlay(UserDataCache.getSingle().getAccount(), getString(R.string.appid), "android", getPlayCheckUrl, getTitle, getBtnId);
    }

    @Override
    public void onClick(View view) {
        // Independent if checks rather than else-if; each clicked view is a distinct object, so at
        // most one branch matches.
        if (view == back) {
            finish();
        }

        if (view == image_refresh) {
            webView.reload();
        }

        // Before the configplay response arrives, line1 to line6 still hold their initial values.
        // After it arrives, the WebView keeps the settings and clients installed by initWeb.
        if (view == line_one) {
            webView.loadUrl(line1);
            setCurrentColor(1);
        }
        if (view == line_two) {
            webView.loadUrl(line2);
            setCurrentColor(2);
        }
        if (view == line_three) {
            webView.loadUrl(line3);
            setCurrentColor(3);
        }
        if (view == line_four) {
            webView.loadUrl(line4);
            setCurrentColor(4);
        }
        if (view == line_five) {
            webView.loadUrl(line5);
            setCurrentColor(5);
        }
        if (view == line_six) {
            webView.loadUrl(line6);
            setCurrentColor(6);
        }
    }

    /**
     * @param position
     * @describe 设置当前线路的颜色
     */
    private void setCurrentColor(int position) {
        // Exactly one label gets main_blue and the other five get gray_74; for example position 3
        // colours only line_three blue. Any value outside 1 to 6 leaves all colours unchanged.
        switch (position) {
            case 1:
                line_one.setTextColor(ContextCompat.getColor(context, R.color.main_blue));
                line_two.setTextColor(ContextCompat.getColor(context, R.color.gray_74));
                line_three.setTextColor(ContextCompat.getColor(context, R.color.gray_74));
                line_four.setTextColor(ContextCompat.getColor(context, R.color.gray_74));
                line_five.setTextColor(ContextCompat.getColor(context, R.color.gray_74));
                line_six.setTextColor(ContextCompat.getColor(context, R.color.gray_74));
                break;
            case 2:
                line_one.setTextColor(ContextCompat.getColor(context, R.color.gray_74));
                line_two.setTextColor(ContextCompat.getColor(context, R.color.main_blue));
                line_three.setTextColor(ContextCompat.getColor(context, R.color.gray_74));
                line_four.setTextColor(ContextCompat.getColor(context, R.color.gray_74));
                line_five.setTextColor(ContextCompat.getColor(context, R.color.gray_74));
                line_six.setTextColor(ContextCompat.getColor(context, R.color.gray_74));

                break;
            case 3:
                line_one.setTextColor(ContextCompat.getColor(context, R.color.gray_74));
                line_two.setTextColor(ContextCompat.getColor(context, R.color.gray_74));
                line_three.setTextColor(ContextCompat.getColor(context, R.color.main_blue));
                line_four.setTextColor(ContextCompat.getColor(context, R.color.gray_74));
                line_five.setTextColor(ContextCompat.getColor(context, R.color.gray_74));
                line_six.setTextColor(ContextCompat.getColor(context, R.color.gray_74));
                break;
            case 4:
                line_one.setTextColor(ContextCompat.getColor(context, R.color.gray_74));
                line_two.setTextColor(ContextCompat.getColor(context, R.color.gray_74));
                line_three.setTextColor(ContextCompat.getColor(context, R.color.gray_74));
                line_four.setTextColor(ContextCompat.getColor(context, R.color.main_blue));
                line_five.setTextColor(ContextCompat.getColor(context, R.color.gray_74));
                line_six.setTextColor(ContextCompat.getColor(context, R.color.gray_74));
                break;
            case 5:
                line_one.setTextColor(ContextCompat.getColor(context, R.color.gray_74));
                line_two.setTextColor(ContextCompat.getColor(context, R.color.gray_74));
                line_three.setTextColor(ContextCompat.getColor(context, R.color.gray_74));
                line_four.setTextColor(ContextCompat.getColor(context, R.color.gray_74));
                line_five.setTextColor(ContextCompat.getColor(context, R.color.main_blue));
                line_six.setTextColor(ContextCompat.getColor(context, R.color.gray_74));
                break;
            case 6:
                line_one.setTextColor(ContextCompat.getColor(context, R.color.gray_74));
                line_two.setTextColor(ContextCompat.getColor(context, R.color.gray_74));
                line_three.setTextColor(ContextCompat.getColor(context, R.color.gray_74));
                line_four.setTextColor(ContextCompat.getColor(context, R.color.gray_74));
                line_five.setTextColor(ContextCompat.getColor(context, R.color.gray_74));
                line_six.setTextColor(ContextCompat.getColor(context, R.color.main_blue));
                break;
        }
    }

    /**
     * @describe 初始化WebView
     */
    private void initWeb() {
        webView.loadUrl(getUrl);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true); // 支持js
        settings.setDefaultTextEncodingName("UTF-8"); // 设置字符编码
        settings.setJavaScriptCanOpenWindowsAutomatically(true); // 支持通过JS打开新窗口
        // Every load bypasses the WebView cache and fetches from the network.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE); // 不使用缓存:
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {// 在此方法里进行url重定向
                Log.i("data===", "===MoviesItemFragment===url===" + url);
                // Loading the URL in this view and returning true keeps every navigation inside
                // this WebView instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Example: after a page finishes (100 hides the bar), a reload reporting 10 finds
                // the bar GONE, makes it visible and sets it to 10.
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

    /**
     * @param username 用户账号
     * @param n_appid  识别号
     * @param os       平台
     * @param url      地址
     * @param title    地址对应的视频名称
     * @param btn_id   按钮id
     */
    private void requestConfigPlay(String username, String n_appid, String os, String url, String title, String btn_id) {
        // Keys are the request parameter names posted to the configplay endpoint.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("username", username);
        map.put("n_appid", n_appid);
        map.put("os", os);
        map.put("url", url);
        map.put("title", title);
        map.put("btn_id", btn_id);

        // 网络请求,newHttpListener
        INetListenner newHttpListener = new INetListenner() {
            @Override
            public void onResult(IBaseModel data) {
                // Only HttpResultNew results are handled. The what value is compared with 1, the
                // same value passed as the request code to HttpUtils.posts below.
                if (data instanceof HttpResultNew) {

                    HttpResultNew httpResult = (HttpResultNew) data;
                    int what = httpResult.what;

                    switch (what) {
                        case 1:
                            // Errcode 200 is treated as success; any other code shows the server's
                            // message in a short toast. A success with null data does nothing.
                            if (httpResult.getErrcode() == 200) {
                                if (httpResult.getData() != null) {
                                    // The cast matches ConfigPlayBean.class, which is passed to
                                    // posts as the type for the response data.
                                    ConfigPlayBean bean = (ConfigPlayBean) httpResult.getData();
                                    line1 = bean.getLine1();
                                    line2 = bean.getLine2();
                                    line3 = bean.getLine3();
                                    line4 = bean.getLine4();
                                    line5 = bean.getLine5();
                                    line6 = bean.getLine6();
                                    getUrl = bean.getDefaultX();
                                    // The WebView is configured and the default page opened only
                                    // after the line fields are filled, so a later line tap uses
                                    // those URLs.
                                    initWeb();
                                }
                            } else {
                                String msg = httpResult.getMsg();
                                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                            }
                            break;
                    }
                }
            }
        };

        HttpUtils.posts(getString(R.string.movies_id), getString(R.string.movies_key),
                "https://movies.example:8082/api/configplay", map, this, ConfigPlayBean.class, newHttpListener, 1, true);
    }

    @Override
    protected void onDestroy() {
        // Destroys the WebView before the activity's own teardown so its resources are released
        // while the view still exists.
        webView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
