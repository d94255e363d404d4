/*
 * Shows a paged list of loan products for the category id passed in the starting Intent, fetching
 * each page over HTTP and appending its rows to one shared list. onCreate wires the views and
 * loads page 1. It also installs a scroll listener that loads the next page when the list comes to
 * rest at its last row, and a pull-to-refresh listener that resets all paging state and reloads
 * page 1. obtainListView builds the request URL from the extras and the current page. Its callback
 * grows list and arrayItemId together, adds the loading footer once, and on status 400 adds a
 * no-more-data footer once.
 */
package com.cyvebex.appyi;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvebex.appyi.adapter.TopLoanListAdapter;
import com.cyvebex.appyi.okhttputils.CallBackUtil;
import com.cyvebex.appyi.okhttputils.OkhttpUtil;
import com.cyvebex.appyi.userInfo.HttpClassBean;
import com.cyvebex.appyi.userInfo.User;
import com.cyvebex.appyi.view.MyListView;
import com.google.gson.Gson;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class TopLoanActivity extends Activity {

    private MyListView listView;
    /**
     * Rows shown by the adapter; obtainListView appends to it and refresh clears it, and the
     * adapter keeps this same instance.
     */
    private List<User> list;
    private LinearLayout mLoadLayout;
    View footer;
    private LayoutInflater inflater;
    private int loanId[];
    private TopLoanListAdapter adapter;
    /**
     * Per-page scratch arrays, reallocated to the size of each successful response; titleName is
     * read from the Intent extras in obtainListView.
     */
    private String titleName, loaname[], loanrate[], scope[], listImage[];
    /**
     * Page number sent in the URL; starts at 1, is incremented before each scroll load, is
     * decremented on failure and is reset to 1 on refresh.
     */
    private int page = 1;
    private ImageView backBtn;
    /**
     * Product ids as strings, kept in the same order as list so that a row index finds its id.
     */
    private ArrayList<String> arrayItemId;
    /**
     * True while a scroll-triggered load has shown the footer bar; cleared on a 200 response, on
     * failure and on refresh.
     */
    private boolean isLoad = false;
    private int mPosition = 0;
    /**
     * Is 1 until the first status 400 adds the no-more-data footer, then 2, so that footer is
     * added only once per refresh cycle.
     */
    private int times = 1;
    private boolean isLoadOver = false;
    /**
     * Is 0 until the first successful response sets up the loading footer; refresh sets it back to
     * 0.
     */
    private int num = 0;
    private TextView titleTv;
    /**
     * Shared layout params for the no-more-data text; its margins are set each time that footer is
     * built.
     */
    private final LinearLayout.LayoutParams mTipContentLayoutParams
            = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

    //listview的滚动索引
    private int lastItemIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //设置透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);

            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            // 使用颜色资源
            tintManager.setStatusBarTintResource(R.color.top_bar_textcolor_normal);
        }
        // setContentView must come before the findViewById calls below.
        setContentView(R.layout.activity_top_speed_loan);
        inflater = LayoutInflater.from(this);
        //得到listview
        listView = (MyListView) findViewById(R.id.loan_list);
        //返回按钮
        backBtn = (ImageView) findViewById(R.id.loan_list_back_btn);
        //标题控件
        titleTv = (TextView) findViewById(R.id.list_title_name);
        //条目ID列表
        arrayItemId = new ArrayList<String>();
        list = new ArrayList<User>();

        //获取列表数据
        obtainListView();
        //把传递过来的标题name显示在头部标题上
        titleTv.setText(titleName);

        clickEvents();

        //监听listView的滚动
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                synchronized (this) {
                    /*
                     * 判断是否已经滚动到底部：
                     *    1.滚动已停止
                     *    2.最后一个可见item等于listview的最后一个item
                     */
                    if (scrollState == SCROLL_STATE_IDLE
                            && view.getLastVisiblePosition() == view.getCount() - 1) {
                            // A Handler created here posts to the main thread's looper, so the
                            // delayed load and its view changes run on the UI thread.
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    //页码自增1，请求更多数据
                                    page++;

                                    /**
                                     * 未在加载时显示加载条
                                     */
                                    if (!isLoad) {
                                        isLoad = true;
                                        //把加载条显示
                                        footer.findViewById(R.id.load_layout).setVisibility(
                                                View.VISIBLE);
                                    }

                                    //请求更多数据
                                    obtainListView();
                                }
                            }, 300);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Index two below the row after the last visible one: first 3 with 5 visible gives
                // 3 + 5 - 1 - 1 = 6.
                lastItemIndex = firstVisibleItem + visibleItemCount - 1 - 1;
            }

        });
        listView.setonRefreshListener(new MyListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Handler handler = new Handler();
                // After a one-second delay, all paging state returns to its starting values before
                // page 1 is requested again.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //重置listview的状态
                        times = 1;
                        isLoad = false;
                        num = 0;
                        //重置页码，重新加载
                        page = 1;

                        //重置清空所有数据
                        if (list != null && list.size() != 0) {
                            // list is cleared in place, not replaced, because the adapter holds
                            // this same instance.
                            list.clear();
                        }
                        if (arrayItemId != null && arrayItemId.size() != 0) {
                            arrayItemId.clear();
                        }

                        /**
                         * 重置状态
                         */
                        if (!isFooter) {
                            listView.removeFooterView(footer);
                        }

                        // The no-more-data footer is removed so that the next 400 response, with
                        // times back at 1, can add a new one.
                        listView.removeFooterView(mLoadLayout);

                        obtainListView();

                        // onRefreshComplete runs right after the request is started, not when its
                        // response arrives.
                        listView.onRefreshComplete();
                    }
                }, 1000);
            }
        });
    }

    /**
     * 加载完毕时隐藏加载条
     */
    private boolean isFooter = false;

    /**
     * Hides the bar inside the footer and clears isFooter, which lets refresh remove the footer
     * view.
     */
    private void loadComplete() {
        isFooter = false;
        footer.findViewById(R.id.load_layout).setVisibility(View.GONE);
    }

    /**
     * 设置透明状态栏
     * @TargetApi(19)它的意思是说，该API版本从19开始。
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        // Sets or clears only the translucent-status flag and leaves the other window flags as
        // they are.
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
    /**
     * Reports this activity's resume and pause to MobclickAgent, in matching pairs.
     */
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    /**
     * 事件监听
     */
    private void clickEvents() {
        //监听点击条目事件，携带ID值跳转
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position,
                                    long id) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();

                // arrayItemId is read at position minus one, so position 1 opens the first id
                // added by obtainListView.
                bundle.putString("id", arrayItemId.get(position-1));
                intent.setClass(TopLoanActivity.this, CompanyDetailInfoActivity.class);
                intent.putExtras(bundle);
                //跳转并携传递值
                startActivity(intent);

            }

        });

        backBtn.setOnClickListener(mGoBack);
    }

    //头部回退图片按钮点击事件
    public View.OnClickListener mGoBack = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Closes this activity and returns to whichever screen started it.
            finish();
        }
    };

    /**
     * 获取列表数据
     */
    private void obtainListView() {
        // Reads the category id and title from the starting Intent on every call, so the extras
        // must contain both.
        Bundle data = this.getIntent().getExtras();
        int id = data.getInt("id");
        titleName = data.getString("title");
        // The URL suffix is id/page/page-number: id 7 on page 2 appends 7/page/2.
        StringBuffer sb = new StringBuffer();
        String url="https://api.loanapp.example/api/product/index/pid/";
        sb.append(id);
        sb.append("/");
        sb.append("page");
        sb.append("/");
        sb.append(page);
        url=url+sb.toString();
		/*okhttp请求参数*/
        final Map<String ,String> params=new HashMap<String,String>();
        // Fixed query parameter sent with every page request.
        params.put("form","qtbk");
        OkhttpUtil.okHttpGet(url,params, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                Log.v("OkHttp请求失败=",e+"");
                // A failed load hides the loading bar and steps page back, so the next load asks
                // for the same page again.
                page--;
                isLoad = false;
                if (footer != null) {
                    footer.findViewById(R.id.load_layout).setVisibility(View.GONE);
                }
            }
            @Override
            public void onResponse(String response) {
                	/*okhttp请求数据*/
                Gson gson = new Gson();
                // Gson parses the body into HttpClassBean, and its status field picks the branch
                // below.
                HttpClassBean data = gson.fromJson(response, HttpClassBean.class);
                if(data!=null){
                    if(data.getStatus()==200){
                        // Clears the loading flag so the next scroll to the bottom shows the bar
                        // again.
                        isLoad = false;
                        List<User> listMore = data.getData();
                        Log.v("OkHttp请求成功=",listMore+"");
                        loaname=new String[listMore.size()];
                        loanrate=new String[listMore.size()];
                        scope=new String[listMore.size()];
                        loanId=new int[listMore.size()];
                        listImage=new String[listMore.size()];
                        //循环取数据
                        for(int i=0;i<listMore.size();i++){
                            Log.v("===",listMore.get(i).getLoaname() );
                            loaname[i]=listMore.get(i).getLoaname();
                            loanrate[i]=listMore.get(i).getLoanrate();
                            scope[i]=listMore.get(i).getScope();
                            loanId[i]=listMore.get(i).getId();
                            arrayItemId.add(String.valueOf(loanId[i]));
                            listImage[i]=listMore.get(i).getUpload();
                            list.add(new User(loaname[i], loanrate[i], scope[i],listImage[i]));
                        }

                        // Runs only for the first successful response after creation or refresh.
                        if(num==0){
                            //设置底部加载条
                            num++;
                            //重置状态
                            if(!isFooter){
                                footer=LayoutInflater.from(TopLoanActivity.this).inflate(R.layout.load_more, null);
                                // With 9 or fewer rows so far, the bar starts hidden: a first page
                                // of 8 rows keeps it GONE, and one of 10 shows it.
                                if(arrayItemId.size()<=9){
                                    footer.findViewById(R.id.load_layout).setVisibility(
                                            View.GONE);
                                }
                                // The footer is added as not selectable, with no data object.
                                listView.addFooterView(footer,null,false);
                                isFooter=true;
                            }
                        }
                        //首次创建adapter，之后刷新数据
                        if(adapter==null){
                            //设置适配器
                            adapter= new TopLoanListAdapter(TopLoanActivity.this,list);
                            listView.setAdapter(adapter);
                        }else{
                            //刷新listView数据显示
                            adapter.updateView(list);
                        }
                    }else if(data.getStatus()==400){
                        // Status 400 ends paging: the bar is hidden and, once per refresh cycle, a
                        // no-more-data footer is added.
                        isLoadOver=true;
                        //隐藏加载条，没有加载条时跳过
                        if (isFooter) {
                            loadComplete();
                        }
                        if(times==1){
                            times++;
                            Log.v("===","TopLoanActivity没有新数据了");
                            mLoadLayout = new LinearLayout(TopLoanActivity.this);
                            mLoadLayout.setMinimumHeight(80);
                            mLoadLayout.setGravity(Gravity.CENTER);
                            mLoadLayout.setOrientation(LinearLayout.HORIZONTAL);

                            TextView mTipContent = new TextView(TopLoanActivity.this);//提示文字
                            mTipContent.setText("无更多数据");
                            mTipContent.setGravity(Gravity.CENTER);
                            // The margins are set on the shared params object before it is handed
                            // to addView.
                            mTipContentLayoutParams.setMargins(0,20,0,20);
                            //没有更多数据了
                            mLoadLayout.addView(mTipContent,mTipContentLayoutParams);
                            listView.addFooterView(mLoadLayout,null,false);
                        }
                    }else if(data.getStatus()==401){
                        // Statuses 401 and 403 only show a toast; any other status is ignored.
                        Toast.makeText(TopLoanActivity.this, "数据不合法", Toast.LENGTH_SHORT).show();
                    }else if(data.getStatus()==403){
                        Toast.makeText(TopLoanActivity.this, "非法参数", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    // A null parse result is only logged, and paging state is left unchanged.
                    Log.v("===","数据为空");
                }

                }
        });
    }
}
