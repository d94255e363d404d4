package com.cyvebex.appyi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView whose first row (position 0) is a pull-to-refresh header. Pulling the list down from
 * its top until the header is 60dp high and letting go calls onRefresh.
 */
public class MyListView extends ListView {

    private OnRefreshListener onRefreshListener;
    private final TextView header;
    private final int threshold;
    private float downY;
    private int headerHeight = 0;

    public interface OnRefreshListener {
        void onRefresh();
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        threshold = (int) (60 * getResources().getDisplayMetrics().density);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        setHeaderHeight(0);
        addHeaderView(header, null, false);
    }

    public void setonRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    /**
     * Puts the header back to rest.
     */
    public void onRefreshComplete() {
        setHeaderHeight(0);
    }

    private void setHeaderHeight(int height) {
        headerHeight = height;
        header.setHeight(height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Only while the header row is at the top of the list.
                if (getFirstVisiblePosition() == 0 && ev.getY() > downY) {
                    setHeaderHeight((int) (ev.getY() - downY) / 2);
                    header.setText(headerHeight >= threshold ? "松开刷新" : "下拉刷新");
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (headerHeight >= threshold && onRefreshListener != null) {
                    header.setText("正在刷新...");
                    onRefreshListener.onRefresh();
                } else {
                    setHeaderHeight(0);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
}
