/*
 * Turns a list of order service records into rows built from the item_order_commodity layout, each
 * row showing only the record's shop image. Rows are made by onCreateViewHolderItem or
 * getViewHolder, and onBindDataForItem then loads the image of the record at the given position
 * into that row's image view.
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
import com.seldevo.lizhi.bean.after.service.bean.vo.OrderServiceListVo;

import java.util.List;

public class AfterServiceAdapter  extends BaseAdapter<OrderServiceListVo>{

    private LayoutInflater inflater;
    private Context context;

    public AfterServiceAdapter(Context context, List<OrderServiceListVo> data) {
        super(data);
        this.context = context;
        inflater = LayoutInflater.from(context);
    }
    @Override
    public void onBindDataForItem(final BaseViewHolder holder, int position) {
        OrderServiceListVo orderServiceListVo = data.get(position);
        // The cast holds only for holders made by this adapter's ViewHolder; any other holder type
        // throws ClassCastException.
        ViewHolder h = (ViewHolder) holder;
        imageLoader.displayImage(orderServiceListVo.getShopImg(), h.iv_order_commodity, BaseApplication.options);
    }


    @Override
    public BaseViewHolder onCreateViewHolderItem(ViewGroup parent, int viewType) {
        // With attachToRoot false, the parent only supplies layout params and the view is not
        // added to it.
        View view = inflater.inflate(R.layout.item_order_commodity, parent,false);
        return new ViewHolder(view);

    }

    @Override
    public BaseViewHolder getViewHolder(View v) {
        return new ViewHolder(v);
    }

    class ViewHolder extends BaseViewHolder {

        ImageView iv_order_commodity;

        public ViewHolder(View v) {
            super(v);
        }

        @Override
        public void initItemView(View v) {
            // iv_order_commodity stays null until this runs, and binding reads it.
            iv_order_commodity  = (ImageView) v.findViewById(R.id.iv_order_commodity);

        }

    }
}
