/*
 * Builds a scrolling screen from three GET requests: a banner pager that advances by itself, a row
 * of up to seven menu tiles, and a product list that grows one page at a time. Each request
 * callback fills parallel arrays and passes them on, to setView and createTag, to updateUITitle
 * and clickEvents, or to the list adapter. Shared fields (page, lastPages, currentPages,
 * isPageAdd, isRefreshing, num, times, isFooter) let the scroll listener, the list callback and
 * onRefresh agree on which page to fetch and which footer to show. onStart starts a banner timer
 * and onStop stops it, while a background thread fills map once from a POST.
 */
package com.cyvebex.appyi.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.util.Util;
import com.cyvebex.appyi.CompanyDetailInfoActivity;
import com.cyvebex.appyi.Configure;
import com.cyvebex.appyi.R;
import com.cyvebex.appyi.TopLoanActivity;
import com.cyvebex.appyi.adapter.HomeListViewAdapter;
import com.cyvebex.appyi.okhttputils.CallBackUtil;
import com.cyvebex.appyi.okhttputils.OkhttpUtil;
import com.cyvebex.appyi.userInfo.HttpClassBean;
import com.cyvebex.appyi.userInfo.User;
import com.cyvebex.appyi.view.MyScrollView;
import com.cyvebex.appyi.view.PullDownElasticImp;
import com.cyvebex.appyi.view.PullDownScrollView;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Implements RefreshListener so that mPullDownScrollView, wired up in initView, calls onRefresh
 * when the user pulls the page down.
 */
public class LoanFragment extends BaseFragment implements PullDownScrollView.RefreshListener{

    /**
     * Set from getActivity in onCreateView, and set again to the same context when the
     * ViewPagerAdapter is built. Every inflation, intent, toast and Glide call in the class goes
     * through it.
     */
    private Context mContext;
    private ViewPager mViewPager;
    private LinearLayout layout;
    private ViewPagerAdapter bannerAdapter;
    /**
     * Parallel to bannerId: entry i is the image of banner page i, and bannerId[i] is the id that
     * page sends when tapped. A successful banner response replaces both arrays as a whole, and
     * onRefresh sets both to null.
     */
    private String[] imageUrls;
    private String[] bannerId;
    private List<ImageView> images;
    private ImageView bannerImg;
    private View view;
    /**
     * These arrays, and the five on the next line, hold only the page the last list response
     * returned. The list built up across pages lives in firstList and arrayItemId.
     */
    private int [] itemId;
    private String [] loaname,loanrate,scope,listImage;
    private int oldPosition = 0;
    int currentPosition = 0;
    /**
     * The next list page to fetch. It starts at 1, goes up by one each time the scroll listener
     * reaches the bottom with no request waiting, and onRefresh sets it back to 1.
     */
    private int page = 1;
    private ListView listView;
    /**
     * Set the first time the scroll listener shows the footer's loader. No method in this class
     * clears it, so that branch runs at most once for each fragment instance.
     */
    private boolean isLoad = false;
    private boolean isBannerLoad = false;
    private boolean isTitleLoad = false;
    private int index = 0;
    /**
     * Set true when a list request gets status 400, meaning the server has no more pages. While it
     * is true, the scroll listener asks for nothing. A 200 list response or onRefresh sets it
     * false again.
     */
    private boolean isRefreshing =false;
    /**
     * True from the moment the scroll listener raises page until a 200 list response clears it.
     * Repeated scroll events at the bottom therefore raise page only once for each request.
     */
    private boolean isPageAdd = false;
    /**
     * Holds 1 until the first 400 list response adds the "no more data" tip footer, then holds 2,
     * so the tip is added only once. onRefresh sets it back to 1.
     */
    int times = 1;
    private boolean isLoadOver = false;
    /**
     * currentPages is the highest page already requested, and lastPages (next line) is the page
     * the scroll listener wants. A request goes out only while lastPages is greater.
     */
    private int currentPages = 1;
    private int lastPages = 1;
    /**
     * Holds 0 until the first 200 list response after creation or refresh. Only that response may
     * inflate and add the load-more footer.
     */
    private int num = 0;
    /**
     * One params object shared by every "no more data" tip. Its margins are set again each time a
     * tip is built.
     */
    private final LinearLayout.LayoutParams mTipContentLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);

    private TextView hotTv,topSpeedLoanTv,creditLoanTv,salaryLoanTv,cardLoanTv,newIncisionTv,largeLoanTv;//中间文字
    private ImageView hotIm,topSpeedLoanIm,creditLoanIm,salaryLoanIm,cardLoanIm,newIncisionIm,largeLoanIm;
    private RelativeLayout creditLoan,salaryLoan,cardLoan,topSpeedLoan,newIncision,largeLoan;
    private LinearLayout menu_first, menu_second;//动态改变布局界面
    /**
     * Created in onStart and shut down and set to null in onStop, so the banner only moves by
     * itself while the fragment is started.
     */
    private ScheduledExecutorService mScheduledExecutorService;
    /**
     * ViewPageTask writes this on the executor thread and onPageSelected writes it on the UI
     * thread. mHandler reads it to choose the page to show.
     */
    private int currentItem = 0;//当前图片的索引号
    /**
     * Becomes true once createTag has put at least one dot into ll_tag.
     */
    private boolean isTag = false;
    /**
     * Set by whichever of the three requests fails first, and no method here clears it. The
     * poor-network toast therefore appears at most once for each fragment instance.
     */
    private boolean isFailed = false;
    private ArrayList<String> arrayImageUrls,arrayTitleImage;
    /**
     * Item ids as strings, in the same order as firstList, so one list row position indexes both.
     * The list grows with every page and onRefresh empties it.
     */
    private ArrayList<String> arrayItemId;
    /**
     * Filled by platformRequest on its background thread. Keys are the text after the last colon
     * of each line, and values are the text before it.
     */
    private Map<String, String> map;
    private View loan_view_id;
    private View view_banner_below;
    /**
     * True while the load-more footer counts as attached. loadComplete sets it false, and then
     * onRefresh removes that footer and a later first response may add a new one.
     */
    private boolean isFooter = false;
    /**
     * Parallel arrays from the menu response, with loanId declared below. Index 0 is the hot
     * title, and indexes 1 to 6 feed the six tiles in a fixed order.
     */
    private String [] title,titleImage;
    private int [] loanId;
    //Tag列表
    private List<View> dots;
    /**
     * One dot for each banner, rebuilt by createTag on every banner load. onPageSelected walks
     * this array to mark the current dot.
     */
    private ImageView[] tag;
    private LinearLayout ll_tag;
    public MyScrollView mScrollView;
    private LinearLayout mLoadLayout;
    private LinearLayout pagerLayout;
    public List<User> firstList;
    private HomeListViewAdapter adapter;
    private PullDownScrollView mPullDownScrollView;
    /**
     * The load-more row inflated from load_more by the first 200 list response. loadComplete hides
     * its load_layout child.
     */
    View footer;
    private FrameLayout viewPagerFrame;
    public View loadmoreView;
    private int bannerIndex;
    private int lastItemIndex;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout is inflated and the views are bound before any request starts, because every
        // callback and the scroll listener write to these views.
        view = inflater.inflate(R.layout.fragment_loan, container,false);
        layout = (LinearLayout)view.findViewById(R.id.sc_ll);
        layout.setFocusable(true);
        layout.setFocusableInTouchMode(true);
        layout.requestFocus();
        mContext = getActivity();
        // initView must run before the three requests below, since their callbacks use listView,
        // ll_tag, the menu rows and the icon views it binds.
        initView(view);//初始化UI
        obtainBanner();//获取轮播图与相应的id
        obtainMenuList();//获取图标与相应的id

        // Requests page 1 of list id 1. onRefresh repeats this exact call after resetting the
        // paging fields.
        obtainListView(1,1);//获取ListView列表
        // platformRequest makes a blocking HttpClient call, so it runs on its own thread. It
        // starts only here and is not repeated on refresh.
        new Thread(platformRun).start();
        // Pages the list: reaching the bottom raises page, and 300 ms later the page is requested
        // if no one has asked for it yet.
        mScrollView.setOnScrollChanged(new MyScrollView.OnScrollChanged() {
            @Override
            public void onScroll(int l, int t, int oldl, int oldt) {
                // Bottom test: visible height plus scroll offset reaches the height of the content
                // child. For a 1600 px view scrolled 2400 px over 4000 px of content, 1600 + 2400
                // = 4000 passes. isRefreshing false means the list has not yet hit its end.
                if(mScrollView.getHeight()+mScrollView.getScrollY() >= mScrollView.getChildAt(0).getMeasuredHeight() && isRefreshing == false){
                    // Trace: page 1 is shown, so the first bottom hit makes page and lastPages 2.
                    // More hits before the answer arrives leave both at 2, because isPageAdd is
                    // already true.
                    if(isPageAdd == false){
                        page++;
                        lastPages = page;
                    }
                    isPageAdd =true;
                    // The Handler is made inside the scroll callback, so the delayed Runnable runs
                    // on the same thread as the scroll events.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            // footer stays null until the first list page has answered.
                            if (isLoad == false && footer != null) {
                                //到底了，这里可以进行分页加载数据
                                isLoad = true;
                                footer.findViewById(R.id.load_layout).setVisibility(View.VISIBLE);
                            }
                            // Sends each page once. With lastPages 2 and currentPages 1, page 2 is
                            // requested and currentPages becomes 2, so later runs with lastPages
                            // still 2 send nothing.
                            if(lastPages > currentPages){
                                // Reads the page field when the Runnable runs, not when it was
                                // posted.
                                obtainListView(page,1);
                                currentPages = lastPages;
                            }
                        }
                    }, 300);
                }
            }
        });
        return view;
    }

    @Override
    public void onRefresh(PullDownScrollView view) {
        // The reset and the new requests run 1000 ms after the pull, on the looper of the thread
        // that called onRefresh.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // Sets every paging counter back to its starting value. The next list response is
                // then treated as the first: num 0 lets it add the footer, and times 1 lets a 400
                // add the end tip.
                page = 1;
                isPageAdd = false;
                isRefreshing =false;
                num = 0;
                currentPages = 1;
                times = 1;
                // With imageUrls null, ViewPageTask skips until the new banner response arrives.
                // With title null, a 400 menu response will hide the menu rows.
                imageUrls = null;
                bannerId = null;
                title = null;
                loanId = null;
                titleImage = null;
                tag = null;
                // firstList and arrayItemId are emptied in place. The reloaded page 1 is then
                // appended to the same objects, which keeps row positions in step with the ids.
                if(images != null && images.size() != 0){
                    images.clear();
                }
                if(firstList != null && firstList.size() != 0){
                    firstList.clear();
                }
                if(arrayItemId != null && arrayItemId.size() != 0){
                    arrayItemId.clear();
                }
                // isTag becomes true only after createTag has added dots. Removing the old dots
                // here keeps the reloaded banner from stacking a second row of them.
                if(isTag == true) {
                    ll_tag.removeAllViews();
                }
                // Removing the "no more data" footer, together with times = 1, lets that footer be
                // added again if the reloaded list also ends. A load footer that loadComplete let go
                // is removed too, since the reload adds a new one.
                listView.removeFooterView(mLoadLayout);
                if(isFooter == false) {
                    listView.removeFooterView(footer);
                }
                // Undoes what updateUITitle and a 400 banner or menu response may have hidden or
                // disabled. The reload then starts from the full layout, and updateUITitle can
                // trim it again.
                menu_first.setVisibility(View.VISIBLE);
                menu_second.setVisibility(View.VISIBLE);
                loan_view_id.setVisibility(View.VISIBLE);
                pagerLayout.setVisibility(View.VISIBLE);
                view_banner_below.setVisibility(View.VISIBLE);
                newIncision.setClickable(true);
                newIncision.setEnabled(true);
                cardLoan.setClickable(true);
                cardLoan.setEnabled(true);
                largeLoan.setClickable(true);
                largeLoan.setEnabled(true);
                salaryLoan.setClickable(true);
                salaryLoan.setEnabled(true);
                creditLoan.setClickable(true);
                creditLoan.setEnabled(true);
                topSpeedLoan.setClickable(true);
                topSpeedLoan.setEnabled(true);
                // All three loaders run again, with the same arguments onCreateView used.
                obtainBanner();//获取轮播图与相应的id
                obtainMenuList();//获取图标与相应的id
                obtainListView(1,1);
                mPullDownScrollView.finishRefresh("刷新成功");
            }
        }, 1000);

    }

    /**
     * Called when a list page returns 400. It marks the load-more footer as no longer counted and
     * hides its loader. footer is non-null here, because isFooter only becomes true after footer
     * has been inflated.
     */
    private void loadComplete() {
        isFooter = false;
        footer.findViewById(R.id.load_layout).setVisibility(View.GONE);
    }


//初始化UI
    public void initView(View view){

        // Called once from onCreateView, before any request goes out. Every view field the
        // callbacks touch is bound here, so they can rely on it.
        creditLoanIm = (ImageView)view.findViewById(R.id.credit_loan_im);
        salaryLoanIm = (ImageView)view.findViewById(R.id.salary_loan_im);//工资贷款
        cardLoanIm = (ImageView)view.findViewById(R.id.card_loan_im);//信用卡贷款
        topSpeedLoanIm = (ImageView)view.findViewById(R.id.top_speed_loan_im);//快速贷款
        newIncisionIm = (ImageView)view.findViewById(R.id.new_incision_im);//新品种
        largeLoanIm = (ImageView)view.findViewById(R.id.large_loan_im);//大额贷款
        hotIm = (ImageView)view.findViewById(R.id.title_hot_im);

        creditLoan = (RelativeLayout)view.findViewById(R.id.credit_loan_ll);
        salaryLoan = (RelativeLayout)view.findViewById(R.id.salary_loan_ll);//工资贷款
        cardLoan = (RelativeLayout)view.findViewById(R.id.card_loan_ll);//信用卡贷款
        topSpeedLoan = (RelativeLayout)view.findViewById(R.id.top_speed_loan_ll);//快速贷款
        newIncision = (RelativeLayout)view.findViewById(R.id.new_incision_ll);//新品种
        largeLoan = (RelativeLayout)view.findViewById(R.id.large_loan_ll);//大额贷款
        //文字信息
        creditLoanTv = (TextView)view.findViewById(R.id.credit_loan_tv);
        salaryLoanTv = (TextView)view.findViewById(R.id.salary_loan_tv);//工资贷款
        cardLoanTv = (TextView)view.findViewById(R.id.card_loan_tv);//信用卡贷款
        topSpeedLoanTv = (TextView)view.findViewById(R.id.top_speed_loan_tv);//快速贷款
        newIncisionTv = (TextView)view.findViewById(R.id.new_incision_tv);//新品种
        largeLoanTv = (TextView)view.findViewById(R.id.large_loan_tv);//大额贷款
        //中间文字
        hotTv = (TextView)view.findViewById(R.id.title_hot_tv);

        ll_tag = (LinearLayout)view.findViewById(R.id.ll_tag);
        listView = (ListView)view.findViewById(R.id.listView);
        // firstList, arrayItemId and map are created once here. After that they are only added to
        // or emptied, never replaced.
        firstList = new ArrayList<>();

        mViewPager = (ViewPager)view.findViewById(R.id.vp);
        viewPagerFrame = (FrameLayout)view.findViewById(R.id.fl_vp);
        arrayItemId = new ArrayList<>();
        pagerLayout = (LinearLayout)view.findViewById(R.id.page_ll);
        menu_first = (LinearLayout)view.findViewById(R.id.menu_ll_one);
        menu_second = (LinearLayout)view.findViewById(R.id.menu_ll_two);
        map = new HashMap<String, String>();

        loan_view_id = view.findViewById(R.id.loan_view_id);
        view_banner_below = view.findViewById(R.id.fragment_loan_banner_view);
        //添加滚动事件
        mScrollView =(MyScrollView)view.findViewById(R.id.loan_scroll);
        mPullDownScrollView = (PullDownScrollView)view.findViewById(R.id.refresh_root);
        // Registering the fragment as the refresh listener is what routes a pull-down gesture to
        // onRefresh.
        mPullDownScrollView.setRefreshListener(this);
        mPullDownScrollView.setPullDownElastic(new PullDownElasticImp(mContext));
    }


    /**
     * Binds each live tile to open TopLoanActivity with the id and title at that tile's menu
     * index. Tiles take indexes 1 to 6 in the order topSpeedLoan, creditLoan, salaryLoan,
     * largeLoan, cardLoan, newIncision. Index 0 is the hot title and gets no listener. Each case
     * binds the first title.length-1 tiles, so 4 titles bind indexes 1 to 3. A length of 0, 1 or
     * more than 7 binds no tile.
     */
    private void clickEvents(){
        //动态改变图标的数目
        switch (title.length){
            case 2:
                topSpeedLoan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        // The listener reads loanId and title when tapped, not when bound. After a
                        // later menu response, a tap sends that response's values.
                        bundle.putInt("id",loanId[1]);
                        bundle.putString("title",title[1]);
                        intent.setClass(mContext, TopLoanActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
                break;
            case 3:
                topSpeedLoan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putInt("id",loanId[1]);
                        bundle.putString("title",title[1]);
                        intent.setClass(mContext, TopLoanActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
                creditLoan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putInt("id",loanId[2]);
                        bundle.putString("title",title[2]);
                        intent.setClass(mContext, TopLoanActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
                break;
            case 4:
                topSpeedLoan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putInt("id",loanId[1]);
                        bundle.putString("title",title[1]);
                        intent.setClass(mContext, TopLoanActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
                creditLoan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putInt("id",loanId[2]);
                        bundle.putString("title",title[2]);
                        intent.setClass(mContext, TopLoanActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
                salaryLoan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putInt("id",loanId[3]);
                        bundle.putString("title",title[3]);
                        intent.setClass(mContext, TopLoanActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
                break;
            case 5:
                topSpeedLoan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putInt("id",loanId[1]);
                        bundle.putString("title",title[1]);
                        intent.setClass(mContext, TopLoanActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
                creditLoan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putInt("id",loanId[2]);
                        bundle.putString("title",title[2]);
                        intent.setClass(mContext, TopLoanActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
                salaryLoan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putInt("id",loanId[3]);
                        bundle.putString("title",title[3]);
                        intent.setClass(mContext, TopLoanActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
                largeLoan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putInt("id",loanId[4]);
                        bundle.putString("title",title[4]);
                        intent.setClass(mContext, TopLoanActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
                break;
            case 6:
                topSpeedLoan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putInt("id",loanId[1]);
                        bundle.putString("title",title[1]);
                        intent.setClass(mContext, TopLoanActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
                creditLoan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putInt("id",loanId[2]);
                        bundle.putString("title",title[2]);
                        intent.setClass(mContext, TopLoanActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
                salaryLoan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putInt("id",loanId[3]);
                        bundle.putString("title",title[3]);
                        intent.setClass(mContext, TopLoanActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
                largeLoan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putInt("id",loanId[4]);
                        bundle.putString("title",title[4]);
                        intent.setClass(mContext, TopLoanActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
                cardLoan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putInt("id",loanId[5]);
                        bundle.putString("title",title[5]);
                        intent.setClass(mContext, TopLoanActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
                break;
            case 7:
                topSpeedLoan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putInt("id",loanId[1]);
                        bundle.putString("title",title[1]);
                        intent.setClass(mContext, TopLoanActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
                creditLoan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putInt("id",loanId[2]);
                        bundle.putString("title",title[2]);
                        intent.setClass(mContext, TopLoanActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
                salaryLoan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putInt("id",loanId[3]);
                        bundle.putString("title",title[3]);
                        intent.setClass(mContext, TopLoanActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
                largeLoan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putInt("id",loanId[4]);
                        bundle.putString("title",title[4]);
                        intent.setClass(mContext, TopLoanActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
                cardLoan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putInt("id",loanId[5]);
                        bundle.putString("title",title[5]);
                        intent.setClass(mContext, TopLoanActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
                newIncision.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putInt("id",loanId[6]);
                        bundle.putString("title",title[6]);
                        intent.setClass(mContext, TopLoanActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
                break;
        }

        //列表项点击，跳转到详情
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("id", arrayItemId.get(position));
                intent.setClass(mContext, CompanyDetailInfoActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }



//轮播图填充视图
    private void setView() {
        // A new list for each banner response, so the pages are exactly this response's banners
        // and nothing carries over from an earlier load.
        images = new ArrayList<ImageView>();
        for(bannerIndex=0;bannerIndex<imageUrls.length;bannerIndex++){
            bannerImg = new ImageView(mContext);
            bannerImg.setScaleType(ImageView.ScaleType.FIT_XY);
            String str ="";
            if(!"".equals(imageUrls[bannerIndex])) {
                str = imageUrls[bannerIndex].substring(0,4);
            }
            if(!str.equals("http")){
                StringBuffer sb = new StringBuffer(imageUrls[bannerIndex]);
                sb.insert(0,"http://");
                imageUrls[bannerIndex] = sb.toString();
            }
            // If the fragment has left its activity, the loop stops here. images is then only
            // partly built, and neither the adapter nor the dots are updated.
            if(getActivity() == null){
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Glide.with(mContext)
                            .load(imageUrls[bannerIndex])
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .thumbnail(0.1f)
                            .into(bannerImg);

                }
            });

            images.add(bannerImg);
        }
        // The adapter is created on the first banner load only. Later loads notify it so it counts
        // the new images list.
        if(bannerAdapter == null) {
            bannerAdapter = new ViewPagerAdapter(mContext, images);
            mViewPager.setAdapter(bannerAdapter);

        } else{
            bannerAdapter.notifyDataSetChanged();
        }

        // The dots are built after the pages, so their count equals imageUrls.length, which is
        // what onPageSelected relies on.
        createTag();
        // Each banner load sets a new listener, which replaces the one before.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                // The dot index is the page position modulo the banner count. With 3 banners,
                // position 4 lights dot 1. tag must hold exactly imageUrls.length dots, which
                // createTag guarantees.
                int index = position%imageUrls.length;
                for(int i = 0;i<tag.length;i++){
                    if(i == index){
                        tag[i].setBackgroundResource(R.drawable.dot_focused);
                    }else{
                        tag[i].setBackgroundResource(R.drawable.dot_normal);
                    }
                }
                oldPosition = position;
                currentItem = position;

            }
        });

    }

    @Override
    public void onStart() {

        super.onStart();
        // A new single-thread executor on each start. onStop shuts the previous one down, and a
        // shut-down executor takes no new tasks.
        mScheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        // 当Activity显示出来后，每三秒钟切换一次图片显示
        mScheduledExecutorService.scheduleWithFixedDelay(new ViewPageTask(), 3, 3, TimeUnit.SECONDS);

    }


    @Override
    public void onStop() {

        super.onStop();
        //在activity被销毁的时候，通过（*。shutdownNow）方法来关闭该线程池中的全部线程；当activity不可见的时候，通过（*.shutdown）方法来关闭该线程池中空闲的线程。
        if (mScheduledExecutorService != null) {
            // With shutdown, a ViewPageTask already running finishes, but no further periodic runs
            // start. Setting the field to null makes a repeated onStop skip this block.
            mScheduledExecutorService.shutdown();
            mScheduledExecutorService = null;
        }
    }
    // 切换当前显示的图片
    private class ViewPageTask implements Runnable {
        @Override
        public void run() {
            // 轮播图尚未加载时跳过，避免任务因异常而停止
            // onRefresh may null imageUrls on the UI thread at any moment, so it is read once.
            String[] urls = imageUrls;
            if (urls == null || urls.length == 0) {
                return;
            }
            // Advances and wraps around. With 3 banners, currentItem 2 becomes (2+1)%3 = 0, back
            // to the first page. The pager must be moved on the UI thread, so the task only posts
            // message 0 to mHandler.
            currentItem = (currentItem+ 1)%urls.length;
            mHandler.sendEmptyMessage(0);
        }
    }

    /**
     * getCount and instantiateItem read the fragment's images field, not a copy. When
     * setView assigns a new list to images, notifyDataSetChanged picks it up.
     */
    public class ViewPagerAdapter extends PagerAdapter{

        /**
         * Stores the given list in the fragment's images field and the context in mContext.
         * setView passes the list it has just built.
         */
        public ViewPagerAdapter(Context context,List<ImageView> image){
            images = image;
            mContext = context;
        }
        @Override
        public int getCount() {
            // One page for each banner ImageView. The pager does not wrap around, so the page
            // index equals the banner index.
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page is the ImageView itself, so a view matches its page only when they are the
            // same object.
            return view == object;
        }

        // The page is removed as the object instantiateItem returned: onRefresh may have emptied
        // images before the pager lets its old pages go.
        @Override
        public void destroyItem(ViewGroup view, int position, Object object) {
            view.removeView((View) object);
        }
        @Override
        public Object instantiateItem(ViewGroup view, final int position) {
            // Adds the banner view as the first child and returns the same view as the page key.
            // isViewFromObject and destroyItem receive that key.
            view.addView(images.get(position), 0);
            View imageView = images.get(position);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // bannerId is read at tap time. position matches because obtainBanner fills
                    // imageUrls and bannerId at the same index.
                    bundle.putString("id",bannerId[position]);
                    intent.setClass(mContext, CompanyDetailInfoActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
            return images.get(position);
        }

    }
    /**
     * Built when the fragment object is constructed, so handleMessage runs on that thread's
     * looper. ViewPageTask depends on this to move the pager from the executor thread.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    mViewPager.setCurrentItem(currentItem);
                    break;
                default:
                    break;
            }
        }
    };


    //创建tag(下边的圆形按钮)
    protected void createTag(){
        // One 25 by 25 dot for each banner URL, with the first one focused to match the pager
        // starting on page 0. Zero URLs give an empty array and leave isTag unchanged.
        tag = new ImageView[imageUrls.length];
        for(int i = 0;i<imageUrls.length;i++){
            tag[i] = new ImageView(mContext);
            if(i == 0){
                tag[i].setBackgroundResource(R.drawable.dot_focused);
            }
            else {
                tag[i].setBackgroundResource(R.drawable.dot_normal);
            }

            tag[i].setPadding(10, 20, 10, 20);
            tag[i].setLayoutParams(new ViewGroup.LayoutParams(25, 25));
            ll_tag.addView(tag[i]);
            isTag = true;
        }
    }

    //获取轮播图的地址信息****************************************************************
    private void  obtainBanner(){

        // All three GET loaders send the same single form parameter.
        Map<String,String> params = new HashMap<String,String>();
        params.put("form", "qtbk");
        // Status 200 builds the pager, 400 hides the banner area, and 403 shows a toast. Any other
        // status only logs, and a null bean only logs.
        OkhttpUtil.okHttpGet("https://www.lender.example/api/shuing",params,new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                Log.v("OkHttp请求失败=",""+e);
                // isFailed is shared by all three loaders, so only the first failure of any of
                // them shows the toast.
                if(isFailed == false) {
                    Toast.makeText(mContext, "网络状况不佳，请下拉刷新", Toast.LENGTH_SHORT).show();
                    isFailed = true;
                }
            }

            @Override
            public void onResponse(String response) {
                Gson gson = new Gson();
                // A null bean, such as one parsed from an empty body, falls to the final else and
                // only logs.
                HttpClassBean bean = gson.fromJson(response, HttpClassBean.class);
                if (bean != null) {
                    if (bean.getStatus() == 200) {

                        // 获取HTTP的实体内容
                        List<User> userItems = bean.getData();
                        Log.v("OkHttp请求成功=",""+userItems);
                        // Both arrays are sized to this response, replacing any earlier banners
                        // completely.
                        imageUrls = new String[userItems.size()];
                        bannerId = new String[userItems.size()];
                        for (int i = 0; i < userItems.size(); i++) {
                            Log.v("===", "" + userItems.get(i).getLoaname());
                            imageUrls[i] = userItems.get(i).getPath();
                            bannerId[i] = userItems.get(i).getUrl();
                        }
                        // setView must come after the fill loop, because it reads both arrays and
                        // rewrites URLs in imageUrls in place.
                        setView();
                        isBannerLoad = true;
                        Log.v("@@@", "obtainBanner -----200");
                    }else if(bean.getStatus() == 400){
                        Log.v("@@@", "obtainBanner -----400");
                        // Hides the pager and the view below it. onRefresh makes both visible
                        // again before reloading.
                        pagerLayout.setVisibility(View.GONE);
                        view_banner_below.setVisibility(View.GONE);
                        Log.v("===", "没有新数据了");
                    }else if(bean.getStatus() == 403){
                        Toast.makeText(mContext,"非法参数",Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Log.v("===", "数据为空");
                }
            }
        });
    }


//获取图标数据***************************************************************************************************************
    private void  obtainMenuList(){
        Map<String,String> params = new HashMap<String,String>();
        params.put("form", "qtbk");
        OkhttpUtil.okHttpGet("https://www.lender.example/api/shuing/menulist",params,new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                Log.v("OkHttp请求失败=",""+e);
                if(isFailed == false) {
                    Toast.makeText(mContext, "网络状况不佳，请下拉刷新", Toast.LENGTH_SHORT).show();
                    isFailed = true;
                }
            }

            @Override
            public void onResponse(String response) {
                Gson gson = new Gson();
                HttpClassBean bean = gson.fromJson(response, HttpClassBean.class);
                if (bean != null) {
                    if (bean.getStatus() == 200) {

                        // 获取HTTP的实体内容
                        List<User> userItems = bean.getData();
                        Log.v("OkHttp请求成功=",""+userItems);
                        // Index i of title, loanId and titleImage all come from the same item.
                        // That is what lets a tile send the id that matches its label.
                        title = new String[userItems.size()];
                        loanId = new int[userItems.size()];
                        titleImage = new String[userItems.size()];
                        for (int i = 0; i < userItems.size(); i++) {
                            Log.v("===", userItems.get(i).getTitle());
                            title[i] = userItems.get(i).getTitle();
                            loanId[i] = userItems.get(i).getId();
                            titleImage[i] =userItems.get(i).getUploads();
                        }
                        // updateUITitle runs before clickEvents, and both switch on title.length,
                        // so the tiles that are enabled and shown are the ones that get listeners.
                        updateUITitle();
                        clickEvents();//title相关的点击事件
                        Log.v("@@@", "obtainMenuList -----200");
                    }else if(bean.getStatus() == 400){
                        Log.v("@@@", "obtainMenuList -----400");
                        Log.v("@@@",""+title+"---");
                        // title is non-null only after an earlier 200 since creation or the last
                        // refresh. A 400 then keeps the existing tiles. Otherwise the menu rows
                        // and the view below them are hidden.
                        if(title == null){
                            Log.v("@@@", "title为null");
                            menu_first.setVisibility(View.GONE);
                            menu_second.setVisibility(View.GONE);
                            loan_view_id.setVisibility(View.GONE);
                        }
                        Log.v("===", "没有新数据了");
                    }else if(bean.getStatus() == 403){
                        Toast.makeText(mContext,"服务器错误",Toast.LENGTH_SHORT).show();
                    }else if(bean.getStatus() == 401){
                        Toast.makeText(mContext,"数据不合法",Toast.LENGTH_SHORT).show();
                    }
                    isTitleLoad = true;
                }
            }
        });
    }

      //获取列表数据**************************************************************
    private void obtainListView(int page,int id){

        // The URL is the base path, then id, "/page/", and page. For example, id 1 and page 3
        // append "1/page/3". The page parameter hides the field of the same name.
        StringBuffer sb = new StringBuffer();
        String listUrl = "https://www.lender.example/api/product/index/pid/";
        sb.append(id);
        sb.append("/");
        sb.append("page");
        sb.append("/");
        sb.append(page);
        listUrl = listUrl+sb.toString();
        Map<String,String> params = new HashMap<String,String>();
        params.put("form", "qtbk");
        OkhttpUtil.okHttpGet(listUrl,params,new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                Log.v("OkHttp请求失败=",""+e);
                if(isFailed == false) {
                    Toast.makeText(mContext, "网络状况不佳，请下拉刷新", Toast.LENGTH_SHORT).show();
                    isFailed = true;
                }
            }

            @Override
            public void onResponse(String response) {

                Gson gson = new Gson();
                HttpClassBean bean = gson.fromJson(response, HttpClassBean.class);
                if (bean != null) {
                    // A 200 appends this page to the list already built, so scrolled pages stack
                    // up under earlier ones.
                    if(bean.getStatus() == 200) {
                        // 获取HTTP的实体内容
                        List<User> userItems = bean.getData();
                        Log.v("OkHttp请求成功=", "" + userItems);
                        loaname = new String[userItems.size()];
                        loanrate = new String[userItems.size()];
                        scope = new String[userItems.size()];
                        itemId = new int[userItems.size()];
                        listImage = new String[userItems.size()];
                        for (int i = 0; i < userItems.size(); i++) {
                            Log.v("===", userItems.get(i).getLoaname());
                            loaname[i] = userItems.get(i).getLoaname();
                            loanrate[i] = userItems.get(i).getLoanrate();
                            scope[i] = userItems.get(i).getScope();
                            itemId[i] = userItems.get(i).getId();
                            // Each id is added to arrayItemId in the same step that adds its row
                            // to firstList. This keeps the two lists aligned by position.
                            arrayItemId.add(String.valueOf(itemId[i]));
                            listImage[i] = userItems.get(i).getUpload();
                            firstList.add(new User(loaname[i], loanrate[i], scope[i], listImage[i]));
                        }
                        // Only the first 200 after creation or refresh may add the load-more
                        // footer. num goes to 1 even when isFooter blocks the add.
                        if (num == 0) {
                            num++;
                            if(isFooter == false) {
                                footer = LayoutInflater.from(mContext).inflate(R.layout.load_more, null);
                                // Counts all the items gathered so far. With 3 or fewer, the
                                // footer's loader starts out hidden.
                                if(arrayItemId.size() <=3){
                                    footer.findViewById(R.id.load_layout).setVisibility(View.GONE);
                                }
                                // Added as non-selectable, so tapping the footer does not reach
                                // the row click listener.
                                listView.addFooterView(footer,null,false);
                                isFooter = true;
                            }

                        }
                        // The first response creates the adapter and sets it on the list. Later
                        // pages pass the same firstList to updateView.
                        if(adapter == null) {
                            adapter = new HomeListViewAdapter(mContext, firstList);
                            listView.setAdapter(adapter);
                        }else {
                            adapter.updateView(firstList);
                        }

                        // Clearing isPageAdd lets the next bottom hit raise page again. Clearing
                        // isRefreshing turns paging back on.
                        isPageAdd =false;
                        isRefreshing =false;
                        Log.v("@@@", "obtainListView -----200");
                    }else if(bean.getStatus() == 400){
                        isLoadOver = true;//列表为空
                        if (isFooter == true) {
                            // The load-more footer is told to hide its loader only if it is still
                            // counted as attached.
                            loadComplete();
                        }
                        Log.v("@@@", "obtainListView -----400");
                        // Only the first 400 since creation or refresh adds the tip footer.
                        // onRefresh removes it and sets times back to 1.
                        if(times == 1){
                            times++;
                            Log.v("===", "首页没有新数据了");

                            // 添加提示文字布局代码
                            mLoadLayout = new LinearLayout(mContext);
                            mLoadLayout.setMinimumHeight(80);
                            mLoadLayout.setGravity(Gravity.CENTER);
                            mLoadLayout.setOrientation(LinearLayout.HORIZONTAL);

                            TextView mTipContent = new TextView(mContext);
                            mTipContent.setText("无更多数据");
                            mTipContent.setGravity(Gravity.CENTER);
                            // Margins of 20 px above and below the tip text, set on the shared
                            // params object each time.
                            mTipContentLayoutParams.setMargins(0, 20, 0, 20);
                            mLoadLayout.addView(mTipContent, mTipContentLayoutParams);

                            listView.addFooterView(mLoadLayout, null, false);
                        }
                        // Blocks the scroll listener from asking for more pages until onRefresh
                        // clears this flag.
                        isRefreshing =true;
                    }else if(bean.getStatus() == 401){
                        Toast.makeText(mContext,"数据不合法",Toast.LENGTH_SHORT).show();
                    }else if(bean.getStatus() == 403){
                        Toast.makeText(mContext,"非法参数",Toast.LENGTH_SHORT).show();
                    }
                }

            }

        });

    }

//获取平台数据并解析到map********************************************************************************
    private boolean platformRequest(){
        // Makes a blocking POST, so it must stay off the UI thread. platformRun runs it on its own
        // thread.
        boolean isReceiveSucceed = false;
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpRequest = new HttpPost(
                "https://www.lender.example/api/shuing/platform");
        try {
            HttpResponse httpResponse = httpClient.execute(httpRequest);
            // Only an HTTP 200 body is parsed. Any other code, or an exception anywhere in the
            // block, returns false.
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
            {
                String result = EntityUtils.toString(httpResponse
                        .getEntity());
                JSONObject json = new JSONObject(result);
                int status = json.getInt("status");
                if(status ==200){
                    String enties = json.getString("data");
                    // data must be a JSON object holding a string field named extra. Otherwise
                    // getJSONObject or getString throws into the catch.
                    JSONObject data = json.getJSONObject("data");
                    String extra = data.getString("extra");
                    Log.v("==",""+enties);
                    Log.v("==",""+data);
                    Log.v("==",""+extra);
                    // Splits extra into lines at CRLF pairs. Lines separated by a bare LF stay
                    // joined as one line.
                    String [] lines = extra.split("\r\n");
                    Log.v("==",""+lines);
                    for(int i=0;i<lines.length;i++){
                        // Splits each line at its last colon, taking the text after it as the key
                        // and the text before it as the value. For example, "a:b:c" stores key "c"
                        // with value "a:b". A later line with the same key overwrites the earlier
                        // one. A line with no colon makes substring(0, -1) throw, so the method
                        // returns false with the earlier lines already stored.
                        map.put(lines[i].substring(lines[i].lastIndexOf(":")+1,lines[i].length()),lines[i].substring(0,lines[i].lastIndexOf(":")));
                        Log.v("==",""+map);
                    }

                    // Reached only when every line has been parsed without an exception.
                    isReceiveSucceed = true;
                    System.out.print("成功");
                    Log.v("==","成功");
                }else if(status == 400){
                    Looper.prepare();
                    Log.v("==","失败");
                    Looper.myLooper().quitSafely();
                    Looper.loop();
                }else if(status == 403){
                    Looper.prepare();
                    Log.v("==","非法参数");
                    Looper.myLooper().quitSafely();
                    Looper.loop();
                }
            }

        }catch (Exception e) {
            e.printStackTrace();
        }

        return isReceiveSucceed;
    }

    //请求
    Runnable platformRun = new Runnable() {
        @Override
        public void run() {
            // The body of the background thread started in onCreateView.
            platformRequest();

        }
    };


    // 把请求完成数据刷新到UI
    private void updateUITitle(){
        // Sizes the icons as squares of screenWidth/number px, using integer division. On a 1080
        // px screen the hot icon is 1080/15 = 72 px and each tile icon is 1080/8 = 135 px.
        setImageViewSize(hotIm,15);//热点
        setImageViewSize(topSpeedLoanIm,8);
        setImageViewSize(creditLoanIm,8);
        setImageViewSize(salaryLoanIm,8);
        setImageViewSize(largeLoanIm,8);
        setImageViewSize(cardLoanIm,8);
        setImageViewSize(newIncisionIm,8);

        // Each tile takes a third of the screen width, for example 1080/3 = 360 px, so three tiles
        // fill one row.
        setBannerImageView(topSpeedLoan,3);
        setBannerImageView(creditLoan,3);
        setBannerImageView(salaryLoan,3);
        setBannerImageView(largeLoan,3);
        setBannerImageView(cardLoan,3);
        setBannerImageView(newIncision,3);


        Log.v("@@@",""+title.length);

    //动态改变图标的数目
        switch (title.length){
            case 0:
                menu_first.setVisibility(View.GONE);
                menu_second.setVisibility(View.GONE);
                loan_view_id.setVisibility(View.GONE);
                break;
            case 1:
                menu_first.setVisibility(View.GONE);
                menu_second.setVisibility(View.GONE);
                loan_view_id.setVisibility(View.GONE);
                break;
            case 2:
                newIncision.setClickable(false);
                newIncision.setEnabled(false);
                cardLoan.setClickable(false);
                cardLoan.setEnabled(false);
                largeLoan.setClickable(false);
                largeLoan.setEnabled(false);
                salaryLoan.setClickable(false);
                salaryLoan.setEnabled(false);
                creditLoan.setClickable(false);
                creditLoan.setEnabled(false);
                menu_second.setVisibility(View.GONE);
                break;
            case 3:
                newIncision.setClickable(false);
                newIncision.setEnabled(false);
                cardLoan.setClickable(false);
                cardLoan.setEnabled(false);
                largeLoan.setClickable(false);
                largeLoan.setEnabled(false);
                salaryLoan.setClickable(false);
                salaryLoan.setEnabled(false);
                menu_second.setVisibility(View.GONE);
                break;
            case 4:
                newIncision.setClickable(false);
                newIncision.setEnabled(false);
                cardLoan.setClickable(false);
                cardLoan.setEnabled(false);
                largeLoan.setClickable(false);
                largeLoan.setEnabled(false);
                menu_second.setVisibility(View.GONE);
                break;
            case 5:
                newIncision.setClickable(false);
                newIncision.setEnabled(false);
                cardLoan.setClickable(false);
                cardLoan.setEnabled(false);
                break;
            case 6:
                newIncision.setClickable(false);
                newIncision.setEnabled(false);
                break;
        }

//获取Im图片
        for(int i=1;i<titleImage.length;i++){
            String str="";
            if(!"".equals(titleImage[i])) {
                str = titleImage[i].substring(0,4);
            }
            if(!str.equals("http")){
               StringBuffer sb = new StringBuffer(titleImage[i]);
               sb.insert(0,"http://");
               titleImage[i] = sb.toString();
            }
        }


        // Sets the texts and loads the icons for indexes 1 to title.length-1. Index 0 sets only
        // hotTv. Lengths other than 1 to 7 set nothing.
        switch (title.length){
            case 1:
                hotTv.setText(title[0]);
                break;
            case 2:

                hotTv.setText(title[0]);
                topSpeedLoanTv.setText(title[1]);
                // Returning here skips the icon loads, but the texts set just above remain.
                if(getActivity() == null){
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Loads the image as a bitmap at its original size, caching both the
                        // source and the result on disk, and places it in the tile's icon when it
                        // is ready.
                        Glide.with(mContext)
                                .load(titleImage[1])
                                .asBitmap()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .thumbnail(0.1f)
                                .into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL,Target.SIZE_ORIGINAL) {
                                    @Override
                                    public void onResourceReady(Bitmap resource, final GlideAnimation<? super Bitmap> glideAnimation) {
                                        topSpeedLoanIm.setImageBitmap(resource);
                                    }
                                });

                    }
                });

                break;
            case 3:

                hotTv.setText(title[0]);
                topSpeedLoanTv.setText(title[1]);
                creditLoanTv.setText(title[2]);

                if(getActivity() == null){
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.with(mContext)
                                .load(titleImage[1])
                                .asBitmap()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .thumbnail(0.1f)
                                .into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL,Target.SIZE_ORIGINAL) {
                                    @Override
                                    public void onResourceReady(Bitmap resource, final GlideAnimation<? super Bitmap> glideAnimation) {
                                        topSpeedLoanIm.setImageBitmap(resource);
                                    }
                                });
                        Glide.with(mContext)
                                .load(titleImage[2])
                                .asBitmap()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .thumbnail(0.1f)
                                .into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL,Target.SIZE_ORIGINAL) {
                                    @Override
                                    public void onResourceReady(Bitmap resource, final GlideAnimation<? super Bitmap> glideAnimation) {
                                        creditLoanIm.setImageBitmap(resource);

                                    }
                                });

                    }
                });

                break;
            case 4:

                hotTv.setText(title[0]);
                topSpeedLoanTv.setText(title[1]);
                creditLoanTv.setText(title[2]);
                salaryLoanTv.setText(title[3]);

                if(getActivity() == null){
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.with(mContext)
                                .load(titleImage[1])
                                .asBitmap()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .thumbnail(0.1f)
                                .into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL,Target.SIZE_ORIGINAL) {
                                    @Override
                                    public void onResourceReady(Bitmap resource, final GlideAnimation<? super Bitmap> glideAnimation) {
                                        topSpeedLoanIm.setImageBitmap(resource);

                                    }
                                });
                        Glide.with(mContext)
                                .load(titleImage[2])
                                .asBitmap()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .thumbnail(0.1f)
                                .into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL,Target.SIZE_ORIGINAL) {
                                    @Override
                                    public void onResourceReady(Bitmap resource, final GlideAnimation<? super Bitmap> glideAnimation) {
                                        creditLoanIm.setImageBitmap(resource);

                                    }
                                });
                        Glide.with(mContext)
                                .load(titleImage[3])
                                .asBitmap()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .thumbnail(0.1f)
                                .into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL,Target.SIZE_ORIGINAL) {
                                    @Override
                                    public void onResourceReady(Bitmap resource, final GlideAnimation<? super Bitmap> glideAnimation) {
                                        salaryLoanIm.setImageBitmap(resource);

                                    }
                                });

                    }
                });

                break;

            case 5:
                hotTv.setText(title[0]);
                topSpeedLoanTv.setText(title[1]);
                creditLoanTv.setText(title[2]);
                salaryLoanTv.setText(title[3]);
                largeLoanTv.setText(title[4]);

                if(getActivity() == null){
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.with(mContext)
                                .load(titleImage[1])
                                .asBitmap()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .thumbnail(0.1f)
                                .into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL,Target.SIZE_ORIGINAL) {
                                    @Override
                                    public void onResourceReady(Bitmap resource, final GlideAnimation<? super Bitmap> glideAnimation) {
                                        topSpeedLoanIm.setImageBitmap(resource);

                                    }
                                });
                        Glide.with(mContext)
                                .load(titleImage[2])
                                .asBitmap()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .thumbnail(0.1f)
                                .into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL,Target.SIZE_ORIGINAL) {
                                    @Override
                                    public void onResourceReady(Bitmap resource, final GlideAnimation<? super Bitmap> glideAnimation) {
                                        creditLoanIm.setImageBitmap(resource);

                                    }
                                });
                        Glide.with(mContext)
                                .load(titleImage[3])
                                .asBitmap()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .thumbnail(0.1f)
                                .into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL,Target.SIZE_ORIGINAL) {
                                    @Override
                                    public void onResourceReady(Bitmap resource, final GlideAnimation<? super Bitmap> glideAnimation) {
                                        salaryLoanIm.setImageBitmap(resource);

                                    }
                                });
                        Glide.with(mContext)
                                .load(titleImage[4])
                                .asBitmap()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .thumbnail(0.1f)
                                .into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL,Target.SIZE_ORIGINAL) {
                                    @Override
                                    public void onResourceReady(Bitmap resource, final GlideAnimation<? super Bitmap> glideAnimation) {
                                        largeLoanIm.setImageBitmap(resource);

                                    }
                                });

                    }
                });

                break;
            case 6:
                hotTv.setText(title[0]);
                topSpeedLoanTv.setText(title[1]);
                creditLoanTv.setText(title[2]);
                salaryLoanTv.setText(title[3]);
                largeLoanTv.setText(title[4]);
                cardLoanTv.setText(title[5]);

                if(getActivity() == null){
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.with(mContext)
                                .load(titleImage[1])
                                .asBitmap()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .thumbnail(0.1f)
                                .into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL,Target.SIZE_ORIGINAL) {
                                    @Override
                                    public void onResourceReady(Bitmap resource, final GlideAnimation<? super Bitmap> glideAnimation) {
                                        topSpeedLoanIm.setImageBitmap(resource);
                                    }
                                });
                        Glide.with(mContext)
                                .load(titleImage[2])
                                .asBitmap()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .thumbnail(0.1f)
                                .into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL,Target.SIZE_ORIGINAL) {
                                    @Override
                                    public void onResourceReady(Bitmap resource, final GlideAnimation<? super Bitmap> glideAnimation) {
                                        creditLoanIm.setImageBitmap(resource);
                                    }
                                });
                        Glide.with(mContext)
                                .load(titleImage[3])
                                .asBitmap()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .thumbnail(0.1f)
                                .into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL,Target.SIZE_ORIGINAL) {
                                    @Override
                                    public void onResourceReady(Bitmap resource, final GlideAnimation<? super Bitmap> glideAnimation) {
                                        salaryLoanIm.setImageBitmap(resource);

                                    }
                                });
                        Glide.with(mContext)
                                .load(titleImage[4])
                                .asBitmap()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .thumbnail(0.1f)
                                .into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL,Target.SIZE_ORIGINAL) {
                                    @Override
                                    public void onResourceReady(Bitmap resource, final GlideAnimation<? super Bitmap> glideAnimation) {
                                        largeLoanIm.setImageBitmap(resource);

                                    }
                                });
                        Glide.with(mContext)
                                .load(titleImage[5])
                                .asBitmap()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .thumbnail(0.1f)
                                .into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL,Target.SIZE_ORIGINAL) {
                                    @Override
                                    public void onResourceReady(Bitmap resource, final GlideAnimation<? super Bitmap> glideAnimation) {
                                        cardLoanIm.setImageBitmap(resource);

                                    }
                                });
                    }
                });

                break;
            case 7:
                hotTv.setText(title[0]);
                topSpeedLoanTv.setText(title[1]);
                creditLoanTv.setText(title[2]);
                salaryLoanTv.setText(title[3]);
                largeLoanTv.setText(title[4]);
                cardLoanTv.setText(title[5]);
                newIncisionTv.setText(title[6]);
                // For seven titles, the loads start directly, with no activity check and no
                // runOnUiThread wrapper.
                Glide.with(mContext).load(titleImage[1]).asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.ALL).thumbnail(0.1f).into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL,Target.SIZE_ORIGINAL){
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        topSpeedLoanIm.setImageBitmap(resource);
                        myRecycle(resource);
                    }
                });
                Glide.with(mContext).load(titleImage[2]).asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.ALL).thumbnail(0.1f).into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL,Target.SIZE_ORIGINAL){
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        creditLoanIm.setImageBitmap(resource);
                        myRecycle(resource);
                    }
                });
                Glide.with(mContext).load(titleImage[3]).asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.ALL).thumbnail(0.1f).into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL,Target.SIZE_ORIGINAL){
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        salaryLoanIm.setImageBitmap(resource);
                        myRecycle(resource);
                    }
                });
                Glide.with(mContext).load(titleImage[4]).asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.ALL).thumbnail(0.1f).into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL,Target.SIZE_ORIGINAL){
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        largeLoanIm.setImageBitmap(resource);
                        myRecycle(resource);
                    }
                });
                Glide.with(mContext).load(titleImage[5]).asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.ALL).thumbnail(0.1f).into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL,Target.SIZE_ORIGINAL){
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        cardLoanIm.setImageBitmap(resource);
                        myRecycle(resource);
                    }
                });
                Glide.with(mContext).load(titleImage[6]).asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.ALL).thumbnail(0.1f).into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL,Target.SIZE_ORIGINAL){
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        newIncisionIm.setImageBitmap(resource);
                        myRecycle(resource);
                    }
                });
                break;
        }

    }

    //检验网络
    public boolean isNetworkAvailable(Context context) {
        boolean result = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();
            if (networkInfo != null && networkInfo.length > 0) {
                for (int i = 0; i < networkInfo.length; i++) {
                    System.out.println(i + "===状态===" + networkInfo[i].getState());
                    System.out.println(i + "===类型===" + networkInfo[i].getTypeName());
                    // 判断当前网络状态是否为连接状态
                    if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return result;
    }

    /**
     * The params object is changed at once and set again on the next global layout. The listener
     * then removes itself so it runs only once. The view must already have layout params, or the
     * width assignment throws.
     */
    private void setImageViewSize(final ImageView imv,int number){
        int screenWidth = Configure.getScreenWidth(getActivity());
        final ViewGroup.LayoutParams layoutParams = imv.getLayoutParams();
        layoutParams.width = screenWidth*1/number;
        layoutParams.height = screenWidth*1/number;
        imv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                imv.setLayoutParams(layoutParams);
                imv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }
//Banner图片的适应
private void setBannerImageView(final RelativeLayout layout,int number){
    // The same one-shot pattern as setImageViewSize, but only the width is set. The height keeps
    // whatever the layout gave it.
    int screenWidth = Configure.getScreenWidth(getActivity());
    final ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
    layoutParams.width = screenWidth*1/number;
    layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            layout.setLayoutParams(layoutParams);
            layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    });
}



    public static void myRecycle(Bitmap bmp){
        if (!bmp.isRecycled() && null != bmp) {
        }
    }


    /**
     * 当fragment再次可见时刷新页面
     */
  @Override
    public void onResume() {
      // onPageStart pairs with onPageEnd in onPause under the same class name. Setting the adapter
      // again makes the ListView rebuild its rows. Before the first list response, adapter is
      // still null.
      super.onResume();
      MobclickAgent.onPageStart(getClass().getName());
      listView.setAdapter(adapter);//更新数据
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page session that onResume began.
        MobclickAgent.onPageEnd(getClass().getName());
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the bitmaps from the six tile icons, so these views stop holding the images Glide
        // delivered.
        topSpeedLoanIm.setImageBitmap(null);
        creditLoanIm.setImageBitmap(null);
        salaryLoanIm.setImageBitmap(null);
        largeLoanIm.setImageBitmap(null);
        cardLoanIm.setImageBitmap(null);
        newIncisionIm.setImageBitmap(null);
        // pauseRequests must be called on the main thread, hence the check. Pausing through the
        // application context affects requests made through that context's manager.
        if (Util.isOnMainThread()) {
            //没有在Fragment中使用则为：Glide.with(acticity/fragment).pauseRequests()。
            Glide.with(mContext.getApplicationContext()).pauseRequests();
        }
    }

}
