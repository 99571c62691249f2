/*
 * Syncs a phone-number list from the server into the device's system contacts. refreshContectList
 * posts the account and the stored "dataver" preference, and saves the returned version. When the
 * response carries numbers, a background thread first deletes every raw contact holding the
 * "add@new" marker in an email row's DATA4. It then inserts one raw contact with the returned
 * name, one phone row per number and a new marker row, so a successful sync leaves exactly one
 * marked contact. The add methods finish by asking T9Service, on another thread, to reload its
 * contact data.
 */
package com.bralevo.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import baselibrary.karision.com.baselibrary.utils.PreferenceUtils;

import com.bralevo.data.bean.CallBean;
import com.bralevo.data.bean.ContactInfo;
import com.bralevo.data.bean.NumberBean;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.service.T9Service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every member is static and the class keeps no fields; the only state that survives between calls
 * is the "dataver" preference and the marked contacts themselves.
 */
public class SystemContactUtils {


    // 删除联系人数据

    private static void deleteContacts(Context mContext, List<ContactInfo> list) {
        // Matches by display name alone, so every contact with the same name is affected, not only
        // ones this class inserted.
        ContentResolver resolver = mContext.getContentResolver();
       for(ContactInfo cInfo:list){
           //注意：前提是对当前手机通讯录的数据十分清楚 才能做删除操作 否则数据不完整
           String name = cInfo.name;
           // Parsed again on each pass because a match switches the same variable to the data
           // table further down.
           Uri uri = Uri.parse("content://com.android.contacts/raw_contacts");
           //查询对应id
           Cursor cursor = resolver.query(uri, new String[]{ContactsContract.PhoneLookup._ID}, "display_name=?", new String[]{name}, null);
           //确保 返回有数据
           if (cursor.moveToFirst()) {
               // Only the first matching row's id is read, and it picks which data rows are
               // deleted; the raw_contacts delete removes every row carrying the name.
               int id = cursor.getInt(0);// 根据姓名求id
               resolver.delete(uri, ContactsContract.PhoneLookup.DISPLAY_NAME + "=?", new String[]{name});
               uri = Uri.parse("content://com.android.contacts/data");
               resolver.delete(uri, ContactsContract.Data.RAW_CONTACT_ID + "=?", new String[]{id + ""});
           }
       }

    }

    /**
     * Finds contacts this class created by the DATA4 value that the add methods write into their
     * email row, then deletes each raw contact and all its data rows.
     */
    private static void deleteContactsByEmail(Context mContext) {
        ContentResolver resolver = mContext.getContentResolver();

        final Uri CONENT_URI = ContactsContract.Data.CONTENT_URI;
        final String[] projection = new String[]{ContactsContract.Data.RAW_CONTACT_ID};
        // The filter is on DATA4 across all mimetypes, not only email rows, so any data row
        // holding the same value matches.
        String selection = ContactsContract.Data.DATA4 + "=?";
        String[] selectionArgs = new String[]{"add@new"};
        Cursor cursor = resolver.query(CONENT_URI,
                projection,
                selection,
                selectionArgs,
                null);


        // With no marked rows the loop never runs and nothing is deleted; each raw contact has a
        // single marker row, so it is deleted once.
        while (cursor.moveToNext()) {
            int id = cursor.getInt(0);
            Uri uri = Uri.parse("content://com.android.contacts/raw_contacts");
            // only the contact the app added: the user's own contacts of the same name stay
            resolver.delete(uri, ContactsContract.RawContacts._ID + "=?", new String[]{id + ""});
            // Removes the name, phone and marker rows linked to the raw contact deleted just
            // above.
            uri = Uri.parse("content://com.android.contacts/data");
            resolver.delete(uri, ContactsContract.Data.RAW_CONTACT_ID + "=?", new String[]{id + ""});
        }
        cursor.close();

    }


    /**
     * 通讯录中增加，更新
     *
     * @param mContext
     * @param list
     */

    public static boolean addToSystemContacts(Context mContext, List<ContactInfo> list) {
        // Stays false if any insert throws; rows inserted before the failure are kept, so false
        // can still leave some contacts added.
        boolean flag = false;
        try {
            Uri uri = ContactsContract.Data.CONTENT_URI;//访问data表
            ContentResolver resolver = mContext.getContentResolver();
            for(ContactInfo cInfo:list){
                ContentValues values = new ContentValues();
                // An empty ContentValues creates a bare raw contact; the id parsed from the
                // returned Uri links every data row below to it.
                Uri rawContactUri = resolver.insert(ContactsContract.RawContacts.CONTENT_URI, values);
                long rawContactsId = ContentUris.parseId(rawContactUri);
                // 往data表入姓名数据
                values.clear();
                values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactsId);
                values.put(ContactsContract.Data.MIMETYPE, "vnd.android.cursor.item/name");//内容类型
                values.put("data1", cInfo.name);
                resolver.insert(uri, values);
                // 往data表入电话数据
                values.clear();
                values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactsId);
                values.put(ContactsContract.Data.MIMETYPE, "vnd.android.cursor.item/phone_v2");
                values.put("data1", cInfo.number);
                // DATA2 is the phone type column; every number is stored as a mobile number.
                values.put(ContactsContract.Data.DATA2, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
                resolver.insert(uri, values);
                // 往data表入邮箱数据
                values.clear();
                values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactsId);
                values.put(ContactsContract.Data.MIMETYPE,ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
                // Only DATA4 and the type are set, with no address in DATA1; this value is what
                // deleteContactsByEmail searches for later.
                values.put(ContactsContract.Data.DATA4,"add@new");
                values.put(ContactsContract.Data.DATA2,ContactsContract.CommonDataKinds.Email.TYPE_OTHER);
                resolver.insert(uri, values);
            }
            // Reached only after every item has been inserted; an empty list returns true without
            // touching the provider.
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }


    /**
     * 添加到系统联系人 增
     *
     * @param mContext 上下文
     * @param list     要同步的数据
     */

    public static void addToSystemContact(Context mContext, List<CallBean> list, String name) {

        // Builds a single contact that holds every number in the list under one name, unlike the
        // ContactInfo version, which creates one contact per entry.
        Uri uri = ContactsContract.Data.CONTENT_URI;//访问data表
        ContentResolver resolver = mContext.getContentResolver();
        ContentValues values = new ContentValues();
        Uri rawContactUri = resolver.insert(ContactsContract.RawContacts.CONTENT_URI, values);
        long rawContactsId = ContentUris.parseId(rawContactUri);

        // 往data表入姓名数据
        values.clear();
        values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactsId);
        values.put(ContactsContract.Data.MIMETYPE, "vnd.android.cursor.item/name");//内容类型
        values.put("data1", name);
        resolver.insert(uri, values);

        // Each CallBean's n becomes its own phone row; an empty list gives a contact with only the
        // name and the marker.
        for(int i=0;i<list.size();i++)
        {
            // 往data表入电话数据
            values.clear();
            values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactsId);
            values.put(ContactsContract.Data.MIMETYPE, "vnd.android.cursor.item/phone_v2");
            values.put("data1",  list.get(i).n);
            values.put(ContactsContract.Data.DATA2, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
            resolver.insert(uri, values);

        }
            // 往data表入邮箱数据
            values.clear();
            // The marker row is written once per contact, after all the phone rows.
            values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactsId);
        values.put(ContactsContract.Data.MIMETYPE,ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
        values.put(ContactsContract.Data.DATA4,"add@new");
        values.put(ContactsContract.Data.DATA2,ContactsContract.CommonDataKinds.Email.TYPE_OTHER);
            resolver.insert(uri, values);


        // Insert failures above are not caught here and reach the caller; the T9 reload starts
        // only once every insert has returned.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {//刚加进去，通知t9服务更新
                    // Runs the full query first, then fetches the full list.
                    T9Service.getInstance().queryContactAll();
                    T9Service.getInstance().getContactListAll();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * 添加到系统联系人 增
     *
     * @param mContext 上下文
     * @param list     要同步的数据
     */

    private static void addToSystemContact(Context mContext, List<ContactInfo> list) {
        // Unlike addToSystemContacts, this takes every number from hotcall instead of the single
        // number field, and does not catch insert failures.
        Uri uri = ContactsContract.Data.CONTENT_URI;//访问data表
        ContentResolver resolver = mContext.getContentResolver();
        for(ContactInfo cInfo:list){
            ContentValues values = new ContentValues();
            Uri rawContactUri = resolver.insert(ContactsContract.RawContacts.CONTENT_URI, values);
            long rawContactsId = ContentUris.parseId(rawContactUri);

            // 往data表入姓名数据
            values.clear();
            values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactsId);
            values.put(ContactsContract.Data.MIMETYPE, "vnd.android.cursor.item/name");//内容类型
            values.put("data1", cInfo.name);
            resolver.insert(uri, values);

            // hotcall must be non-null, because the for-each below would throw; an empty array
            // gives a contact with only the name and the marker.
            String[] listPhone=cInfo.hotcall;

            for(String strPhone:listPhone)
            {
                // 往data表入电话数据
                values.clear();
                values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactsId);
                values.put(ContactsContract.Data.MIMETYPE, "vnd.android.cursor.item/phone_v2");
                values.put("data1",  strPhone);
                values.put(ContactsContract.Data.DATA2, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
                resolver.insert(uri, values);

            }
            // 往data表入邮箱数据
            values.clear();
            values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactsId);

            values.put(ContactsContract.Data.MIMETYPE,ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
            values.put(ContactsContract.Data.DATA4,"add@new");
            values.put(ContactsContract.Data.DATA2,ContactsContract.CommonDataKinds.Email.TYPE_OTHER);
            resolver.insert(uri, values);

        }

        // One reload for the whole list, started after every contact has been inserted.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {//刚加进去，通知t9服务更新
                    T9Service.getInstance().queryContactAll();
                    T9Service.getInstance().getContactListAll();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }


    /**
     * The request runs through HttpRequest; the provider writes happen later on a separate thread,
     * so the contacts may not have changed yet when this method returns.
     */
    public static void  refreshContectList(Context context)
    {
        //添加请求参数
        Map<String, String> map = new HashMap<>();
        map.put("username", UserDataCache.getSingle().getAccount());
        map.put("password", UserDataCache.getSingle().getPassword());
        // Defaults to "0" when nothing has been stored yet; the value read here is also what the
        // failure path below restores.
        String dataver = PreferenceUtils.getPrefString(context,"dataver","0");
        map.put("dataver", dataver);
        //post请求
        HttpRequest.getSingle().post("/diycontact/number", map, NumberBean.class, new HttpCallBackListener() {
            @Override
            public void onBack(final HttpResult httpResult) {
                try {
                    // Only errcode 0 is handled; any other code leaves the stored version and the
                    // contacts unchanged.
                    if (httpResult.errcode==0) {
                        final NumberBean numberBean = (NumberBean)httpResult.data;
                        if(numberBean!=null) {
                            // Saved before the call list is checked, so a response with no numbers
                            // still moves the stored version forward.
                            PreferenceUtils.setPrefString(context,"dataver",numberBean.dataver + "");

                            //仅当有数据时替换
                            if (numberBean.call!=null && numberBean.call.size() > 0) {
                                final List<CallBean> listMap = new ArrayList<>();
                                final List<ContactInfo> dataList = new ArrayList<>();
                                dataList.clear();
                                listMap.clear();
                                // Copies the numbers into a list of the callback's own before the
                                // worker thread reads them.
                                listMap.addAll(numberBean.call);

                                // Deleting must come first, so that the old marked contacts are
                                // gone before the new marked contact is added.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // If deleting succeeds but inserting throws, the old
                                            // contacts are already gone. Example: stored "3", the
                                            // server answers 4 and 4 is saved, then an insert
                                            // fails, so the preference goes back to "3".
                                            SystemContactUtils.deleteContactsByEmail(context);
                                            // The response's name becomes the display name for
                                            // every number in the list.
                                            SystemContactUtils.addToSystemContact(context, listMap,numberBean.name);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            // not synced: the next refresh fetches these numbers again
                                            PreferenceUtils.setPrefString(context, "dataver", dataver);

                                        }

                                    }
                                }).start();

                            }


                        }

                    }
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
    }




}
