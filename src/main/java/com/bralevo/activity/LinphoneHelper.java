/*
 * Places outgoing calls in the mode stored under "call_type". call() completes local numbers with
 * an area code, resolves a contact name and dispatches to one of three paths: direct network calls
 * through the DialCall module (doLinphoneCall, then doCall), the callback screen (doBackCall), or
 * a popup that lets the user pick (doChoiceCall). Both doCall and doBackCall also write an
 * outgoing entry to the system call log. loginLinphone, exit and init forward to the DialCall
 * module from ModuleManager. The only shared state is myDialog, the area-code prompt.
 */
package com.bralevo.activity;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bralevo.JmApp;
import com.bralevo.ModuleManager;
import com.bralevo.R;
import com.bralevo.activity.view.myview.MyDialog;
import com.bralevo.data.cache.AppCache;
import com.bralevo.lib.util.NetworkInfoUtil;
import com.bralevo.lib.util.ResUtil;
import com.bralevo.util.SharePreferce;

/**
 * The public RADIO_* values are what the "call_type" preference holds and pick the branch in
 * call(); the private TYPE_* values choose how doCall rewrites the dial string.
 */
public class LinphoneHelper {

    /**
     * 智能拨号
     * 1.在wifi环境下直拨
     * 2.非wifi环境，回拨
     */
    public static final int RADIO_SMART_DIAL = 0;

    /**
     * 默认直拨
     */
    public static final int RADIO_DEFAULT_DIRECT = 1;

    /**
     * 默认回拨
     */
    public static final int RADIO_DEFAULT_CALLBACK = 2;


    /**
     * 自选方式(弹出菜单，根据选择方式打电话)
     */
    public static final int RADIO_YOURSELF_CHOICE = 3;

    /**
     * 网络直拨
     */
    private static final int TYPE_DIRECT_CALLL = 4;

    /**
     * 网络P2P直拨
     */
    private static final int TYPE_P2P_CALLL = 5;

    /**
     * Held in a static field so the anonymous listener can reach and dismiss it; each call without
     * a stored area code replaces it.
     */
    private static MyDialog myDialog;

    /**
     * showAtLocation supplies both the Context and the anchor for the choice popup; an empty or
     * null number returns before anything happens.
     */
    public static void call(final View showAtLocation, String callNumber, String displayName) {
        if (TextUtils.isEmpty(callNumber))
            return;
        final Context context = showAtLocation.getContext();
        // 不足11位的号码加上区号
        if (callNumber.length() == 8 || callNumber.length() == 7) {
            // Local 7- and 8-digit numbers get the stored area code prepended, e.g. "12345678" with
            // area code "010" becomes "01012345678"; shorter service numbers are dialled as they are.
            String areaCode = AppCache.getSingle().getAreaCode();

            // Without a stored area code, a dialog is shown and the call is abandoned, so local
            // numbers cannot be dialled until an area code is set.
            if (TextUtils.isEmpty(areaCode)) {
                View v = LayoutInflater.from(context).inflate(R.layout.textview, null);
                TextView textView = (TextView) v.findViewById(R.id.textv_content);
                textView.setText(context.getResources().getString(R.string.contact_dialogmsg));
                myDialog = new MyDialog(context, context.getResources().getString(R.string.contact_dialogtitle), v, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        myDialog.dismiss();
                    }
                });
                myDialog.show();
                return;
            } else {
                callNumber = areaCode + callNumber;
            }
        }

        // A missing network only shows a toast; the call still goes ahead.
        if (!NetworkInfoUtil.isAvailable()) {
            Toast.makeText(context, "网络不给力啊，去看看网络设置吧。", Toast.LENGTH_SHORT)
                    .show();
        }

        // The lookup always runs, but its result replaces displayName only when that is empty or
        // just repeats the number; with no matching contact the placeholder "未知" becomes the name.
        String queryDisplayName = getContactNameFromPhoneNum(context, callNumber);
        if (TextUtils.isEmpty(displayName) || callNumber.equals(displayName)) {
            displayName = queryDisplayName;
        }

        // Values are the RADIO_* constants. The default is callback, and any other value places no
        // call.
        int callType = SharePreferce.getInstance(context.getApplicationContext()).getInt("call_type", RADIO_DEFAULT_CALLBACK);
        // Without a real VoIP module, the stored preference is overridden so every call goes to
        // the callback screen.
        if (ModuleManager.getInstance().getDialCall() instanceof ModuleManager.EmptyDialCall) {
            callType = RADIO_DEFAULT_CALLBACK;
        }
        switch (callType) {
            case RADIO_SMART_DIAL:
                if (NetworkInfoUtil.isWifi()) {
                    doLinphoneCall(context, TYPE_DIRECT_CALLL, callNumber, displayName, null);
                } else {
                    doBackCall(callNumber, context, displayName);
                }
                break;
            case RADIO_DEFAULT_DIRECT:
                doLinphoneCall(context, TYPE_DIRECT_CALLL, callNumber, displayName, null);
                break;
            case RADIO_DEFAULT_CALLBACK:
                doBackCall(callNumber, context, displayName);
                break;
            case RADIO_YOURSELF_CHOICE:
                doChoiceCall(showAtLocation, callNumber, displayName, context);
                break;

            default:
                break;
        }

    }

    /**
     * 插入拨打电话记录
     */
    private static void instertCallLog(Context context, String number, String displayName) {
        // The entry is written as outgoing with the current time and a duration of 1. Any
        // exception, such as a SecurityException when the call-log permission is missing, is
        // printed and swallowed, so the call itself is unaffected.
        try {
            ContentValues values = new ContentValues();
            values.put(CallLog.Calls.CACHED_NAME, displayName);
            values.put(CallLog.Calls.NUMBER, number);
            values.put(CallLog.Calls.TYPE, CallLog.Calls.OUTGOING_TYPE);
            values.put(CallLog.Calls.DATE, System.currentTimeMillis());
            values.put(CallLog.Calls.DURATION, 1);
            context.getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据电话号码得到联系人姓名
     */
    public static String getContactNameFromPhoneNum(Context context,
                                                    String phoneNum) {
        // This placeholder is returned when no contact matches or the query throws.
        String contactName = "未知";

        // Drops the first three characters when the number contains "+86", e.g. "+8613800000000"
        // becomes "13800000000".
        phoneNum = phoneNum.contains("+86") ? phoneNum.substring(3,
                phoneNum.length()) : phoneNum;

        // The selection compares Phone.NUMBER by exact string equality, so a contact saved as "138
        // 0000 0000" does not match "13800000000".
        try {
            // 查询联系人电话数据(content://com.android.contacts/data/phones)
            // Phone.DISPLAY_NAME 联系人显示名称
            // Phone.NUMBER      联系人电话号码
            Cursor cursor = context.getContentResolver().query(
                            Phone.CONTENT_URI,
                            null,
                            Phone.NUMBER + "=?", new String[]{phoneNum},
                            null);
            // Only the first matching row is used when several contacts share the number.
            if (cursor.moveToFirst()) {
                contactName = cursor.getString(cursor.getColumnIndex(Phone.DISPLAY_NAME));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return contactName;
    }

    /**
     * The popup spans the full width at the bottom of the anchor's window; each call option starts
     * its call and then dismisses the menu.
     */
    private static void doChoiceCall(View showAtLocation, final String callNumber, final String displayName, final Context context) {
        // 自定义布局
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(ResUtil.getInstance().getLayout("layout_call_menu"), null);
        final PopupWindow menuWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable and having a background drawable lets the popup be closed by Back or by
        // a touch outside it.
        menuWindow.setFocusable(true);
        menuWindow.update();
        menuWindow.setBackgroundDrawable(context.getResources().getDrawable(R.color.transparent));
        menuWindow.showAtLocation(showAtLocation, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        layout.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuWindow.dismiss();
            }
        });

        // An alpha of 100 out of 255 makes the menu background about 39% opaque.
        layout.getBackground().setAlpha(100);

        // These two ids are looked up by name through ResUtil, while the cancel button uses R.id
        // directly.
        layout.findViewById(ResUtil.getInstance().getId("direct_call")).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        LinphoneHelper.doLinphoneCall(context, TYPE_DIRECT_CALLL, callNumber, displayName, null);
                        menuWindow.dismiss();
                    }
                });
        layout.findViewById(ResUtil.getInstance().getId("callback")).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        LinphoneHelper.doBackCall(callNumber, context, displayName);
                        menuWindow.dismiss();

                    }
                });
    }

    /**
     * On Wi-Fi the call starts at once. On mobile data a confirmation dialog comes first and
     * Cancel drops the call. Smart dial reaches this only on Wi-Fi, so the dialog appears only for
     * default-direct or menu-chosen calls.
     */
    private static void doLinphoneCall(final Context context, final int callType, final String number, final String displayName, final Uri photo) {
        if (NetworkInfoUtil.isWifi()) {
            doCall(context, callType, number, displayName, photo);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("提示");
            builder.setMessage("您正在使用流量拨打电话，每分钟0.2MB流量，确定继续拨打？");
            builder.setPositiveButton("继续拨打", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    doCall(context, callType, number, displayName, photo);
                }
            });
            builder.setNegativeButton("取消", null);
            builder.create();
            builder.show();
        }
    }

    /**
     * 直拨或P2P电话,数据库添加通话记录
     */
    private static void doCall(Context context, int callType, String number, String displayName, Uri photo) {
        // Spaces and hyphens are stripped, e.g. "010-1234 5678" becomes "01012345678".
        String callNumber = number;
        if (callNumber.contains(" ") || callNumber.contains("-"))
            callNumber = callNumber.replace(" ", "").replace("-", "");
        if (callType == TYPE_DIRECT_CALLL) {
            // A direct call dials "<packageid>_<number>", combining the packageid string resource
            // with the cleaned digits.
            callNumber = context.getString(R.string.packageid) + "_" + callNumber; // 网络直拨
        } else if (callType == TYPE_P2P_CALLL) {
            // A P2P call dials the cleaned number with "7" appended, e.g. "13800000000" becomes
            // "138000000007".
            callNumber = callNumber + "7"; // P2P直拨
        }
        ModuleManager.getInstance().getDialCall().doCall(context, callNumber, displayName);

        // The log receives the number as passed in, with any spaces and hyphens, not the rewritten
        // dial string.
        instertCallLog(context, number, displayName);
    }

    /**
     * CallBackActivity receives the cleaned digits as the "phone" extra, while the call log again
     * gets the original text.
     */
    private static void doBackCall(String callNumber, Context context, String displayName) {
        String callNum = callNumber;
        if (callNum.contains(" ") || callNum.contains("-"))
            callNum = callNum.replace(" ", "").replace("-", "");
        Intent intent = new Intent(context,
                CallBackActivity.class);
        intent.putExtra("phone", callNum);
        context.startActivity(intent);

        instertCallLog(context, callNumber, displayName);
    }

    /**
     * 登录linphone
     */
    public static void loginLinphone(Context context, String username, String password, String domain, String audioPort) {
        // The SIP host and port come from the login response; LoginActivity passes them here after
        // a successful login.
        ModuleManager.getInstance().getDialCall().login(context, username, password, domain, audioPort);
    }

    public static void exit() {
        // The module is shut down first and its account is then removed using the application
        // context.
        ModuleManager.getInstance().getDialCall().exit();
        ModuleManager.getInstance().getDialCall().removeAccount(JmApp.appContext);
    }

    public static void init(Context context) {
        // MainActivity is handed to the module along with the context.
        ModuleManager.getInstance().getDialCall().init(context, MainActivity.class);
    }

}
