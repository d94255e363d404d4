package com.cyvebex.appyi.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The header of PullDownScrollView: a line of text that tells the state of the pull.
 */
public class PullDownElasticImp extends LinearLayout {

    private TextView tips;

    public PullDownElasticImp(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        tips = new TextView(context);
        addView(tips);
    }

    public void setTips(String text) {
        tips.setText(text);
    }
}
