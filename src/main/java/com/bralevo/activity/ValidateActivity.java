/*
 * Screen where the user enters a login verification code. It reads the "number", "type" and
 * "prompt" extras from the launching intent. A 60-second countdown runs on a worker thread and
 * posts resend-button label updates through mHandler to the main thread. Submitting checks that
 * the code is 2–10 characters long and posts loginStep2. On success it logs in again through
 * LoginActivity's static instance and closes. The resend button re-posts reloadcodebylogin and
 * restarts the countdown. Back clears the task and returns to login.
 */
package com.bralevo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bralevo.R;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class ValidateActivity extends BaseActivity implements View.OnClickListener {

	private EditText editText;
	private Button button_sure;
	private Button button_replaylisten;
	/**
	 * Written by the countdown thread and read by the runnables it posts. A label runnable reads
	 * the value when it runs, not when it was posted.
	 */
	private int countdown = 60;
	private Handler mHandler = new Handler();
	private String userName;
	private String type;
	private TextView errLable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_validate);

		Intent intent = getIntent();
		userName = intent.getStringExtra("number");
		type = intent.getStringExtra("type");
		setMidTitle("账户认证");
		addBackListener();
		initview();
		isCountdown();
		errLable.setText(intent.getStringExtra("prompt"));
	}

	/**
	 * 设置不可点击重复重试按钮，开启计数器
	 */
	private void isCountdown() {
		// Each call starts a new thread. The button stays unclickable until that thread finishes,
		// which keeps one countdown normally running at a time.
		new Thread(new ClassCut()).start();
		button_replaylisten.setClickable(false);
	}

	// 初始化组件
	private void initview() {
		editText = (EditText) findViewById(R.id.edit_validate);
		button_sure = (Button) findViewById(R.id.button_sure);
		button_replaylisten = (Button) findViewById(R.id.button_replaylisten);
		button_sure.setOnClickListener(this);
		button_replaylisten.setOnClickListener(this);
		errLable = (TextView) findViewById(R.id.err_lable);
	}

	public class ClassCut implements Runnable {

		@Override
		public void run() {
			// Example from 60: the label shows 59, then 58, and so on, once per second. After
			// about 60 seconds the count reaches 0 and the loop exits.
			while (countdown > 0) {
				countdown--;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						button_replaylisten.setText(String.valueOf(countdown) + "秒后可以再次操作");
					}
				});
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					button_replaylisten.setText("重听");
					button_replaylisten.setClickable(true);
				}
			});
			// Reset after the restore is posted, so the next isCountdown() counts down from 60
			// again.
			countdown = 60;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_sure:
			// Trimmed input. Example: "5" is rejected as too short, "123456" is sent, and a string
			// of 11 characters is rejected.
			String str = editText.getText().toString().trim();
			if (TextUtils.isEmpty(str)) {
				ToastUtil.show("请输入验证码。");
			} else if (str.length() < 2 || str.length() > 10) {
				ToastUtil.show("请输入2-10位的验证码。");
			} else {
				postCheckCode(str);
			}
			break;
		case R.id.button_replaylisten:
			Map<String, String> ps = new HashMap<String, String>();
			ps.put("username", userName);
			ps.put("password", UserDataCache.getSingle().getPassword());
			ps.put("mode", "0");
			// Resend uses mode "0", not the type extra. On success the button is locked and the
			// countdown restarts. On failure the server message appears in both the label and a
			// toast.
			HttpRequest.getSingle().post("apisc/reloadcodebylogin", ps, String.class, new HttpCallBackListener<String>() {
				@Override
				public void onBack(HttpResult<String> httpResult) {
					if (httpResult.errcode == 0) {
						isCountdown();
					} else {
						errLable.setText( httpResult.errmsg );
						ToastUtil.show( httpResult.errmsg );
					}
				}
			});

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// 清空当前任务栈后回到登录界面
		Intent intent = new Intent( context  , LoginActivity.class);
		// NEW_TASK together with CLEAR_TASK empties the back stack, so back from login cannot
		// return to this screen.
		intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
	}

	/**
	 * 验证验证码，如果成功，重新登录该用户
	 * @param  captcha  验证码
	 */
	private void postCheckCode(String captcha){
		Map<String, String> ps = new HashMap<String, String>();
		ps.put("username", userName);
		ps.put("password", UserDataCache.getSingle().getPassword());
		ps.put("captcha", captcha );
		ps.put("mode", type );
		// mode carries the "type" extra, so the server checks the code against the mode the caller
		// chose.
		HttpRequest.getSingle().post("apisc/loginStep2", ps, String.class, new HttpCallBackListener<String>() {
			@Override
			public void onBack(HttpResult<String> httpResult) {
				if (httpResult.errcode == 0) {
					// Logs in again through the static loginActivity with the cached password,
					// then closes this screen. A failure shows only a toast.
					LoginActivity.loginActivity.doLogin(context , userName  , UserDataCache.getSingle().getPassword() );
					ValidateActivity.this.finish();
				} else {
					ToastUtil.show( httpResult.errmsg  );
				}
			}
		});

	}



}
