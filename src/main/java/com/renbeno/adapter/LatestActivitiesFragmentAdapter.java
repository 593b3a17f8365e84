/*
 * Binds each ActivityBean to a row layout: a fixed default avatar, the item image loaded through
 * Glide, the title, and the creation time. Clicks on the row root and on the image are registered
 * as child clicks, so the listener attached to this adapter handles them.
 */
package com.renbeno.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.business.bean.ActivityBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jiameng.R;

import java.util.List;

public class LatestActivitiesFragmentAdapter extends BaseQuickAdapter<ActivityBean, BaseViewHolder> {


    public LatestActivitiesFragmentAdapter(@Nullable List<ActivityBean> data) {
        super(R.layout.item_latest_activities_fragment, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ActivityBean item) {
        //头像
        Glide.with(mContext).load(R.drawable.dynamics_default_icon).into((ImageView) helper.getView(com.gxfc2015.fivegyouhua.R.id.headImage));
        // The avatar above is always the bundled default drawable; only this image comes from the
        // item.
        Glide.with(mContext).load(item.img).into((ImageView) helper.getView(com.gxfc2015.fivegyouhua.R.id.imageView));
        helper.setText(com.gxfc2015.fivegyouhua.R.id.titleText, item.title);
        // The title is shown twice, in both the title and name fields.
        helper.setText(R.id.nameText, item.title);
        helper.setText(R.id.timeText, item.created);
        helper.addOnClickListener(R.id.rootLayout);
        helper.addOnClickListener(com.gxfc2015.fivegyouhua.R.id.imageView);
    }
}
