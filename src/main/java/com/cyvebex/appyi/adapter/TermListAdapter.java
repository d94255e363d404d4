/*
 * Feeds the term picker's ListView from a list of StyleItem, one TextView row per item showing
 * mName. The list is held, not copied, so changes to it show after the adapter is notified.
 */
package com.cyvebex.appyi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvebex.appyi.R;
import com.cyvebex.appyi.userInfo.StyleItem;

import java.util.List;

/**
 * One row per loan term in the term picker, showing StyleItem.mName.
 */
public class TermListAdapter extends BaseAdapter {
    private List<StyleItem> list;
    private LayoutInflater inflater;

    public TermListAdapter(Context context, List<StyleItem> list) {
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public StyleItem getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids do not follow an item if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused, and only new ones are inflated; the item_loan_term layout's
        // root must itself be a TextView for the cast below.
        if (convertView == null) {
            // attachToRoot is false because the ListView adds the row itself.
            convertView = inflater.inflate(R.layout.item_loan_term, parent, false);
        }
        ((TextView) convertView).setText(list.get(position).mName);
        return convertView;
    }
}
