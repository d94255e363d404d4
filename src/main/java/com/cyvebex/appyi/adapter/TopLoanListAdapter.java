package com.cyvebex.appyi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.util.Util;
import com.cyvebex.appyi.R;
import com.cyvebex.appyi.fragment.LoanFragment;
import com.cyvebex.appyi.userInfo.User;

import java.util.List;

public class TopLoanListAdapter extends BaseAdapter {
    /**
     * Rows to show; getCount and getView read it directly, so it must be set before the adapter is
     * attached.
     */
    public List<User> list;
    public LayoutInflater inflater;

    public TopLoanListAdapter(LoanFragment loanFragment,
                              List<User> listArr) {
    }

    public TopLoanListAdapter(Context context, List<User> listArr) {
        list = listArr;
        // 得到一个LayoutInfalter对象用来导入布局
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        //返回需要显示的内容条数
        return list.size();
    }

    @Override
    public String getItem(int position) {
        //得到指定需要显示的item数据
        return String.valueOf(list.get(position));

    }

    @Override
    public long getItemId(int position) {
        //得到指定item的ID
        return 0;
    }

    /*更新视图数据*/
    public void updateView(List<User> listArr) {
        // Replaces the list reference and asks the attached view to redraw.
        list = listArr;
        notifyDataSetChanged();
    }

    /**
     * Holds one row's child views so that recycled rows skip findViewById.
     */
    static class ViewHolder {
        ImageView imageView;
        TextView textView1;
        TextView textView2;
        TextView textView3;
        ImageView imageButton;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View childView = null;

        // New rows are inflated with a fresh holder in their tag; recycled rows take the holder
        // from the tag.
        if (convertView == null) {
            childView = inflater.inflate(R.layout.item, null);
            holder = new ViewHolder();

            holder.imageView = (ImageView) childView.findViewById(R.id.imageView);
            holder.textView1 = (TextView) childView.findViewById(R.id.tv1);
            holder.textView2 = (TextView) childView.findViewById(R.id.tv2);
            holder.textView3 = (TextView) childView.findViewById(R.id.tv3);
            holder.imageButton = (ImageView) childView.findViewById(R.id.imageButton);

            childView.setTag(holder);
        } else {
            childView = convertView;
            holder = (ViewHolder) childView.getTag();

        }
        User user = list.get(position);
        String imgUrl = user.getUpload();
        String judgeImg = "";
        if (!"".equals(imgUrl)) {
            //得到url的前四位字符串
            judgeImg = imgUrl.substring(0, 4);
        }
        if (!judgeImg.equals("http")) {
            //当图片链接的头部不是http时，拼接链接的头部。
            StringBuffer sb = new StringBuffer(imgUrl);
            sb.insert(0, "http://");
            imgUrl = sb.toString();
        }

        // Glide is called only on the main thread; otherwise the recycled image view is left as it
        // was.
        if (Util.isOnMainThread()) {
            Glide.with(inflater.getContext()).load(imgUrl).diskCacheStrategy(DiskCacheStrategy.SOURCE).thumbnail(0.1f).into(holder.imageView);
        }
        holder.textView1.setText(list.get(position).getLoaname());
        //分割字符串，把%分割前后两部分
        String rateNumber = "", rateName = "";
        String loanInterestRate = list.get(position).getLoanrate();
        // "1.2%月" gives the number "1.2" before the last '%' and the label "月" after the first,
        // shown as "月利率:1.2%".
        if (!"".equals(loanInterestRate) && loanInterestRate != null && loanInterestRate.contains("%")) {
            rateNumber = loanInterestRate.substring(0, loanInterestRate.lastIndexOf("%"));
            rateName = loanInterestRate.substring(loanInterestRate.indexOf("%") + 1, loanInterestRate.length());
        } else if (loanInterestRate != null) {
            // A rate without '%' is shown whole as the number.
            rateNumber = loanInterestRate;
        }

        // A null rate leaves both parts empty, giving "利率:%".
        holder.textView2.setText(rateName + "利率:" + rateNumber + "%");
        // Scope is shown as returned, after the "可贷: " label.
        holder.textView3.setText("可贷: " + list.get(position).getScope());
        holder.imageButton.setImageResource(R.drawable.skip_right);

        return childView;
    }

}
