/*
 * Serves the contacts and call log authorities from an in-memory SQLite database. Insert and
 * delete take the table name from the URI's first path segment, while queries read the view named
 * v_ plus its last segment, which adds each row's display name looked up from the contact's name
 * row. contact() writes one raw contact with a name row and a phone row, the shape the views
 * expect.
 */
package com.bralevo;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import org.robolectric.Robolectric;

/**
 * The system's contacts (raw_contacts, data, data/phones with the name of their contact) and call log, as far as
 * the app reads and writes them. Deletes go through the same view as queries, so a name selects its rows;
 * a deleted raw contact takes its data along.
 */
public class SystemProvider extends ContentProvider {
    /**
     * A subquery that yields data1 of the name row belonging to the raw contact in column t.%s; it
     * is null when the contact has no name row.
     */
    private static final String NAME = "(select n.data1 from data n where n.raw_contact_id=t.%s"
            + " and n.mimetype='vnd.android.cursor.item/name') display_name";
    private SQLiteDatabase db;

    public static void register() {
        Robolectric.buildContentProvider(SystemProvider.class).create("com.android.contacts");
        Robolectric.buildContentProvider(SystemProvider.class).create("call_log");
    }

    /** A contact the user keeps, with one number. */
    public static void contact(ContentResolver resolver, String name, String number) {
        // Inserting empty values relies on the "x" column hack in insert; the new row id becomes
        // the contact id for both data rows.
        long id = ContentUris.parseId(resolver.insert(RawContacts.CONTENT_URI, new ContentValues()));
        for (String[] row : new String[][]{{"vnd.android.cursor.item/name", name},
                {"vnd.android.cursor.item/phone_v2", number}}) {
            ContentValues values = new ContentValues();
            values.put(Data.RAW_CONTACT_ID, id);
            values.put(Data.MIMETYPE, row[0]);
            values.put("data1", row[1]);
            resolver.insert(Data.CONTENT_URI, values);
        }
    }

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database, so each registration starts empty.
        db = SQLiteDatabase.create(null);
        // The x column exists so an empty insert has a column it can name as null.
        db.execSQL("create table raw_contacts(_id integer primary key, x)");
        db.execSQL("create table data(_id integer primary key, raw_contact_id integer, mimetype, data1, data2, data4)");
        db.execSQL("create table calls(_id integer primary key, name, number, type, date, duration)");
        db.execSQL("create view v_raw_contacts as select t._id, " + String.format(NAME, "_id") + " from raw_contacts t");
        db.execSQL("create view v_data as select t.*, " + String.format(NAME, "raw_contact_id") + " from data t");
        // The phones view filters v_data, so each phone row carries the display_name of its
        // contact's name row.
        db.execSQL("create view v_phones as select * from v_data where mimetype='vnd.android.cursor.item/phone_v2'");
        db.execSQL("create view v_calls as select * from calls");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        // A URI ending in data/phones reads v_phones, and one ending in raw_contacts reads
        // v_raw_contacts.
        return db.query("v_" + uri.getLastPathSegment(), projection, selection, args, null, null, sort);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The first segment names the table, so data/phones would insert into data; the returned
        // URI ends in the new row id, or -1 if the insert failed.
        return ContentUris.withAppendedId(uri, db.insert(uri.getPathSegments().get(0), "x", values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        String table = uri.getPathSegments().get(0);
        // The caller's selection runs against the view, so it may name display_name; the matching
        // ids are then deleted from the table itself.
        int deleted = db.delete(table, "_id in (select _id from v_" + table + " where " + selection + ")", args);
        if ("raw_contacts".equals(table)) {
            // as the system's provider does, a raw contact's data goes with it
            db.delete("data", "raw_contact_id not in (select _id from raw_contacts)", null);
        }
        return deleted;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        // Updates change nothing and report zero rows.
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
