/*
 * Connects the IDialCall operations to the Linphone service and manager. init records which
 * activity opens on an incoming call. If the service is not running yet, init starts it and polls
 * on a background thread until it is ready, then registers that activity. login saves a new
 * account, and doCall places an outgoing call only when no call is active and then opens the
 * in-call screen. The lifecycle hooks forward to LinphoneActivity.
 */
package org.linphone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.bralevo.lib.module.IDialCall;

import org.linphone.core.LinphoneCoreException;
import org.linphone.mediastream.Log;

public class LinphoneDialCall implements IDialCall {

	/**
	 * Static, so the waiter is not tied to any instance. The thread clears it itself once the
	 * service is ready, and a second init before that replaces it.
	 */
	private static ServiceWaitThread mThread;

	@Override
	public void init(Context context, Class<? extends Activity> activity) {
		// The activity is set on the service class before the readiness check, so it is recorded
		// whichever branch follows.
		LinphoneService.setIncomingReceivedActivity(activity);

		if (LinphoneService.isReady()) {
			onServiceReady(activity);
		} else {
			// start linphone as background
			context.startService(new Intent(Intent.ACTION_MAIN).setClass(context, LinphoneService.class));
			mThread = new ServiceWaitThread(context, activity);
			mThread.start();
		}
	}

	private static void onServiceReady(Class<? extends Activity> activity) {
		final LinphoneService service = LinphoneService.instance();
		service.setActivityToLaunchOnIncomingReceived(activity);
	}

	@Override
	public void login(Context context,String username,String password,String domain,String audioPort) {
		LinphonePreferences.AccountBuilder builder = new LinphonePreferences.AccountBuilder(LinphoneManager.getLc())
				.setUsername(username)
				.setDomain(domain)
				.setPassword(password)
				.setExpires("900");

		String forcedProxy = "";
		if (!TextUtils.isEmpty(forcedProxy)) {
			builder.setProxy(forcedProxy)
					.setOutboundProxyEnabled(true)
					.setAvpfRRInterval(5);
		}

		try {
			// A failed save is printed and told to the user; login returns normally either way.
			builder.saveNewAccount();
		} catch (LinphoneCoreException e) {
            e.printStackTrace();
			Toast.makeText(context, "网络电话账号登录失败", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void exit() {
		LinphoneService.instance().stopSelf();
	}

	@Override
	public void removeAccount(Context context) {
		Log.i("account", " accountCount = " + LinphonePreferences.instance().getAccountCount());
		// Only the account at index 0 is deleted, after the count is logged, so any other accounts
		// remain.
		LinphonePreferences.instance().deleteAccount(0);
	}

	@Override
	public void doCall(Context context, String number, String name) {
		// A new call is placed only when no call is in progress. The in-call screen opens in every
		// case with video turned off, so an existing call is shown instead.
		if (LinphoneManager.getLc().getCallsNb() == 0) {
			LinphoneManager.getInstance().newOutgoingCall(number, name);
		}

		Intent intent = new Intent(context, org.linphone.InCallActivity.class);
		intent.putExtra("VideoEnabled", false);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState,Activity activity) {
		LinphoneActivity.onCreate(savedInstanceState, activity);
	}

	@Override
	public void onResume(Class<? extends Activity> activity) {
		LinphoneActivity.onResume(activity);
	}

	@Override
	public void onNewIntent(Intent intent, Class<? extends Activity> activity) {
		LinphoneActivity.onNewIntent(intent, activity);
	}

	private static class ServiceWaitThread extends Thread {
		private Context context;
		private Class activity;
		ServiceWaitThread(Context context, Class<? extends Activity> activity) {
			this.context = context;
			this.activity = activity;
		}
		@Override
		public void run() {
			// Polls every 30 ms. An interrupt ends the thread with a RuntimeException, so
			// onServiceReady is not reached and mThread stays set.
			while (!LinphoneService.isReady()) {
				try {
					sleep(30);
				} catch (InterruptedException e) {
					throw new RuntimeException("waiting thread sleep() has been interrupted");
				}
			}
			onServiceReady(this.activity);
			mThread = null;
		}
	}
}
