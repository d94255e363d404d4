package com.cyvebex.appyi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Holds a scroll view under a header. Pulling down while the scroll view is at its top opens the
 * header; let go past the threshold (60dp of header) and onRefresh is called.
 */
public class PullDownScrollView extends LinearLayout {

    private RefreshListener refreshListener;
    private PullDownElasticImp elastic;
    private final int threshold;
    private final int touchSlop;
    private float downY;
    private int headerHeight = 0;
    private boolean refreshing = false;

    public interface RefreshListener {
        void onRefresh(PullDownScrollView view);
    }

    public PullDownScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        threshold = (int) (60 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /**
     * Puts the header above the scroll view, closed.
     */
    public void setPullDownElastic(PullDownElasticImp elastic) {
        this.elastic = elastic;
        addView(elastic, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    /**
     * Shows the text, then closes the header half a second later.
     */
    public void finishRefresh(String text) {
        elastic.setTips(text);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshing = false;
                setHeaderHeight(0);
            }
        }, 500);
    }

    private void setHeaderHeight(int height) {
        headerHeight = height;
        elastic.getLayoutParams().height = height;
        elastic.requestLayout();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // Only a downward pull while the scroll view shows its top is taken from it.
            return !refreshing && ev.getY() - downY > touchSlop
                    && getChildAt(getChildCount() - 1).getScrollY() == 0;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // The header opens by half the distance pulled.
                setHeaderHeight((int) Math.max(0, (ev.getY() - downY) / 2));
                elastic.setTips(headerHeight >= threshold ? "松开刷新" : "下拉刷新");
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (headerHeight >= threshold && refreshListener != null) {
                    refreshing = true;
                    setHeaderHeight(threshold);
                    elastic.setTips("正在刷新...");
                    refreshListener.onRefresh(this);
                } else {
                    setHeaderHeight(0);
                }
                break;
        }
        return true;
    }
}
