/*
 * Shows the app's discovery screen: a banner carousel, a scrolling bulletin, a grid of feature
 * entries and a recommended-products list, all read from the user info held by UserDataCache.
 * onCreate looks up views, wires listeners, then installs the two adapters and the pull-to-refresh
 * view. Each refresh asks the cache to reload, waits 2.5 seconds through the handler, then rebinds
 * banners and bulletin and copies the cache's modules into the grid list. An "update_login_data"
 * broadcast rebinds banners and bulletin as well. Taps on grid cells dispatch on each module's
 * action string to screens, web pages, the dialer or a share chooser.
 */
package com.bralevo.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralevo.R;
import com.bralevo.activity.manager.FeedBackActivity;
import com.bralevo.activity.manager.ManagerStoreLoginActivity;
import com.bralevo.activity.view.MyGridView;
import com.bralevo.activity.view.MyListView;
import com.bralevo.data.GlobalData;
import com.bralevo.data.bean.Banner;
import com.bralevo.data.bean.Module;
import com.bralevo.data.bean.Productrec;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.BaseAdapter;
import com.bralevo.lib.BaseApplication;
import com.bralevo.lib.adapter.CommonAdapter;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.refreshview.XRefreshView;
import com.bralevo.lib.util.AppInfoUtil;
import com.bralevo.lib.util.EncryptionUtil;
import com.bralevo.lib.view.MyText;
import com.bralevo.lib.view.MyViewPagerBanners;
import com.bralevo.push.PushMsgListActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity itself listens only for the message icon; the list and grid use their own anonymous
 * listeners.
 */
public class FindActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout left_layout;
    private TextView center_text;
    private ImageView find_msg;
    private MyViewPagerBanners myViewPagerBanners;
    private MyText textView;
    private MyGridView gridView;
    private MyListView myListView;
    private XRefreshView xRefreshView;
    /**
     * Backing list for the grid adapter; it stays empty until the first refresh message is handled
     * and is then refilled in place.
     */
    private List<Module> gridList = new ArrayList<>();
    private CommonAdapter<Module> gridAdapter;
    private ListViewAdapter listViewAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find);
        initView();
        setListener();
        initData();
    }

    private void initView() {
        // Paired with unregisterReceiver in onDestroy; unregistering a receiver that was never
        // registered raises IllegalArgumentException, so both calls must stay in step.
        registerReceiver(updateBroadcastReceiver, new IntentFilter("update_login_data"));
        left_layout = (LinearLayout) findView(R.id.left_layout);
        // INVISIBLE hides the title bar's left slot while keeping its space in the layout.
        left_layout.setVisibility(View.INVISIBLE);
        center_text = (TextView) findView(R.id.center_text);
        find_msg = (ImageView) findView(R.id.find_msg);
        find_msg.setVisibility(View.VISIBLE);
        xRefreshView = (XRefreshView) findView(R.id.find_refresh);
        myViewPagerBanners = (MyViewPagerBanners) findViewById(R.id.find_banner);
        // Copies the banner's current params and overrides the size to full screen width and a
        // third of the screen height, so a 1080 x 1920 screen gives a 1080 x 640 banner.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(myViewPagerBanners.getLayoutParams());
        param.width = GlobalData.getInstance().screenData.getScreenWidth();
        param.height = GlobalData.getInstance().screenData.getScreenHeight() / 3;
        myViewPagerBanners.setLayoutParams(param);

        textView = (MyText) findViewById(R.id.find_text);
        gridView = (MyGridView) findView(R.id.find_grid_view);
        // Both embedded lists are made non-focusable, so they cannot take focus from the
        // surrounding content.
        gridView.setFocusable(false);
        myListView = (MyListView) findView(R.id.find_like);
        myListView.setFocusable(false);
        // The title is added as a header row, so it occupies list position 0 and shifts every
        // product down by one; the item click handler relies on this.
        TextView titleTextView = new TextView(context);
        titleTextView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        titleTextView.setText("猜你喜欢");
        titleTextView.setTextSize(13);
        titleTextView.setPadding(10, 10, 10, 10);
        myListView.addHeaderView(titleTextView);
    }

    private void setListener() {
        find_msg.setOnClickListener(this);
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header; product rows map to productrec index position - 1, so
                // tapping position 3 opens index 2, the third product.
                if (position != 0) {
                    Productrec bean = UserDataCache.getSingle().getUserInfo().productrec.get(position - 1);
                    // The detail URL carries the product id and an MD5 of "id,main manager key";
                    // for id 42 the hashed text is "42," followed by the key, and the URL ends in
                    // /sync/productdetails/pid/42/sign/ plus that hash.
                    String sign = EncryptionUtil.md5Encode(bean.id + "," + AppInfoUtil.getInstance().getMain_manager_key());
                    String product_url = GlobalData.getInstance().appInfoUtil.getHostUrl() + "/sync/productdetails/pid/" +
                            bean.id + "/sign/" + sign;
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("title", "商品详情");
                    intent.putExtra("url", product_url);
                    startActivity(intent);
                }
            }
        });
    }

    private void initData() {
        center_text.setText(getString(R.string.app_name));
        // Both adapters are built before initRefresh, because the refresh handler notifies
        // gridAdapter.
        initGridAdapter();
        initLikeAdapter();
        initRefresh();

    }

    @Override
    public void onClick(View v) {
        if (v == find_msg) {
            startActivity(new Intent(context, PushMsgListActivity.class));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with pushImageCycle in onStop, so the banner cycle is restarted each time the
        // screen returns to the foreground.
        myViewPagerBanners.startImageCycle();
    }

    @Override
    protected void onStop() {
        super.onStop();
        myViewPagerBanners.pushImageCycle();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(updateBroadcastReceiver);
    }

    /**
     * Reacts only to the "update_login_data" action it was registered for, and rebinds banners and
     * bulletin but not the grid or the product list.
     */
    private BroadcastReceiver updateBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("update_login_data".equals(intent.getAction())) {
                bindData();
            }
        }
    };

    /**
     * Reads the cache afresh on each call, so it shows whatever user info the cache holds at that
     * moment; it is called from the login broadcast and from the delayed refresh message.
     */
    private void bindData() {
        List<String> mImageUrlList = new ArrayList<>();
        // Each banner contributes its ico value as an image URL in banner order, so carousel index
        // i corresponds to banner i.
        for (Banner bean : UserDataCache.getSingle().getUserInfo().banner) {
            mImageUrlList.add(bean.ico);
        }
        myViewPagerBanners.startImageCycle();
        myViewPagerBanners.setImageResources(mImageUrlList, new MyViewPagerBanners.PagerBannersListener() {
            @Override
            public void onImageClick(int index, View view) {
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("title", "商家推荐");
                // The tapped index is looked up in the cache again at tap time, so it relies on
                // the cached banner list still matching the images set here.
                intent.putExtra("url", UserDataCache.getSingle().getUserInfo().banner.get(index).url);
                startActivity(intent);
            }
        });
        textView.setText(UserDataCache.getSingle().getUserInfo().app.bulletin);
        textView.init(context.getWindowManager());
        textView.startScroll();
    }


    private void initGridAdapter() {
        // Binds each Module to item_find_grid using its img and name; only the three-argument
        // convert does work, calling the base version first, while the two-argument override is
        // left empty.
        gridAdapter = new CommonAdapter<Module>(context, gridList, R.layout.item_find_grid, true) {
            @Override
            public void convert(com.bralevo.lib.adapter.ViewHolder helper, Module item) {
            }

            @Override
            public void convert(com.bralevo.lib.adapter.ViewHolder helper, Module item, int position) {
                super.convert(helper, item, position);
                helper.setImageResource(FindActivity.this.context, R.id.find_grid_image, item.img);
                helper.setText(R.id.find_grid_text, item.name);
            }
        };
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Looks the module up in the cached module list rather than in gridList; positions
                // line up because gridList is copied from that list on each refresh.
                Module module = UserDataCache.getSingle().getUserInfo().module.get(position);
                String action = module.moduleselect;
                // The encoded account is computed on every tap, but only the cdr and feedescribe
                // branches put it into their URLs.
                String username = EncryptionUtil.bralevoEncode(UserDataCache.getSingle().getAccount());

                Log.i("data===", "===action===" + action);
                // Actions are compared case-insensitively, so "URL" and "url" both open a web
                // page; an unknown or null action matches no branch and the tap does nothing.
                if ("url".equalsIgnoreCase(action)) {
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("title", module.name);
                    intent.putExtra("url", module.url);
                    startActivity(intent);
                } else if ("voucher".equalsIgnoreCase(action)) {
                    startActivity(new Intent(context, RechargeActivity.class));
                } else if ("voucherweb".equalsIgnoreCase(action)) {
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("title", module.name);
                    // voucherweb ignores the module's own url and opens the app-wide
                    // client_pay_url, keeping the module name as title.
                    intent.putExtra("url", UserDataCache.getSingle().getUserInfo().app.client_pay_url);
                    startActivity(intent);
                } else if ("balance".equalsIgnoreCase(action)) {
                    showBalance(context);
                } else if ("lottery".equalsIgnoreCase(action)) {
                    startActivity(new Intent(context, LotteryActivity.class));
                } else if ("shoponline".equalsIgnoreCase(action)) {
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("title", module.name);
                    String shopurl = UserDataCache.getSingle().getUserInfo().app.client_shop_url;
                    // TextUtils.isEmpty is true for both null and "", so either case falls back to
                    // the module's own url.
                    if (TextUtils.isEmpty(shopurl)) {
                        shopurl = module.url;
                    }
                    intent.putExtra("url", shopurl);
                    startActivity(intent);
                } else if ("hotcall".equalsIgnoreCase(action)) {
                    // ACTION_DIAL opens the dialer with the hotline number filled in but does not
                    // place the call.
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + UserDataCache.getSingle().getUserInfo().app.hotcall));
                    startActivity(intent);
                } else if ("brilliantrec".equalsIgnoreCase(action)) {
                    startActivity(new Intent(context, FindsActivity.class));
                } else if ("adminlogin".equalsIgnoreCase(action)) {
                    startActivity(new Intent(context, ManagerStoreLoginActivity.class));
                } else if ("cdr".equalsIgnoreCase(action)) {
                    Intent intent = new Intent(context, WebViewActivity.class);
                    // Signs "username,device sign,main manager key" with MD5; the URL repeats the
                    // device sign as k, the encoded username and the app id next to this hash.
                    String sign1 = EncryptionUtil.md5Encode(username + "," +
                            GlobalData.getInstance().deviceData.getUniqueSign() + "," +
                            GlobalData.getInstance().appInfoUtil.getMain_manager_key());

                    String url = HttpRequest.getSingle().getApiDomain() + "sync/cdr/k/" +
                            GlobalData.getInstance().deviceData.getUniqueSign() + "/username/" + username
                            + "/aid/" + GlobalData.getInstance().appInfoUtil.getAppId() + "/sign/" + sign1;
                    intent.putExtra("title", module.name);
                    intent.putExtra("url", url);
                    startActivity(intent);
                } else if ("openvip".equalsIgnoreCase(action)) {
                    startActivity(new Intent(context, VipActivity.class));
                } else if ("friendrecommend".equalsIgnoreCase(action)) {
                    // Shares recommend_msg as plain text through a chooser, so the user picks the
                    // target app on each tap.
                    Intent share_intent = new Intent();
                    share_intent.setAction(Intent.ACTION_SEND);
                    share_intent.setType("text/plain");
                    share_intent.putExtra(Intent.EXTRA_SUBJECT, "好友推荐");
                    share_intent.putExtra(Intent.EXTRA_TEXT, UserDataCache.getSingle().getUserInfo().app.recommend_msg);
                    share_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(Intent.createChooser(share_intent, "推荐好友"));
                } else if ("feedescribe".equalsIgnoreCase(action)) {
                    Intent intent = new Intent(context, WebViewActivity.class);
                    // Same signing scheme as cdr but using the app key in place of the main
                    // manager key; the URL uses the k and u segments and carries no app id.
                    String sign1 = EncryptionUtil.md5Encode(username + "," +
                            GlobalData.getInstance().deviceData.getUniqueSign() + "," +
                            GlobalData.getInstance().appInfoUtil.getAppKey());

                    String url = HttpRequest.getSingle().getApiDomain() + "sm/index/k/" +
                            GlobalData.getInstance().deviceData.getUniqueSign() + "/u/"
                            + username + "/sign/" + sign1;
                    intent.putExtra("title", module.name);
                    intent.putExtra("url", url);
                    startActivity(intent);
                } else if ("feedback".equalsIgnoreCase(action)) {
                    startActivity(new Intent(context, FeedBackActivity.class));
                } else if ("setwhere".equalsIgnoreCase(action)) {
                    SettingsTabActivity.showUpdateAreaCode(context);
                } else if ("mzacctnear".equalsIgnoreCase(action)) {
                    Intent intent=new Intent(context,BusinessListActivity.class);
                    // Passes type "0" under BusinessListActivity.KEY_TYPE; how that value is read
                    // is up to that screen.
                    intent.putExtra(BusinessListActivity.KEY_TYPE,"0");
                    startActivity(intent);
                }
            }
        });
    }


    private void initLikeAdapter() {
        // Built once with the productrec list read from the cache at this point; unlike the grid,
        // this adapter is not rebuilt or notified by the refresh handler.
        listViewAdapter = new ListViewAdapter(context, UserDataCache.getSingle().getUserInfo().productrec);
        myListView.setAdapter(listViewAdapter);
    }

    /**
     * Static, so it holds no reference to the activity; it reads fields from the Productrec list
     * kept by the base adapter.
     */
    public static class ListViewAdapter extends BaseAdapter<Productrec> {
        public ListViewAdapter(Context context, List<Productrec> list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row is inflated only when there is none to reuse; every field below is set again
            // for each position, so a recycled row shows no values from its previous product.
            if (null == convertView) {
                convertView = LayoutInflater.from(context).inflate(R.layout.list_productrec_item, null);
            }
            ImageView iv_pro = (ImageView) ViewHolder.getViewID(convertView, R.id.iv_productrec);
            TextView tv_title = (TextView) ViewHolder.getViewID(convertView, R.id.tv_productrec_title);
            TextView tv_dec = (TextView) ViewHolder.getViewID(convertView, R.id.tv_productrec_des);
            TextView tv_money = (TextView) ViewHolder.getViewID(convertView, R.id.tv_productrec_money);
            TextView tv_location = (TextView) ViewHolder.getViewID(convertView, R.id.tv_productrec_location);
            // Thumbnails load asynchronously through Universal Image Loader with the app's rounded
            // default options.
            ImageLoader.getInstance().displayImage(list.get(position).product_thumb, iv_pro, BaseApplication.defaultRoundedOptions);
            tv_title.setText(list.get(position).name);
            tv_dec.setText(list.get(position).dec);
            tv_money.setText(list.get(position).max_price);
            // Distance is shown only when present, with the unit appended. For example, "3.2" is
            // shown as "3.2千米". A reused row without one is emptied.
            if (!TextUtils.isEmpty(list.get(position).distance)) {
                tv_location.setText(String.format("%s千米",list.get(position).distance));
            } else {
                tv_location.setText("");
            }
            return convertView;
        }
    }



    /**
     * 显示余额 信息
     *
     * @param context
     */
    public static void showBalance(Context context) {
        // The dialog is created first so both button listeners can capture and dismiss it; the
        // custom view is attached just before show.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final AlertDialog alertDialog = builder.create();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_balance_view, null);
        TextView account = (TextView) view.findViewById(R.id.tvAccount);
        TextView balance = (TextView) view.findViewById(R.id.tvBalance);
        TextView gold = (TextView) view.findViewById(R.id.tvGold);
        TextView tvVip = (TextView) view.findViewById(R.id.tvVip);
        TextView timeout = (TextView) view.findViewById(R.id.tvTimeout);
        account.setText("账户：" + UserDataCache.getSingle().getAccount());
        balance.setText("余额：" + UserDataCache.getSingle().getUserInfo().balance);
        gold.setText("金币:" + UserDataCache.getSingle().getUserInfo().point);
        // VIP is listed only when vip1 equals the string "1"; any other value, null included,
        // leaves nothing after the label.
        tvVip.setText("拥有特权：" + (("1".equals(UserDataCache.getSingle().getUserInfo().vip1)) ? "VIP" : ""));
        timeout.setText("有效期：" + UserDataCache.getSingle().getUserInfo().expdate);
        // Recharge starts RechargeActivity through the passed context and then closes the dialog;
        // the gold exchange button below only closes it.
        view.findViewById(R.id.btnRecharge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, RechargeActivity.class));
                alertDialog.dismiss();
            }
        });

        view.findViewById(R.id.btnGoldExchange).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.setView(view);
        alertDialog.show();
    }


    private void initRefresh() {
        // Pull-down refresh is enabled and load-more disabled, so the empty onLoadMore below is
        // not expected to do anything.
        xRefreshView.setPullRefreshEnable(true);
        xRefreshView.setPullLoadEnable(false);
        xRefreshView.setAutoRefresh(true);
        xRefreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                // The cache reload is not awaited: after a fixed 2500 ms the handler binds
                // whatever the cache holds by then.
                UserDataCache.getSingle().refreshData(FindActivity.this);
                handler.sendEmptyMessageDelayed(1, 2500);
            }

            @Override
            public void onLoadMore(boolean isSilence) {

            }

            @Override
            public void onRelease(float direction) {

            }

            @Override
            public void onHeaderMove(double headerMovePercent, int offsetY) {

            }
        });
    }


    /**
     * Created while the activity is constructed on the main thread, so it uses the main looper and
     * may update views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The refresh indicator is closed for any message; only what == 1 rebinds data.
            xRefreshView.completeRefresh();
            if (msg.what == 1) {
                bindData();
                // Refilled in place so the list object handed to gridAdapter stays the same, then
                // the adapter is notified.
                gridList.clear();
                gridList.addAll(UserDataCache.getSingle().getUserInfo().module);
                gridAdapter.notifyDataSetChanged();
            }
        }
    };
}
