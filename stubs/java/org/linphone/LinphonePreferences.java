// Stand-in for the SIP stack's app class LinphonePreferences: the SIP accounts, kept in SharedPreferences
// "linphone_accounts" ("account_count", and "account_<i>_<field>" for username, password, domain, expires,
// proxy, outbound_proxy, avpf_rr_interval, all as text). No registration with a SIP server is made here.
package org.linphone;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreException;

public class LinphonePreferences {

    private static final String PREFS = "linphone_accounts";
    private static final String KEY_COUNT = "account_count";
    private static final String[] FIELDS = {"username", "password", "domain", "expires", "proxy",
            "outbound_proxy", "avpf_rr_interval"};

    private static LinphonePreferences instance;

    private LinphonePreferences() {
    }

    public static synchronized LinphonePreferences instance() {
        if (instance == null) {
            instance = new LinphonePreferences();
        }
        return instance;
    }

    public int getAccountCount() {
        return prefs().getInt(KEY_COUNT, 0);
    }

    /** Deletes account n; the later accounts move down one place. */
    public void deleteAccount(int n) {
        SharedPreferences prefs = prefs();
        int count = prefs.getInt(KEY_COUNT, 0);
        if (n < 0 || n >= count) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        for (int i = n; i < count - 1; i++) {
            for (String field : FIELDS) {
                editor.putString(key(i, field), prefs.getString(key(i + 1, field), null));
            }
        }
        for (String field : FIELDS) {
            editor.remove(key(count - 1, field));
        }
        editor.putInt(KEY_COUNT, count - 1);
        editor.apply();
    }

    private void addAccount(String[] values) {
        SharedPreferences prefs = prefs();
        int count = prefs.getInt(KEY_COUNT, 0);
        SharedPreferences.Editor editor = prefs.edit();
        for (int f = 0; f < FIELDS.length; f++) {
            editor.putString(key(count, FIELDS[f]), values[f]);
        }
        editor.putInt(KEY_COUNT, count + 1);
        editor.apply();
    }

    private static String key(int index, String field) {
        return "account_" + index + "_" + field;
    }

    private static SharedPreferences prefs() {
        return application().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The application of this process (the accounts are not tied to a screen or the service). */
    private static Context application() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No application", e);
        }
    }

    /** Collects an account's settings and saves it as a new account. */
    public static class AccountBuilder {
        private String username;
        private String password;
        private String domain;
        private String expires;
        private String proxy;
        private boolean outboundProxyEnabled;
        private int avpfRRInterval;

        /** The core the account is for (the stand-in core keeps no accounts itself). */
        public AccountBuilder(LinphoneCore lc) {
        }

        public AccountBuilder setUsername(String username) {
            this.username = username;
            return this;
        }

        public AccountBuilder setDomain(String domain) {
            this.domain = domain;
            return this;
        }

        public AccountBuilder setPassword(String password) {
            this.password = password;
            return this;
        }

        public AccountBuilder setExpires(String expires) {
            this.expires = expires;
            return this;
        }

        public AccountBuilder setProxy(String proxy) {
            this.proxy = proxy;
            return this;
        }

        public AccountBuilder setOutboundProxyEnabled(boolean enabled) {
            this.outboundProxyEnabled = enabled;
            return this;
        }

        public AccountBuilder setAvpfRRInterval(int interval) {
            this.avpfRRInterval = interval;
            return this;
        }

        /** Saves the account; without a username or domain there is no SIP identity and nothing is saved. */
        public void saveNewAccount() throws LinphoneCoreException {
            if (TextUtils.isEmpty(username) || TextUtils.isEmpty(domain)) {
                throw new LinphoneCoreException("Invalid identity: sip:" + username + "@" + domain);
            }
            instance().addAccount(new String[]{username, password, domain, expires, proxy,
                    String.valueOf(outboundProxyEnabled), String.valueOf(avpfRRInterval)});
        }
    }
}
