/*
 * Checks that the contact sync service writes the server's service numbers into the phone's
 * contacts and records the server's data version in preferences. Setup registers the in-memory
 * contacts provider, sets a logged-in account and adds one contact of the user's own. sync builds
 * and starts the service directly, then waits until a sorted dump of the phone rows matches the
 * expected text, so each expectation lists every contact, ordered by name and then number.
 */
package com.bralevo;

import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.bralevo.activity.SplashActivity;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.newcontact.ContactService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import baselibrary.karision.com.baselibrary.utils.PreferenceUtils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ContactSyncTest extends AppTestBase {
    private static final String SERVER_CONTACT =
            "通讯321服务号 02163211321;通讯321服务号 02163212321;通讯321服务号 4008001321;";

    @Before
    public void loggedInWithOwnContact() {
        SystemProvider.register();
        UserDataCache.getSingle().setAccount("13800000000");
        UserDataCache.getSingle().setPassword("");
        SystemProvider.contact(app.getContentResolver(), "李四", "13911112222");
    }

    @Test
    public void splashSyncAddsServerNumbersUnderItsNameAndKeepsDataver() {
        open(SplashActivity.class);
        Intent service;
        do {
            service = shadowOf(app).getNextStartedService();
        } while (!ContactService.class.getName().equals(service.getComponent().getClassName()));
        sync(service, "李四 13911112222;" + SERVER_CONTACT);
        assertEquals("2", PreferenceUtils.getPrefString(app, "dataver", "0"));
    }

    @Test
    public void newerNumbersReplaceOnlyTheContactsTheAppAdded() {
        sync(null, "李四 13911112222;" + SERVER_CONTACT);
        // the user's own contact under the name the app added
        SystemProvider.contact(app.getContentResolver(), "通讯321服务号", "13933334444");
        // The server now offers version 3 with one number under a new name; the sync must remove
        // the old-named numbers the app added but keep the user's own contact that shares the old
        // name.
        server.store().contactDataVersion = 3;
        server.store().contactName = "新服务号";
        server.store().contactNumbers.retainAll(Arrays.asList("4008001321"));
        sync(null, "新服务号 4008001321;李四 13911112222;通讯321服务号 13933334444;");
        // Adding a number without raising the version must change nothing: the same contacts are
        // expected and dataver stays 3.
        server.store().contactNumbers.add("4009990000");
        sync(null, "新服务号 4008001321;李四 13911112222;通讯321服务号 13933334444;");
        assertEquals("3", PreferenceUtils.getPrefString(app, "dataver", "0"));
    }

    /** Runs the sync service and waits until the phone's contacts are as expected. */
    private void sync(Intent intent, String contacts) {
        // The intent may be null, as in the second test, and reaches the service's start command
        // as it is.
        Robolectric.buildService(ContactService.class, intent).create().startCommand(0, 1);
        // Gives the service time to begin its work before polling, so a dump that still matches
        // the previous contents is not taken as the result.
        idle(500);
        await(() -> contacts.equals(phones()));
    }

    /** The phone's numbers, each as "name number;". */
    private String phones() {
        StringBuilder text = new StringBuilder();
        try (Cursor c = app.getContentResolver().query(Phone.CONTENT_URI,
                new String[]{Phone.DISPLAY_NAME, Phone.NUMBER}, null, null, Phone.DISPLAY_NAME + "," + Phone.NUMBER)) {
            while (c.moveToNext()) {
                text.append(c.getString(0)).append(' ').append(c.getString(1)).append(';');
            }
        }
        return text.toString();
    }
}
