package com.bralevo.service;

import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.bralevo.data.bean.ContactInfo;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.BaseApplication;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the phone's contacts (name and number of each phone entry) in memory for the dial pad.
 */
public class T9Service {
    private static final T9Service instance = new T9Service();

    private volatile List<ContactInfo> contactListAll = new ArrayList<>();

    private T9Service() {
    }

    public static T9Service getInstance() {
        return instance;
    }

    /**
     * Reads every phone number of the system contacts into memory, replacing the list held
     * before. Without the contacts permission the list stays as it was.
     */
    public void queryContactAll() {
        Cursor cursor;
        try {
            cursor = BaseApplication.appContext.getContentResolver().query(Phone.CONTENT_URI,
                    new String[]{Phone.DISPLAY_NAME, Phone.NUMBER}, null, null, Phone.DISPLAY_NAME);
        } catch (SecurityException e) {
            // READ_CONTACTS not granted
            return;
        }
        List<ContactInfo> list = new ArrayList<>();
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    ContactInfo info = new ContactInfo();
                    info.name = cursor.getString(0);
                    info.number = cursor.getString(1);
                    list.add(info);
                }
            } finally {
                cursor.close();
            }
        }
        contactListAll = list;
    }

    /**
     * The contacts read by the last queryContactAll.
     */
    public List<ContactInfo> getContactListAll() {
        return contactListAll;
    }

    /**
     * Reads the contacts again off the main thread, then posts their count to apisc/uploadcontact.
     */
    public void uploadContact() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                queryContactAll();
                final int count = contactListAll.size();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Map<String, String> ps = new HashMap<>();
                        ps.put("username", UserDataCache.getSingle().getAccount());
                        ps.put("password", UserDataCache.getSingle().getPassword());
                        ps.put("count", String.valueOf(count));
                        HttpRequest.getSingle().post("apisc/uploadcontact", ps, String.class, new HttpCallBackListener<String>() {
                            @Override
                            public void onBack(HttpResult<String> httpResult) {
                                // The answer carries nothing the app uses.
                            }
                        });
                    }
                });
            }
        }).start();
    }
}
