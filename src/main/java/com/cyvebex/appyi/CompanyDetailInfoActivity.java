/*
 * Shows one loan product fetched by the "id" extra, lets the user edit an amount and pick a term,
 * and on submit either opens the login screen or sends an application and opens the company page.
 * getDetailData fills the product fields from the first record of the response. The term picker,
 * the submit button and applyRun all read those fields later, so until the response arrives they
 * hold null. The term choices come from a comma-separated limit string whose last element is
 * appended to each other element. Window dimming is shared state: opening the picker lowers alpha
 * to 0.3, and dismissal, item clicks, popup buttons and unhandled touches set it back to 1.
 */
package com.cyvebex.appyi;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.Editable;
import android.text.Selection;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.util.Util;
import com.cyvebex.appyi.adapter.TermListAdapter;
import com.cyvebex.appyi.okhttputils.CallBackUtil;
import com.cyvebex.appyi.okhttputils.OkhttpUtil;
import com.cyvebex.appyi.userInfo.HttpClassBean;
import com.cyvebex.appyi.userInfo.StyleItem;
import com.cyvebex.appyi.userInfo.User;
import com.cyvebex.appyi.view.Fragment_dialog;
import com.google.gson.Gson;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class CompanyDetailInfoActivity extends Activity{
	private EditText amountEdit, termEdit;
	private Button subBtn;//提交申请按钮
	private ImageView backBtn, logoImg, img_iv;
	private Fragment_dialog menuWindow;// 弹出列表框
	private TermListAdapter adapter;
	private ListView lv, lv_limit;
	private AlertDialog dlg = null;
	private SharePreference sp;
	TextView mCancleBtn = null;
	private RelativeLayout rl, detail_item_one;
	private TextView time_tv, nameTv, moneyRangeTv, rateTv, timeRangeTv, loanTimeTv, applyTv, informationTv;
	private ImageButton imgBtn1;//时间选择
	private boolean isLogin;
	/**
	 * Product fields stay null until getDetailData's response assigns them; pid is the record id
	 * turned into a string.
	 */
	private String loanName, scope, loanrate, loanlimit, loantime, apply, information, limits
			, loanIcon, url, amount, pid, uID;
	private String mobile;
	/**
	 * loanlimit split on commas. The last element is a suffix, not a choice: "3,6,12,M" gives
	 * {"3","6","12","M"}.
	 */
	private String[] loanLimitArr;
	private ArrayList<String> arrayLimitList;
	private ArrayList<StyleItem> arrayList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Translucent status bar and the tint manager's colored backing are applied only on KitKat
		// and later.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			// 使用颜色资源
			tintManager.setStatusBarTintResource(R.color.top_bar_textcolor_normal);
		}
		setContentView(R.layout.activity_company_detail_info);
		initView();
		// The request is asynchronous, so the sizing and listeners below are set up before any
		// product data exists.
		getDetailData();
		int screenWidth = Configure.getScreenWidth(this);
		ViewGroup.LayoutParams p = amountEdit.getLayoutParams();
		// Integer math on the screen width: at 1080 px the edits become 360 wide and 83 high (1080
		// / 13 = 83.07, truncated).
		p.width = screenWidth * 1 / 3;
		p.height = screenWidth * 1 / 13;
		amountEdit.setLayoutParams(p);
		// Both edits get the same LayoutParams instance, so a later change to p resizes both.
		termEdit.setLayoutParams(p);
		img_iv.setOnClickListener(new View.OnClickListener() {
			private ListView listView;
			private String[] s;

			@Override
			public void onClick(View view) {
				if (isSoftShowing()) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					//隐藏软键盘
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}
				// A fresh list on each click keeps entries from piling up across openings.
				arrayList = new ArrayList<>();
				// Before the details response arrives loanLimitArr is null, so the click does
				// nothing.
				if (loanLimitArr == null || loanLimitArr.length == 0){
					return;
				}
				// Stops before the last element. Each item's mName ends up as that element plus
				// the suffix, so "3,6,12,M" gives the items "3M", "6M" and "12M".
				for (int i = 0; i < loanLimitArr.length - 1; i++){
					StyleItem item = new StyleItem();
					StringBuffer s1 = new StringBuffer(loanLimitArr[i]);
					StringBuffer s2 = new StringBuffer(loanLimitArr[loanLimitArr.length - 1]);
					s1.append(s2);
					s = new String[loanLimitArr.length - 1];
					for (int j = 0; j < loanLimitArr.length - 1; j++) {
						s[j] = s1.toString();
						item.mName = s[j];
					}
					arrayList.add(item);
				}
				menuWindow = new Fragment_dialog(CompanyDetailInfoActivity.this, arrayList, itemsOnClick);
				// The list is looked up inside the popup's content view by loan_term_list, not in
				// the activity layout.
				listView = (ListView) menuWindow.getContentView().findViewById(R.id.loan_term_list);
				menuWindow.showAtLocation((View) findViewById(R.id.detail_rl), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				// Dims the window to 30% while the popup is open. Every way the popup closes must
				// call setBackgroundAlpha(1f) again.
				setBackgroundAlpha(0.3f);
				// 选中期限后填入期限输入框并关闭弹窗
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
						// Position maps straight to a loanLimitArr index because the items were
						// built in array order: position 1 gives "6" + "M" = "6M".
						termEdit.setText(loanLimitArr[position] + loanLimitArr[loanLimitArr.length - 1]);
						menuWindow.dismiss();
						setBackgroundAlpha(1f);
					}
				});
				// Covers closings that bypass the item click, such as outside touches or the
				// popup's own buttons.
				menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						setBackgroundAlpha(1f);
					}
				});
			}
		});
		// 点击时获取焦点并显示光标
		amountEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Turns focus back on at click time, so the cursor shows only after the user taps
				// the field.
				amountEdit.setFocusable(true);
				amountEdit.setFocusableInTouchMode(true);
				amountEdit.requestFocus();
				amountEdit.setCursorVisible(true);
			}
		});
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Keeps the keyboard closed when the screen first opens, even though amountEdit can take focus.
		imm.hideSoftInputFromWindow(rl.getWindowToken(), 0);//强制隐藏键盘
		backBtn.setOnClickListener(mGoBack);
		subBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("url", url);
				bundle.putString("loanName", loanName);
				// When getState() is true the login screen opens with no extras. Otherwise the
				// application request starts on its own thread and CompanyInfoActivity opens with
				// url and loanName.
				sp = new SharePreference(CompanyDetailInfoActivity.this);
				isLogin = sp.getState();
				if (isLogin){
					intent.setClass(CompanyDetailInfoActivity.this, LoginActivity.class);
				}else{
					//申请
					new Thread(applyRun).start();
					// The new screen starts at once and does not wait for the application request
					// to finish.
					intent.setClass(CompanyDetailInfoActivity.this, CompanyInfoActivity.class);
					intent.putExtras(bundle);
				}
				startActivity(intent);
			}
		});
		// Places the cursor after whatever text amountEdit holds now; an empty field gives
		// position 0.
		setSelectionEnd(amountEdit);
	}

	private void initView(){
		backBtn = (ImageView) findViewById(R.id.loan_list_back_btn);
		amountEdit = (EditText) findViewById(R.id.com_detail_money);
		termEdit = (EditText) findViewById(R.id.com_detail_time);
		imgBtn1 = (ImageButton) findViewById(R.id.select_time_range);
		subBtn = (Button) findViewById(R.id.submit_application);
		rl = (RelativeLayout) findViewById(R.id.layout1);
		time_tv = (TextView) findViewById(R.id.time_tv);//借款期限
		logoImg = (ImageView) findViewById(R.id.com_detail_logo);//借款图片
		nameTv = (TextView) findViewById(R.id.com_detail_name);//公司名
		moneyRangeTv = (TextView) findViewById(R.id.detail_money_range);//额度范围
		rateTv = (TextView) findViewById(R.id.detail_rate);//参考利率
		timeRangeTv = (TextView) findViewById(R.id.detail_time_range);//期限范围
		loanTimeTv = (TextView) findViewById(R.id.detail_lastest_time);//放款时间
		applyTv = (TextView) findViewById(R.id.apply_con);//申请要求
		informationTv = (TextView) findViewById(R.id.some_thing);//其他
		img_iv = (ImageView) findViewById(R.id.img_iv);
		// Created empty here and not filled anywhere in this class.
		arrayLimitList = new ArrayList<>();
		detail_item_one = (RelativeLayout) findViewById(R.id.r_layout1);
		// Sizes the top banner block; see setBannerImageView.
		setBannerImageView(detail_item_one);
	}

	/**
	 * 触摸时恢复背景透明度
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Log.d("==", "点击了！！！！！！！");
		// Any touch that no child view consumes resets alpha, so the window does not stay dimmed.
		setBackgroundAlpha(1.0f);
		return super.onTouchEvent(event);
	}

	public void setBackgroundAlpha(float f) {
		// 设置背景阴影
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		// This is the activity window's own alpha, so 0.3 makes its whole content see-through.
		lp.alpha = f;
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		this.getWindow().setAttributes(lp);
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			// Sets or clears only the translucent-status bit and leaves the other window flags as
			// they are.
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng's session timing needs onResume and onPause paired on every screen that reports.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Glide.with must be called on the main thread, hence the check. It pauses requests held
		// by the application-level Glide manager.
		if (Util.isOnMainThread()) {
			Glide.with(getApplicationContext()).pauseRequests();
		}
	}

	public static void setSelectionEnd(EditText editText){
		Editable able = editText.getText();
		// Length of the current text, so the cursor goes after the last character.
		int position = able.length();
		Selection.setSelection(able, position);
	}

	/**
	 * 点击返回的点击事件
	 */
	public View.OnClickListener mGoBack = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Closes the keyboard first so it does not stay open over the previous screen.
			if (isSoftShowing()) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				//隐藏软键盘
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

			}
			finish();
		}
	};

	private void getDetailData(){
		String str = "https://www.lender.example/api/product/details/id";
		Bundle con = getIntent().getExtras();
		// The intent must carry extras, or con is null and this call throws. A missing "id" yields
		// null, which is appended as the text "null".
		String id = con.getString("id");
		StringBuffer sb = new StringBuffer();
		sb.append("/");
		sb.append(id);
		// Base path plus "/" plus the id; id 42 gives ".../details/id/42".
		String urlTotal = str + sb.toString();
		OkhttpUtil.okHttpGet(urlTotal, new CallBackUtil.CallBackString() {
			@Override
			public void onFailure(Call call, Exception e) {
				// Failures are only logged, so every field and view keeps its empty state.
				Log.v("OkHttp请求失败=","" + e );
			}
			@Override
			public void onResponse(String response) {
				Log.v("OkHttp请求成功=","" + response );
				Gson gson = new Gson();
				// Gson returns null for an empty body, which the check below skips.
				HttpClassBean httpClassBean = gson.fromJson(response, HttpClassBean.class);
				if (httpClassBean != null){
					if (httpClassBean.getStatus() == 200 ){
						// Only the first data record is used; an empty data list throws here.
						User user = httpClassBean.getData().get(0);
							loanName = user.getLoaname();
							scope = user.getScope();
							loanrate = user.getLoanrate();
							loanlimit = user.getLoanlimit();
							Log.v("===", "" + loanlimit.split(",").length);
							// A limit string with no comma gives a one-element array, which is
							// then both the only choice and the suffix.
							loanLimitArr = loanlimit.split(",");
							loantime = user.getLoantime();
							apply = user.getApply();
							information = user.getInformation();
							limits = user.getLimits();
							loanIcon = user.getUpload();
							amount = user.getAmount();
							url = user.getUrl();
							pid = String.valueOf(user.getId());

							Log.v("OkHttp请求成功=","" + user );
							Log.v("OkHttp请求成功=","" + amount );

							String str1 = "";
							// A non-empty icon value must have at least four characters, or
							// substring throws.
							if(!"".equals(loanIcon)) {
								str1 = loanIcon.substring(0, 4);
							}
							if(!str1.equals("http")){
								StringBuffer sb = new StringBuffer(loanIcon);
								sb.insert(0, "http://");
								loanIcon = sb.toString();
							}
							// The Glide load is posted to the UI thread rather than started in the
							// callback directly.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// Loads a 10%-size thumbnail first, applies
									// GlideRoundTransform with 5, and caches the source data on
									// disk.
									Glide.with(CompanyDetailInfoActivity.this)
											.load(loanIcon)
											.thumbnail(0.1f)
											.transform(new GlideRoundTransform(CompanyDetailInfoActivity.this, 5))
											.diskCacheStrategy(DiskCacheStrategy.SOURCE)
											.into(logoImg);
								}
							});
							nameTv.setText(loanName);
							moneyRangeTv.setText("额度范围: " + scope);
							rateTv.setText("参考利率: " + loanrate);
							timeRangeTv.setText("期限范围: " + limits);
							loanTimeTv.setText("放款时间: " + loantime);
							applyTv.setText(apply);
							informationTv.setText(information);
							// Prefills the amount with the product's amount; the user may
							// overwrite it before submitting.
							amountEdit.setText(amount);
							// The default term is the first choice plus the suffix, for example
							// "3M".
							termEdit.setText(loanLimitArr[0] + loanLimitArr[loanLimitArr.length - 1]);
						}else if (httpClassBean.getStatus() == 400 ){
							// Statuses 400, 401 and 403 show a toast; any other non-200 status is
							// ignored without notice.
							Toast.makeText(CompanyDetailInfoActivity.this, "没有新数据了", Toast.LENGTH_SHORT).show();
						}else if (httpClassBean.getStatus() == 401){
							Toast.makeText(CompanyDetailInfoActivity.this, "数据不合法", Toast.LENGTH_SHORT).show();
						}else if (httpClassBean.getStatus() == 403){
							Toast.makeText(CompanyDetailInfoActivity.this, "非法参数", Toast.LENGTH_SHORT).show();
						}
					}
				}
		});
	}

	/**
	 * Builds the application from the "borrowdata" preferences (with default strings when keys are
	 * missing), the current text of both edits, and pid, loanName and loantime from the details
	 * response.
	 */
	Runnable applyRun = new Runnable() {// 申请
		@Override
		public void run() {
			SharedPreferences mSharedPreferences = getSharedPreferences("borrowdata", Activity.MODE_PRIVATE);
			mobile = mSharedPreferences.getString("mobile", "defaultmobile");
			uID = mSharedPreferences.getString("uID", "defaultuID");
			String limit_time = termEdit.getText().toString();
			String limit_amount = amountEdit.getText().toString();
			applyRequest(uID, pid, mobile, loanName, limit_amount, limit_time, loantime);
		}
	};

	/**
	 * Posts the fields as a UTF-8 form; the JSON "status" in the reply only chooses which log line
	 * is written.
	 */
	private boolean applyRequest(String uid, String pid, String mobile, String loaname, String amount, String loanlimit, String loantime){
		boolean isReceiveSucceed = false;
		HttpPost httpRequest = new HttpPost("https://www.lender.example/api/user/apption");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uid", uid));
		params.add(new BasicNameValuePair("pid", pid));
		params.add(new BasicNameValuePair("mobile", mobile));
		params.add(new BasicNameValuePair("loaname", loaname));
		params.add(new BasicNameValuePair("aumont", amount));
		params.add(new BasicNameValuePair("loanlimit", loanlimit));
		params.add(new BasicNameValuePair("loantime", loantime));
		// The form field has the constant value "qtbk".
		params.add(new BasicNameValuePair("form", "qtbk"));
		try {
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);
			// Only HTTP 200 replies are parsed; any other code ends the method without logging.
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String result = EntityUtils.toString(httpResponse.getEntity());
				JSONObject jsObject = new JSONObject(result);
				int status = jsObject.getInt("status");
				if (status == 200) {//申请成功
					System.out.print("成功");
					Log.v("==","申请成功");
				} else if (status == 400) {//申请失败
					// The looper is told to quit before loop(), so loop() returns and this worker
					// thread ends. Each click starts a new thread, so prepare() is never called
					// twice on the same thread.
					Looper.prepare();
					Log.v("==","申请失败");
					Looper.myLooper().quitSafely();
					Looper.loop();
				} else if (status == 40001) {//已经申请过
					Looper.prepare();
					Log.v("==","你已经申请过了");
					Looper.myLooper().quitSafely();
					Looper.loop();
				} else if (status == 401) {//数据不合法
					Looper.prepare();
					Log.v("==","数据不合法");
					Looper.myLooper().quitSafely();
					Looper.loop();
				} else if (status == 403) {
					Looper.prepare();
					Log.v("==","非法参数");
					Looper.myLooper().quitSafely();
					Looper.loop();
				}
			}
		} catch (Exception e) {
			// Network, parse and JSON key errors all land here and are only printed.
			e.printStackTrace();
		}
		return isReceiveSucceed;
	}

	/**
	 * 为弹出窗口fragment设置监听
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Every button in the popup closes it, and both branches restore full opacity the same
			// way.
			menuWindow.dismiss();
			switch (v.getId()) {
				case R.id.anim_cancel:
					setBackgroundAlpha(1f);
					break;
				default:
					setBackgroundAlpha(1f);
					break;
			}

		}

	};

	/**
	 * 判断软键盘是否显示
	 */
	private boolean isSoftShowing() {
		//获取当屏幕内容的高度
		int screenHeight = this.getWindow().getDecorView().getHeight();
		//获取View可见区域的bottom
		Rect rect = new Rect();
		//DecorView即为activity的顶级view
		this.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		//考虑到虚拟导航栏的情况（虚拟导航栏情况下：screenHeight = rect.bottom + 虚拟导航栏高度）
		return screenHeight - rect.bottom - getSoftButtonsBarHeight()!= 0;

	}

	/**
	 * 底部虚拟按键栏的高度
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	private int getSoftButtonsBarHeight() {
		// Gives the height of an on-screen navigation bar. isSoftShowing subtracts it so the bar
		// alone is not taken for an open keyboard.
		DisplayMetrics metrics = new DisplayMetrics();
		//这个方法获取可能不是真实屏幕的高度
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// heightPixels from getMetrics leaves out system decorations such as the navigation bar.
		int usableHeight = metrics.heightPixels;
		//获取当前屏幕的真实高度
		getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
		int realHeight = metrics.heightPixels;
		// For example a real height of 1920 and a usable height of 1794 give 126; with no
		// on-screen bar the two match and the result is 0.
		if (realHeight > usableHeight) return realHeight - usableHeight;
		else return 0;
	}

	private void setBannerImageView(final RelativeLayout layout) {
		int screenWidth = Configure.getScreenWidth(this);
		int screenHeight = Configure.getScreenHeight(this);
		ViewGroup.LayoutParams p = layout.getLayoutParams();
		p.width = screenWidth;
		// Banner height is 16% of screen height, truncated: 1920 gives 307.
		p.height = (int) (screenHeight * 0.16);
		// Width and height are set on p at once, but the params are only applied after the next
		// layout pass.
		layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				layout.setLayoutParams(p);//当获取到banner宽高后才去设置宽高
				// Removing itself makes the listener run once, so later layout passes do not
				// reapply the params.
				layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}
		});
	}
}
