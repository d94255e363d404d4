/*
 * A full-width, content-high popup that lists loan terms through TermListAdapter and wires its
 * cancel button to the caller's listener. Dismissing on a pick or on cancel is left to the caller.
 */
package com.cyvebex.appyi.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.cyvebex.appyi.R;
import com.cyvebex.appyi.adapter.TermListAdapter;
import com.cyvebex.appyi.userInfo.StyleItem;

import java.util.ArrayList;

/**
 * The term picker: a popup with one row per term and a cancel button, which calls the given
 * listener.
 */
public class Fragment_dialog extends PopupWindow {

    public Fragment_dialog(Activity context, ArrayList<StyleItem> items, View.OnClickListener itemsOnClick) {
        super(context);
        // Inflated without a parent, since the popup has none until it is shown.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_loan_term, null);
        ((ListView) view.findViewById(R.id.loan_term_list)).setAdapter(new TermListAdapter(context, items));
        // Only the cancel button gets the listener; term picks go through the list.
        view.findViewById(R.id.anim_cancel).setOnClickListener(itemsOnClick);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable lets the popup take key events, so the back key dismisses it.
        setFocusable(true);
        // An opaque white background also lets an outside touch dismiss the popup.
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
    }
}
