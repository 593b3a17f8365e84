/*
 * Binds each CommodityOfStoreBean row: image through Glide, name, description and a price line
 * built from the deductible balance and the amount to pay. Either part is left out when its value
 * is a textual zero.
 */
package com.renbeno.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jiameng.R;
import com.renbeno.bean.CommodityOfStoreBean;

import java.util.List;

public class OptimizationCommodityAdapter extends BaseQuickAdapter<CommodityOfStoreBean, BaseViewHolder> {


    public OptimizationCommodityAdapter(@Nullable List<CommodityOfStoreBean> data) {
        super(R.layout.item_optimization_commodity, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommodityOfStoreBean item) {
        Glide.with(mContext).load(item.img).into((ImageView)helper.getView(com.gxfc2015.fivegyouhua.R.id.imageView));
        helper.setText(com.gxfc2015.fivegyouhua.R.id.titleText, item.name);
        // Zero is matched only as the strings "0", "0.0" or "0.00". For example, balance "5" with
        // money "12" gives "可抵扣：5  支付：12". Balance "0" with money "12" gives "支付：12". When both
        // are zero, the line is empty.
        String price = "";
        if(!("0").equals(item.balance) && !("0.0").equals(item.balance) && !("0.00").equals(item.balance)){
            price += "可抵扣："+item.balance;
        }
        if(!("0").equals(item.money) && !("0.0").equals(item.money) && !("0.00").equals(item.money)){
            // The two-space separator is only added when a balance part is already present, so a
            // pay-only line has no leading spaces.
            if(!TextUtils.isEmpty(price)){
                price += "  支付："+item.money;
            }else{
                price += "支付："+item.money;
            }
        }

        helper.setText(R.id.newPrice, price);
        helper.setText(R.id.describeText, item.desc);

    }
}
