/*
 * Shows the commodities of an order as a list of images, one per OrderDetailVo, loaded from
 * shopImg. Every row click goes to the subclass through the abstract
 * onOrderCommodityClickListener, which receives neither the row nor its data.
 */
package com.seldevo.lizhi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.seldevo.lizhi.R;
import com.seldevo.lizhi.adapter.base.BaseAdapter;
import com.seldevo.lizhi.adapter.base.BaseViewHolder;
import com.seldevo.lizhi.application.BaseApplication;
import com.seldevo.lizhi.bean.order.bean.vo.OrderDetailVo;

import java.util.List;

/**
 * Abstract, so each user must subclass it and implement the click callback.
 */
public abstract class OrderCommodityAdapter extends BaseAdapter<OrderDetailVo> {

    private Context context;
    private LayoutInflater inflater;

    public OrderCommodityAdapter(Context context,List<OrderDetailVo> data) {
        super(data);
        this.context = context;
        // The inflater is built once from the constructor's context and reused for every row.
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindDataForItem(BaseViewHolder holder, int position) {
        OrderDetailVo orderDetail = data.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        imageLoader.displayImage(orderDetail.getShopImg(), viewHolder.iv_order_commodity, BaseApplication.options);
    }

    @Override
    public BaseViewHolder onCreateViewHolderItem(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_order_commodity, parent, false);
        // The listener is attached when the row is created, not when it is bound, so a reused row
        // keeps it. It carries no position.
        itemView.setOnClickListener(new onitemclick());
        return new ViewHolder(itemView);
    }

    @Override
    public BaseViewHolder getViewHolder(View view) {
        // Wraps any view passed in with the same ViewHolder type used for commodity rows.
        return new ViewHolder(view);
    }

    class ViewHolder extends BaseViewHolder {
        ImageView iv_order_commodity;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initItemView(View itemView) {
            iv_order_commodity = (ImageView) itemView.findViewById(R.id.iv_order_commodity);
        }
    }

    class onitemclick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            onOrderCommodityClickListener();
        }
    }

    /**
     * Called on every row click, whichever commodity was tapped.
     */
    public abstract void onOrderCommodityClickListener();
}
