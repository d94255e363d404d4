/*
 * Signs a user in with a phone number and an SMS code. Tapping the code button checks the number,
 * reads the device id and starts a worker thread that posts both to the server. On a 200 status,
 * mCountHandler counts the button down from 60, and isCodeRequested together with countSeconds
 * refuse a second request until that ends. Tapping login stores the number in the "borrowdata"
 * preferences and posts number, device id and code on another thread. A 200 reply marks the user
 * logged in, saves the returned user id and closes the screen, while error statuses are reported
 * as toasts from the worker threads.
 */
package com.cyvebex.appyi;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class LoginActivity extends Activity {

    private ImageView backBtn;

    /**
     * mobile, regcode and code hold the inputs as last read by a click handler; the worker
     * Runnables read them from these fields instead of taking arguments, so each handler must set
     * them before starting its thread.
     */
    private String mobile;
    private String regcode;
    private String code;
    /**
     * User id parsed from the login reply, saved to preferences only when the reply status is 200.
     */
    private String uID;

  private EditText mPhone;
    private EditText mCode;
    private Button mVerBtn;
    private Button mLoginBtn;

    private SharePreference sp;

    public static Map<String, Long> map;

    /**
     * 当前上下文
     */
    private Context mContext;
    /**
     * 用来计算重新获得验证码的时间
     */
    private int countSeconds = 60;
    /**
     * True from a code request until its countdown ends or the request fails.
     */
    private volatile boolean isCodeRequested = false;

    /**
     * 计时Handler
     */
    private Handler mCountHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Each message is one tick: while countSeconds is positive it drops by one, the button
            // shows what is left and the next tick is queued a second later. Starting from 60, the
            // first tick shows 59 and the sixtieth shows 0; the tick after that restores the
            // button.
            if(countSeconds > 0){
                --countSeconds;
                mVerBtn.setText(countSeconds + "后重新获取");
                mCountHandler.sendEmptyMessageDelayed(0, 1000);
            }else{
                // Resetting to 60 and clearing isCodeRequested re-enables the request button.
                countSeconds = 60;
                isCodeRequested = false;
                mVerBtn.setText("获取验证码");
            }
        }

    };

    /**
     * 发送验证码到联网线程
     */
    Runnable receiveVerCodeRun = new Runnable() {

        @Override
        public void run() {

            // Toasts are shown from this worker thread, and Toast needs a Looper on the calling
            // thread, so one is prepared around the request and quit once it is answered.
            Looper.prepare();
            // mobile and regcode are read from the fields the click handler set just before
            // starting this thread. A failed request frees the button for another try.
            if (!receiveVerCode(mobile, regcode, "https://app.example/api/user/getcode")) {
                isCodeRequested = false;
            }
            // quitSafely is called before loop, so loop handles only the messages already due and
            // then returns, letting the thread end instead of waiting forever.
            Looper.myLooper().quitSafely();
            Looper.loop();

        }

    };



    Runnable loginRun = new Runnable() {

        @Override
        public void run() {
            // Same Looper setup as the code request, because loginRequest also shows toasts from
            // this thread.
            Looper.prepare();
            // regcode here is the device id the login handler read just before starting this
            // thread, and the result of the request is not used.
            loginRequest(mobile, regcode, code, "https://app.example/api/user/register");
            Looper.myLooper().quitSafely();
            Looper.loop();
        }

    };

    /**
     * 返回上一界面
     */
    public View.OnClickListener mGoBack = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            finish();

        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for the toast that checkMobile raises on a wrongly sized number.
        mContext = this;

        // The tinted, translucent status bar is set up only on KitKat and later, where
        // FLAG_TRANSLUCENT_STATUS exists.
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

        setContentView(R.layout.activity_login);

        // initView must follow setContentView so findViewById finds the views, and clickEvents
        // must follow initView because it attaches listeners to the fields that initView fills.
        initView();

        clickEvents();
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        // Sets or clears only the translucent-status bit and leaves the other window flags as they
        // were.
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
        MobclickAgent.onResume(this);       //统计时长
    }
    @Override
    public void onPause() {
        super.onPause();
        // Paired with the call in onResume, so the analytics session time stops while the screen
        // is not in front.
        MobclickAgent.onPause(this);
    }

    private void clickEvents() {
        mVerBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // A value of 60 with no request under way means no countdown is running. Anything
                // else means a code was requested less than a minute ago.
                if(countSeconds == 60 && !isCodeRequested){
                    //验证码等待时间1分钟倒计时
                    //判断手机号是否正确
                    mobile = mPhone.getText().toString();
                    Log.e("tag", "mobile=="+mobile);
                    // The device id is sent as regcode; both request methods make no network call
                    // when it is null or empty, and for a code request the button is then freed
                    // again.
                    TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                   regcode = tm.getDeviceId();
                    // checkMobile shows its own toast on a bad number, so a failed check leaves
                    // the button idle with no thread started.
                    if (checkMobile(mobile)) {

                        // Set before the thread starts, so a second tap while the request is in
                        // flight is refused even though countSeconds is still 60.
                        isCodeRequested = true;
                        //开启请求验证码的进程
                        new Thread(receiveVerCodeRun).start();

                    }


                }else{
                    // Shown both during the countdown and while an earlier code request is still
                    // waiting for its reply.
                    Toast.makeText(LoginActivity.this, "请1分钟之后再发送", Toast.LENGTH_SHORT).show();
                }

            }
        });

        mLoginBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
               regcode = tm.getDeviceId();
                mobile = mPhone.getText().toString();
                code=  mCode.getText().toString();
                // Only the number's length is checked here; an empty code is caught later in
                // loginRequest, which then sends nothing.
                if (!checkMobile(mobile)) {
                    return;
                }

                // The number is saved before the request, so it stays stored even when login then
                // fails.
                SharedPreferences sharedata = getSharedPreferences("borrowdata", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedata.edit();
                editor.putString("mobile", mobile);
                editor.commit();
                //开启登录请求的线程
                new Thread(loginRun).start();
            }
        });






       backBtn.setOnClickListener(mGoBack);

    }
    /**
     * 初始化界面
     */
    public void initView(){
        mVerBtn = (Button) findViewById(R.id.ver_btn_ac); //验证码lin1_btn
        mLoginBtn = (Button) findViewById(R.id.login_btn_ac); //登陆按钮lin1_btn


        mPhone = (EditText) findViewById(R.id.et_phone_ac);
        mCode = (EditText) findViewById(R.id.et_verification_code_ac);
        backBtn=(ImageView)findViewById(R.id.ac_back_btn);
    }


    /**
     * 检查手机号是否符合规则
     * @param mobile
     * @return true 合规,fasle 不合规
     */
    private boolean checkMobile(String mobile){

        // Accepts any string of exactly 11 characters, digits or not. For example "13800000000"
        // passes, while the 10-character "1380000000" gets the second toast; the regex in
        // isMobileNO is not used here.
        if("".equals(mobile)){
            Log.v("==", "mobile="+mobile);
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_LONG).show();

            return false;
        }else if(mobile.length()== 11){
            Log.v("==", "输入了正确的手机号");
            return true;
        }else{
            Toast.makeText(mContext, "请输入正确的手机号", Toast.LENGTH_LONG).show();
            return false;
        }

    }


    /*
     * 正则表达式判断手机号码格式
     */

    public static boolean isMobileNO(String tel){
        // Matches an optional 0, 86 or 17951 prefix, then a listed 13x, 14x, 15x, 17x or 18x
        // block, then eight digits. For example 8613912345678 matches, and 12345678901 fails
        // because 12 is not a listed start.
        Pattern p = Pattern
                .compile("^(0|86|17951)?(13[0-9]|15[012356789]|17[0-9]|18[0-9]|14[0-9])[0-9]{8}$");
        Matcher m = p.matcher(tel);
        // matches is evaluated twice, once for the printout and once for the result, and both give
        // the same answer.
        System.out.println(m.matches()+"---");
        return m.matches();
    }

    /**
     * 开始计时
     */
    private void startCountBack(){
        // Posted to the UI thread because the request worker calls it. mCountHandler was created
        // with the activity on the main thread, so its ticks also run there. The button first
        // shows 60, and the first message drops it to 59 at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mVerBtn.setText(countSeconds + "");
                mCountHandler.sendEmptyMessage(0);
            }
        });

    }

    /**
     * 请求服务器发送短信验证码
     * @param mobile 手机号
     * @param connectUrl post的url地址
     */
    private boolean receiveVerCode(String mobile, String regcode, String connectUrl) {
        // Returns true only when the HTTP status is 200 and the JSON status is 200, after the
        // countdown has started. Empty inputs, other statuses and exceptions all return false, so
        // receiveVerCodeRun clears isCodeRequested.
        boolean isReceiveSucceed = false;

        System.out.println("mobile:"+mobile);

        if (mobile != null && !"".equals(mobile) && regcode != null && !"".equals(regcode)) {  //非空判断

            //新建HttpPost对象
            HttpPost httpRequest = new HttpPost(connectUrl);

            //Post运作传送变量必须用NameValuePair[]数组储存
            List params = new ArrayList();
            params.add(new BasicNameValuePair("mobile", mobile));
            params.add(new BasicNameValuePair("regcode", regcode));

            try {
                //添加请求参数到request对象
                httpRequest.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
                //发送请求到服务器
                DefaultHttpClient client = new DefaultHttpClient();
                // Blocking network call, which is why it runs on a worker thread: Android refuses
                // network access on the main thread.
                HttpResponse httpResponse = client.execute(httpRequest);


                //如果返回状态为200，则说明请求成功，判断服务器验证是否OK
                if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){

                    //取得返回的String
                    String result = EntityUtils.toString(httpResponse.getEntity());

                    // The body must be a JSON object with an integer status; anything else throws,
                    // the catch below prints it, and the method returns false.
                    JSONObject json = new JSONObject(result);

                    int status = json.getInt("status");

                    // Each listed error status has its own toast; any unlisted status shows
                    // nothing and returns false.
                    if(status == 200){
                       startCountBack();

                        isReceiveSucceed = true;

                    }else if(status == 400){

                        // These toasts rely on the Looper that receiveVerCodeRun prepared on this
                        // worker thread.
                        Toast.makeText(this, "获取验证码失败", Toast.LENGTH_SHORT).show();

                    }else if(status == 40002){

                    	Toast.makeText(this, "该手机号今日短信已达上限", Toast.LENGTH_SHORT).show();
                    	
                    }else if(status == 40001){

                    	Toast.makeText(this, "该设备今日短信已达上限", Toast.LENGTH_SHORT).show();
                    	
                    }else if(status == 40003){

                    	Toast.makeText(this, "请一分钟后再发送短信", Toast.LENGTH_SHORT).show();
                    	
                    }else if(status == 403){
                    	
                    	Toast.makeText(this, "非法参数", Toast.LENGTH_SHORT).show();
                        
                    }else if(status == 401){
                    	
                    	Toast.makeText(this, "数据不合法", Toast.LENGTH_SHORT).show();
                    	
                    }


                }


            } catch (Exception e) {

                e.printStackTrace();

            }

        }


        return isReceiveSucceed;

    }



    /**
     * 登录请求
     * @param mobile 手机号
     * @param regcode 设备号
     * @param code 验证码
     * @param connectUrl post的url地址
     */
    private boolean loginRequest(String mobile, String regcode,String code,String connectUrl) {
        // A request is made only when mobile, regcode and code are all non-empty. The code is sent
        // together with the number and device id it was requested for.
        boolean isReceiveSucceed = false;

        System.out.println("mobile:"+mobile);

        if (mobile != null && !"".equals(mobile) && regcode != null && !"".equals(regcode)&& code != null && !"".equals(code)) {  //非空判断
            //新建HttpPost对象
            HttpPost httpRequest = new HttpPost(connectUrl);

            //Post运作传送变量必须用NameValuePair[]数组储存
            List params = new ArrayList();
            params.add(new BasicNameValuePair("mobile", mobile));
            params.add(new BasicNameValuePair("regcode", regcode));
            params.add(new BasicNameValuePair("code", code));
            // form is sent with the same fixed value on every login.
            params.add(new BasicNameValuePair("form", "qtbk"));



            System.out.print(mobile);
            System.out.print(regcode);
            System.out.print(code);

            try {
                //添加请求参数到request对象
                httpRequest.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
                //发送请求到服务器
                DefaultHttpClient client = new DefaultHttpClient();
                HttpResponse httpResponse = client.execute(httpRequest);


                //如果返回状态为200，则说明请求成功，判断服务器验证是否OK
                if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){

                    //取得返回的String
                    String result = EntityUtils.toString(httpResponse.getEntity());

                    JSONObject json = new JSONObject(result);

                    // getString also returns a nested object as its JSON text, so data reaches the
                    // check below either as object text or as a bare id.
                    String data = json.getString("data");

                    // For object text, the id is whatever lies between the first colon and the
                    // last brace, quotes included; for example {"uid":"42"} gives "42" with its
                    // quotes. An empty data string makes substring(0, 1) throw, which the catch
                    // prints.
                    if(data.substring(0, 1).equals("{")) {
                        //表明有{代表是JOSN
                        uID = data.substring(data.indexOf(":") + 1, data.lastIndexOf("}"));
                    }else{
                        //data:UID
                        uID = data;
                    }

                    // status is read only after data has been parsed, so a reply without a data
                    // field fails before its status is checked.
                    int status = json.getInt("status");

                    if(status == 200){
                        sp = new SharePreference(this);
                        // 登录成功，更改登录状态
                        sp.setState();
                        // The id goes under "uID" in the same "borrowdata" preferences as the
                        // number saved on tap; then finish closes the screen.
                        SharedPreferences sharedata = getSharedPreferences("borrowdata", MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedata.edit();
                        editor.putString("uID", uID);
                        editor.commit();

                        finish();

                    }else if(status == 400){

                        Toast.makeText(this, "登录失败", Toast.LENGTH_SHORT).show();

                    }   else if(status == 40001){

                        Toast.makeText(this, "验证码错误", Toast.LENGTH_SHORT).show();

                    }else if(status == 40002){

                        Toast.makeText(this, "手机已经上线了", Toast.LENGTH_SHORT).show();

                    }else if(status == 403){

                        Toast.makeText(this, "非法参数", Toast.LENGTH_SHORT).show();

                    }else if(status == 401){

                        Toast.makeText(this, "数据不合法", Toast.LENGTH_SHORT).show();

                    }


                }


            } catch (Exception e) {

                e.printStackTrace();

            }

        }


        return isReceiveSucceed;

    }








}
