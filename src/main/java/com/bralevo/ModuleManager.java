package com.bralevo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bralevo.lib.module.IDialCall;
import com.bralevo.lib.module.IPush;
import com.bralevo.push.BaiduPush;

import org.linphone.LinphoneDialCall;

/**
 * 所有模块管理类。
 */
public class ModuleManager {
    /**
     * The empty defaults are replaced in the constructor, so the getters never return null.
     */
    private IPush push = new EmptyPush();
    private IDialCall dialCall = new EmptyDialCall();

    private ModuleManager(){
        this.push = new BaiduPush();
        this.dialCall = new LinphoneDialCall();
    }

    public static ModuleManager getInstance() {
        return ContentInstance.instance;
    }

    public IPush getPush() {
        return push;
    }

    public IDialCall getDialCall() {
        return dialCall;
    }

    /**
     * Every method is a no-op, so callers can use it in place of a push module.
     */
    private class EmptyPush implements IPush{
        @Override
        public void uploadPushToken() {

        }

        @Override
        public void appCreateInit(Context context) {

        }

        @Override
        public void bind(Context context, String baiduPushId) {

        }

        @Override
        public void unBindForApp(Context context) {

        }

        @Override
        public void setTags(Context context, String[] tags) {

        }
    }

    /**
     * Every method is a no-op, so callers can use it in place of a dial module.
     */
    public static class EmptyDialCall implements IDialCall {

        @Override
        public void init(Context context, Class<? extends Activity> incomeClass) {

        }

        @Override
        public void login(Context context, String account, String password,String serverAdd,String userAudioPort) {

        }

        @Override
        public void exit() {

        }

        @Override
        public void removeAccount(Context context) {

        }

        @Override
        public void doCall(Context context, String sipNumber, String displayName) {

        }

        @Override
        public void onCreate(Bundle savedInstanceState, Activity self) {

        }

        @Override
        public void onResume(Class<? extends Activity> incomeClass) {

        }

        @Override
        public void onNewIntent(Intent intent, Class<? extends Activity> incomeClass) {

        }
    }

    /**
     * Holder idiom: the JVM creates the instance once, thread-safely, on the first getInstance
     * call.
     */
    private static final class ContentInstance {
        public static ModuleManager instance = new ModuleManager();
    }
}
