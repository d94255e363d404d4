/*
 * Hosts the main screen, where a two-tab bottom bar switches between a loan fragment and a second
 * tab. That tab shows either a personal fragment or a login fragment, chosen by the stored login
 * state. A switch hides every existing fragment and then adds or shows the chosen one in a single
 * transaction, with mCurrentIndex keeping the selected tab. At start a worker thread fetches
 * platform data, parses its "extra" text into a map and stores one looked-up value in the
 * "borrowdata" preferences.
 */
package com.cyvebex.appyi;

import android.annotation.TargetApi;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvebex.appyi.common.Constant;
import com.cyvebex.appyi.fragment.LoanFragment;
import com.cyvebex.appyi.fragment.LoginFragment;
import com.cyvebex.appyi.fragment.PersonalFragment;
import com.cyvebex.appyi.listener.LoginSuccessListener;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {

	private PersonalFragment personalFragment;
	private LoanFragment loanFragment;
	private LoginFragment loginFragment;
	private TextView mBottomLoan;
	private TextView mBottomPersonal;
	/**
	 * Selected tab, 0 for loan and 1 for the second tab; it also indexes view and both icon
	 * arrays.
	 */
	private int mCurrentIndex = 0;
	/**
	 * Filled at the end of onCreate, before any tab click or focus change reads it.
	 */
	private TextView[] view = new TextView[2];
	private RelativeLayout no_network_rl;
	private int[] mBottomImageNormal = { R.drawable.loan, R.drawable.personal };
	private int[] mBottomImageSelected = { R.drawable.loan_selected, R.drawable.personal_selected };
	private SharePreference sp;
	private boolean isLogin;
	/**
	 * Created in initView before platformRun starts, because the worker thread writes into it.
	 */
	private Map<String, String> map;
	private String appName = null;


	/**
	 * state 1 loads the selected icon and color for index, and state 0 loads the normal icon but
	 * colors view[mCurrentIndex]. bottomBarItemClick passes mCurrentIndex as index for state 0, so
	 * both name the same tab.
	 */
	private void setButtonState(int index, int state) {

		Drawable drawable = null;
		if (state == 0) {
			drawable = getResources().getDrawable(mBottomImageNormal[index]);
			view[mCurrentIndex].setTextColor(getResources().getColor(R.color.bottom_bar_textcolor_normal));
		} else if (state == 1) {
			drawable = getResources().getDrawable(mBottomImageSelected[index]);
			view[index].setTextColor(getResources().getColor(R.color.bottom_bar_textcolor_selected));
		}

		// 此为调整图片的大小，根据屏幕的大小进行调整
		drawable.setBounds(0, (int) (view[index].getHeight() * 0.1f), Constant.dip2px(MainActivity.this, 35),
				Constant.dip2px(MainActivity.this, 37));
		// Only the top compound drawable is set, so any left, right or bottom drawable on the tab
		// is cleared.
		view[index].setCompoundDrawables(null, drawable, null, null);
	}

	// 不保存实例状态
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// When the launch only brought an existing task to the front, this new instance closes at
		// once and the running one stays.
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			finish();
			return;
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// 透明状态栏
			setTranslucentStatus(true);
			// 创建状态栏的管理实例
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			// 激活状态栏设置
			tintManager.setStatusBarTintEnabled(true);
			// 设置状态栏颜色
			tintManager.setStatusBarTintResource(R.color.top_bar_textcolor_normal);
		}
		setContentView(R.layout.activity_home);
		initView();
		// Started after initView, which creates the map this thread writes to.
		new Thread(platformRun).start();
		setDefaultFragment();
		view[0] = mBottomLoan;
		view[1] = mBottomPersonal;

	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	@Override
	public void onResume() {
		super.onResume();

		MobclickAgent.onResume(this); // 统计时长

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Every new intent puts a fresh LoanFragment into the container in place of what was
		// shown. The loan tab is selected first, and the fragments that replace removes are
		// dropped so the personal tab makes new ones.
		bottomBarItemClick(0);
		setDefaultFragment();
		personalFragment = null;
		loginFragment = null;
	}

	private void initView() {

		// 下方导航栏
		mBottomLoan = (TextView) findViewById(R.id.bottom_loan);
		mBottomPersonal = (TextView) findViewById(R.id.bottom_personal);


	
		map = new HashMap<String, String>();
	}

	/**
	 * Maps the two bottom bar ids to tab 0 or 1; any other id is ignored.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bottom_loan:
			bottomBarItemClick(0);
			break;
		case R.id.bottom_personal:
			bottomBarItemClick(1);
			break;
		}
	}

	/**
	 * 设置默认页
	 */
	public void setDefaultFragment() {
		FragmentManager fm = getFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		// A new LoanFragment replaces whatever the container holds, and the reference to the
		// previous one is dropped.
		loanFragment= new LoanFragment();
		transaction.replace(R.id.home_fragment, loanFragment);
		transaction.commitAllowingStateLoss();
	}

	// 初始化时对下方的tab进行调节
	public void initBottomBarItem(TextView[] textview) {
		// Takes each view's current top drawable (index 1 of getCompoundDrawables) and resizes it.
		// The top offset is a tenth of the view height, so a 48 px tab gives an offset of 4, while
		// an unmeasured view gives 0.
		int i = 0;
		while (i < textview.length) {
			Drawable[] drawables = textview[i].getCompoundDrawables();
			drawables[1].setBounds(0, (int) (textview[i].getHeight() * 0.1f), Constant.dip2px(MainActivity.this, 35),
					Constant.dip2px(MainActivity.this, 37));
			textview[i].setCompoundDrawables(null, drawables[1], null, null);
			i++;
		}
	}

	// 切换fragment
	public void bottomBarItemClick(int index) {
		// Tapping the tab that is already selected does nothing.
		if (index != mCurrentIndex) {
			// The icons change before mCurrentIndex is updated at the end, so setButtonState still
			// sees the old tab as current.
			setButtonState(index, 1);
			setButtonState(mCurrentIndex, 0);
			// 开启事务
			FragmentManager fm = getFragmentManager();
			FragmentTransaction transaction = fm.beginTransaction();
			// 隐藏所有fragment
			hideFragment(transaction);

			switch (index) {
			case 0:
				if (loanFragment == null) {
					loanFragment = new LoanFragment();
					transaction.add(R.id.home_fragment, loanFragment);
				} else {
					// 如果此Fragment不是第一次创建则直接显示即可
					transaction.show(loanFragment);
				}
				break;

			case 1:

				sp = new SharePreference(this);
				isLogin = sp.getState();

				// When getState returns false, setState is called and the personal fragment is
				// shown; when it returns true, the login fragment is shown.
				if(!isLogin){

					sp.setState();

					// 显示个人中心页面
					if (personalFragment == null) {
						personalFragment= new PersonalFragment();
						transaction.add(R.id.home_fragment, personalFragment);
					} else {
						// 如果此Fragment不是第一次创建则直接显示即可
						transaction.show(personalFragment);
					}

				}else {
					// 显示登录页面，登录成功后切换到个人中心
					if (loginFragment == null) {
						loginFragment = new LoginFragment();

						// The listener runs later, when login succeeds, with its own transaction
						// that adds or shows personalFragment and hides loginFragment.
						// mCurrentIndex stays 1, which still matches this tab.
						loginFragment.setOnLoginSuccessListener(new LoginSuccessListener() {

							@Override
							public void successed() {
								FragmentManager fm = getFragmentManager();
								FragmentTransaction transaction = fm.beginTransaction();
								if(personalFragment == null){
									personalFragment = new PersonalFragment();
									transaction.add(R.id.home_fragment, personalFragment);
									transaction.hide(loginFragment);
								}else{
									transaction.show(personalFragment);
									transaction.hide(loginFragment);
								}
								transaction.commitAllowingStateLoss();
							}
						});
						transaction.add(R.id.home_fragment,loginFragment);
					} else {
						// 如果此Fragment不是第一次创建则直接显示即可
						transaction.show(loginFragment);
					}

				}


				break;
			}
			// commitAllowingStateLoss lets the switch go through even after state has been saved,
			// and onSaveInstanceState stores nothing anyway.
			transaction.commitAllowingStateLoss();
			mCurrentIndex = index;
		}
	}

	// fragment隐藏所有
	public void hideFragment(FragmentTransaction ft) {

		// Only fragments that already exist are hidden; null references are skipped.
		if (loanFragment != null) {
			ft.hide(loanFragment);
		}


		if (personalFragment != null) {
			ft.hide(personalFragment);
		}

		if (loginFragment != null) {
			ft.hide(loginFragment);
		}
	}

	/**
	 * 平台存储的信息 String.split(extra)
	 */
	Runnable platformRun = new Runnable() {

		@Override
		public void run() {

			platformRequest();



		}

	};

	/**
	 * Posts a request with no body and returns true only when the JSON status is 200 and every
	 * line of extra parses. Each CRLF-separated line is split at its last colon into value and
	 * key, so "abc:xyz" stores key "xyz" with value "abc". A line without a colon throws, and the
	 * catch stops the parse there.
	 */
	private boolean platformRequest() {
		boolean isReceiveSucceed = false;

			/*
			 * 创建httpcClient对象
			 */

			HttpClient httpClient = new DefaultHttpClient();
			/*
			 * 创建post请求
			 */

			HttpPost httpRequest = new HttpPost(
					"https://app.example/api/shuing/platform");

			try {

				/*
				 * 发送请求到服务器
				 */

				HttpResponse httpResponse = httpClient.execute(httpRequest);

				/*
				 * 判断返回状态是否为200OK
				 */
				if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					/*
					 * 取得返回的字符串
					 */

					String result = EntityUtils.toString(httpResponse.getEntity());
					JSONObject json = new JSONObject(result);

					int status = json.getInt("status");

					if (status == 200) {
						// data is read twice, as text for logging and as an object to reach extra;
						// if data is not an object, that throws.
						String enties = json.getString("data");

					    JSONObject data = json.getJSONObject("data");
						String extra = data.getString("extra");
						Log.v("==", enties + "");
						Log.v("==", data + "");
						Log.v("==", extra + "");
						String[] lines = extra.split("\r\n");
						Log.v("==", lines + "");
						for (int i = 0; i < lines.length; i++){
							map.put(lines[i].substring(lines[i].lastIndexOf(":")+1,lines[i].length()),lines[i].substring(0,lines[i].lastIndexOf(":")));
							Log.v("==", map + "");
							// After each line, the value under one fixed key is looked up and
							// written to "borrowdata" as appName. The final write holds that key's
							// value once all lines are stored, or null if the key never appeared.
							appName=map.get("借你花");
							SharedPreferences sharedata = getSharedPreferences("borrowdata", MODE_PRIVATE);
							SharedPreferences.Editor editor = sharedata.edit();
							editor.putString("appName", appName);
							editor.commit();
						}
						isReceiveSucceed = true;
					    System.out.print("成功");

						Log.v("==", "成功");

					} else if (status == 400) {

						Looper.prepare();

						Log.v("==", "失败");

						Looper.myLooper().quitSafely();
						Looper.loop();

					} else if (status == 403) {
						Looper.prepare();
						Log.v("==", "非法参数");
						Looper.myLooper().quitSafely();
						Looper.loop();

					}

				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		return isReceiveSucceed;

	}


	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Runs on every gain or loss of focus, once the bar has been laid out, so the icons are
		// sized from real view heights.
		initBottomBarItem(view); // 执行拉伸图片的操作
	}
}
