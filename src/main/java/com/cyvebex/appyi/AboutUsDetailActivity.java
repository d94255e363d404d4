/*
 * Shows an "about" screen whose logo, name and text come from a server. onCreate tints the status
 * bar on KitKat and later, binds the views and starts a worker thread, which makes a blocking HTTP
 * GET and parses the JSON reply. On success the worker stores path, title and content in fields,
 * then posts a runnable that fills the views on the UI thread. Error statuses show a toast from
 * the worker thread. onResume and onPause report to the analytics agent.
 */
package com.cyvebex.appyi;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 
 * 关于我们
 */
public class AboutUsDetailActivity extends Activity{
	private ImageView backBtn;
	private ImageView icon_iv;
	private TextView app_name;
	private TextView app_message;
	/**
	 * Written by the worker thread and read later inside the runnable posted to the UI thread.
	 */
	String path = null;
	String title = null;
	String content = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FLAG_TRANSLUCENT_STATUS exists only from KitKat, so on older devices the bar keeps its
		// default look.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {  
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			// 使用颜色资源
			tintManager.setStatusBarTintResource(R.color.top_bar_textcolor_normal);
        }
		setContentView(R.layout.activity_about_us_detail);
		backBtn = (ImageView) findViewById(R.id.about_us_back_btn);
		icon_iv  = (ImageView) findViewById(R.id.app_logo);
		app_name  = (TextView) findViewById(R.id.app_name);
		app_message  = (TextView) findViewById(R.id.app_message);
		// Views are bound before the thread starts because the posted runnable writes to them.
		new Thread(aboutUsRun).start();
		backBtn.setOnClickListener(mGoBack);
	}
	
	/**
	设置状态栏透明。
	**/
	@TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // OR and AND-NOT change only this bit, so other window flags survive; setAttributes
            // then applies the change.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }
	/**
	 * 线程使用
	 */
	Runnable aboutUsRun = new Runnable() {

		@Override
		public void run() {
			getAboutUs();
		}
	};
	
	//获取关于我们的信息并显示
	private void getAboutUs(){
		HttpClient httpClient = new DefaultHttpClient();
		StringBuffer sb = new StringBuffer();
		String listUrl = "https://www.appserver.example/api/product/abouts";
		// The request URL is the base plus "/form/qtbk".
		sb.append("/");
		sb.append("form");
		sb.append("/");
		sb.append("qtbk");
		listUrl = listUrl+sb.toString();
		HttpGet httpGet = new HttpGet(listUrl);
		try {
			HttpResponse httpResponse = httpClient.execute(httpGet);
			// Any other HTTP status returns without touching the views.
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String result = EntityUtils.toString(httpResponse.getEntity());
				JSONObject json = new JSONObject(result);
				int status = json.getInt("status");
				// This status comes from the JSON body, not from the HTTP status line.
				if (status == 200) {
					//message--data--title,content , path
					JSONObject message = json.getJSONObject("data");
					path	= message.getString("path");
					title  = message.getString("title");
					content = message.getString("content");
					String str ="";
					if(!("".equals(path))){
							str	= path.substring(0, 4);
					}
					if(!(str.equals("http"))){
						StringBuffer pathSb = new StringBuffer(path);
						pathSb.insert(0, "http://");
						path = pathSb.toString();
					}
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Back may have closed the screen while the request ran.
							if (isDestroyed()) {
								return;
							}
							// thumbnail(0.1f) shows a tenth-size preview while the full image
							// loads, and SOURCE caches the downloaded data on disk.
							Glide.with(AboutUsDetailActivity.this).load(path).diskCacheStrategy(DiskCacheStrategy.SOURCE).thumbnail(0.1f).into(icon_iv);
							app_name.setText(title);
							app_message.setText(content);
						}
					});
				}else if(status== 400){
					// Toast needs a Looper on this worker thread. loop() runs what is already queued
					// and returns, since the looper has been told to quit.
					Looper.prepare();
					Toast.makeText(this, "没有新数据了", Toast.LENGTH_SHORT).show();
					Looper.myLooper().quitSafely();
					Looper.loop();
				}else if(status== 401){
					Looper.prepare();
					Toast.makeText(this, "数据不合法", Toast.LENGTH_SHORT).show();
					Looper.myLooper().quitSafely();
					Looper.loop();
				}else if(status== 403){
					Looper.prepare();
					Toast.makeText(this, "非法参数", Toast.LENGTH_SHORT).show();
					Looper.myLooper().quitSafely();
					Looper.loop();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 按钮事件监听器
	 */
	public View.OnClickListener mGoBack = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	public void onResume() {
		super.onResume();
		// These calls are paired with onPause so the analytics library can measure each visible
		// period.
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
