/*
 * Renders a mall home page as a list of modules, where each module's type code picks one of seven
 * image-grid layouts. getItemType reads the type from the data. onCreateViewHolderItem inflates
 * the matching layout and holder class for that type. onBindDataForItem switches on the same type,
 * casts the holder back to that class and fills its image slots in list order, giving each slot a
 * picture and an ItemClickListener. The holders size some banner images from the screen width in
 * displayMetrics, and clicks use the stored context to open a detail or list screen. The holder
 * created for a type must be the class the binding code casts to for that type, or the cast fails.
 */
package com.seldevo.lizhi.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldevo.lizhi.R;
import com.seldevo.lizhi.activity.CommodityDetailActivity;
import com.seldevo.lizhi.activity.CommodityListActivity;
import com.seldevo.lizhi.adapter.base.BaseAdapter;
import com.seldevo.lizhi.adapter.base.BaseViewHolder;
import com.seldevo.lizhi.application.BaseApplication;
import com.seldevo.lizhi.bean.index.bean.vo.IndexMoudleContentVo;
import com.seldevo.lizhi.bean.index.bean.vo.IndexMoudleVo;

import java.util.List;

/**
 * Adapter over IndexMoudleVo modules. The int constants are the values getMoudleType returns. Each
 * value selects a layout in onCreateViewHolderItem and a mapping from content index to image slot
 * in onBindDataForItem.
 */
public class MallIndexAdapter extends BaseAdapter<IndexMoudleVo> {

    // 水平排列
    public static final int HORIZONTAL_FONT = 0;
    // 左T字型
    public static final int T_FONT_LEFT = 1;
    // 四格型
    public static final int FIELD_FONT = 2;
    // 右型
    public static final int T_FONT_RIGHT = 3;
    // 上型
    public static final int T_FONT_TOP = 4;
    // 底部型
    public static final int T_FONT_BOTTOM = 5;
    // 单图
    public static final int T_FONT_HOUR = 6;

    /**
     * Screen metrics given by the caller. The top, bottom and single-image holders read
     * widthPixels to set a banner height in proportion to the screen width.
     */
    private DisplayMetrics displayMetrics;
    /**
     * Context that ItemClickListener uses to build intents and start the target activity.
     */
    private Context context;


    /**
     * Passes the module list to BaseAdapter, which stores it as data, and keeps the metrics and
     * context for the holders and click listeners.
     */
    public MallIndexAdapter(List<IndexMoudleVo> data, DisplayMetrics displayMetrics, Context context) {
        super(data);
        this.displayMetrics = displayMetrics;
        this.context = context;

    }

    @Override
    public void onBindDataForItem(BaseViewHolder holder, int position) {
        // Each data entry is one module. A null entry skips all binding for this row.
        IndexMoudleVo indexMoudle = data.get(position);
        if (null != indexMoudle) {
            LinearLayout ll_index_product_tag = (LinearLayout) holder.itemView.findViewById(R.id.ll_index_product_tag);
            TextView tv_index_product_tag = (TextView) holder.itemView.findViewById(R.id.tv_index_product_tag);

            // The title bar shows only when isShowName is 0 and the name is non-empty. For
            // example, isShowName 1 hides it even if a name exists, and isShowName 0 with an empty
            // name also hides it.
            if (indexMoudle.getIsShowName() == 0 && !TextUtils.isEmpty(indexMoudle.getMoudleName())) {
                ll_index_product_tag.setVisibility(View.VISIBLE);
            } else {
                ll_index_product_tag.setVisibility(View.GONE);
            }

            // The text is set whether or not the bar is visible.
            tv_index_product_tag.setText(indexMoudle.getMoudleName());
            List<IndexMoudleContentVo> moduleContents = indexMoudle.getIndexMoudleContentList();
            IndexMoudleContentVo moduleContent;
            // A null or empty content list leaves the images and click listeners untouched. Only
            // the title handling above applies.
            if (moduleContents != null && moduleContents.size() >= 1) {

                // The module type chooses both the holder class to cast to and the slot order. A
                // type outside the seven constants binds no images.
                switch (indexMoudle.getMoudleType()) {
                    case HORIZONTAL_FONT:
                        HorizontalFontViewHolder horizontalFontViewHolder = (HorizontalFontViewHolder) holder;
                        // Content item i goes to slot i. Items past the last slot are ignored, so
                        // a fourth item in this three-slot layout is dropped. With fewer items
                        // than slots, the later slots get no new image or listener in this pass.
                        for (int i = 0; i < moduleContents.size(); i++) {
                            moduleContent = moduleContents.get(i);
                            switch (i) {
                                case 0:
                                    // imageLoader comes from BaseAdapter and loads the showImg URL
                                    // into the slot using the shared options in BaseApplication.
                                    imageLoader.displayImage(moduleContent.getShowImg(), horizontalFontViewHolder.ivHorizontalFontLeft, BaseApplication.options);
                                    // A new listener is created on every bind and captures this
                                    // content item. It replaces any listener left on the reused
                                    // view by an earlier bind.
                                    horizontalFontViewHolder.ivHorizontalFontLeft.setOnClickListener(new ItemClickListener(moduleContent));
                                    break;
                                case 1:
                                    imageLoader.displayImage(moduleContent.getShowImg(), horizontalFontViewHolder.ivHorizontalFontMid, BaseApplication.options);
                                    horizontalFontViewHolder.ivHorizontalFontMid.setOnClickListener(new ItemClickListener(moduleContent));
                                    break;
                                case 2:
                                    imageLoader.displayImage(moduleContent.getShowImg(), horizontalFontViewHolder.ivHorizontalFontRight, BaseApplication.options);
                                    horizontalFontViewHolder.ivHorizontalFontRight.setOnClickListener(new ItemClickListener(moduleContent));
                                    break;
                            }
                        }
                        break;
                    // Bottom layout: items 0 and 1 fill the upper-left and upper-right images, and
                    // item 2 fills the full-width bottom banner.
                    case T_FONT_BOTTOM:
                        BottomTFontViewHolder bottomTFontViewHolder = (BottomTFontViewHolder) holder;
                        for (int i = 0; i < moduleContents.size(); i++) {
                            moduleContent = moduleContents.get(i);
                            switch (i) {
                                case 0:
                                    imageLoader.displayImage(moduleContent.getShowImg(), bottomTFontViewHolder.ivTfontTopLeft, BaseApplication.options);
                                    bottomTFontViewHolder.ivTfontTopLeft.setOnClickListener(new ItemClickListener(moduleContent));
                                    break;
                                case 1:
                                    imageLoader.displayImage(moduleContent.getShowImg(), bottomTFontViewHolder.ivTfontTopRight, BaseApplication.options);
                                    bottomTFontViewHolder.ivTfontTopRight.setOnClickListener(new ItemClickListener(moduleContent));
                                    break;
                                case 2:
                                    imageLoader.displayImage(moduleContent.getShowImg(), bottomTFontViewHolder.ivTfontBottom, BaseApplication.options);
                                    bottomTFontViewHolder.ivTfontBottom.setOnClickListener(new ItemClickListener(moduleContent));
                                    break;
                            }
                        }
                        break;

                    // Top layout: item 0 is the full-width top banner, and items 1 and 2 fill the
                    // lower-left and lower-right images.
                    case T_FONT_TOP:
                        TopTFontViewHolder topTFontViewHolder = (TopTFontViewHolder) holder;
                        for (int i = 0; i < moduleContents.size(); i++) {
                            moduleContent = moduleContents.get(i);
                            switch (i) {
                                case 0:
                                    imageLoader.displayImage(moduleContent.getShowImg(), topTFontViewHolder.ivTfontTop, BaseApplication.options);
                                    topTFontViewHolder.ivTfontTop.setOnClickListener(new ItemClickListener(moduleContent));
                                    break;
                                case 1:
                                    imageLoader.displayImage(moduleContent.getShowImg(), topTFontViewHolder.ivTfontBottomLeft, BaseApplication.options);
                                    topTFontViewHolder.ivTfontBottomLeft.setOnClickListener(new ItemClickListener(moduleContent));
                                    break;
                                case 2:
                                    imageLoader.displayImage(moduleContent.getShowImg(), topTFontViewHolder.ivTfontBottomRight, BaseApplication.options);
                                    topTFontViewHolder.ivTfontBottomRight.setOnClickListener(new ItemClickListener(moduleContent));

                                    break;
                            }
                        }
                        break;
                    // Four-cell layout, and the only one with four slots: items 0 to 3 fill
                    // top-left, top-right, bottom-left and bottom-right in that order.
                    case FIELD_FONT:
                        FieldFontViewHolder fieldFontViewHolder = (FieldFontViewHolder) holder;
                        for (int i = 0; i < moduleContents.size(); i++) {
                            moduleContent = moduleContents.get(i);
                            switch (i) {
                                case 0:
                                    imageLoader.displayImage(moduleContent.getShowImg(), fieldFontViewHolder.ivFieldFontTopLeft, BaseApplication.options);
                                    fieldFontViewHolder.ivFieldFontTopLeft.setOnClickListener(new ItemClickListener(moduleContent));
                                    break;
                                case 1:
                                    imageLoader.displayImage(moduleContent.getShowImg(), fieldFontViewHolder.ivFieldFontTopRight, BaseApplication.options);
                                    fieldFontViewHolder.ivFieldFontTopRight.setOnClickListener(new ItemClickListener(moduleContent));
                                    break;
                                case 2:
                                    imageLoader.displayImage(moduleContent.getShowImg(), fieldFontViewHolder.ivFieldFontBottomLeft, BaseApplication.options);
                                    fieldFontViewHolder.ivFieldFontBottomLeft.setOnClickListener(new ItemClickListener(moduleContent));

                                    break;
                                case 3:
                                    imageLoader.displayImage(moduleContent.getShowImg(), fieldFontViewHolder.ivFieldFontBottomRight, BaseApplication.options);
                                    fieldFontViewHolder.ivFieldFontBottomRight.setOnClickListener(new ItemClickListener(moduleContent));
                                    break;
                            }
                        }
                        break;
                    // Right layout: items 0 and 1 fill the upper and lower images of the left
                    // column, and item 2 fills the right image.
                    case T_FONT_RIGHT:
                        RightTFontViewHolder rightTFontViewHolder = (RightTFontViewHolder) holder;
                        for (int i = 0; i < moduleContents.size(); i++) {
                            moduleContent = moduleContents.get(i);
                            switch (i) {
                                case 0:
                                    imageLoader.displayImage(moduleContent.getShowImg(), rightTFontViewHolder.ivTfontLeftTop, BaseApplication.options);
                                    rightTFontViewHolder.ivTfontLeftTop.setOnClickListener(new ItemClickListener(moduleContent));
                                    break;
                                case 1:
                                    imageLoader.displayImage(moduleContent.getShowImg(), rightTFontViewHolder.ivTfontLeftBottom, BaseApplication.options);
                                    rightTFontViewHolder.ivTfontLeftBottom.setOnClickListener(new ItemClickListener(moduleContent));
                                    break;
                                case 2:
                                    imageLoader.displayImage(moduleContent.getShowImg(), rightTFontViewHolder.ivTfontRight, BaseApplication.options);
                                    rightTFontViewHolder.ivTfontRight.setOnClickListener(new ItemClickListener(moduleContent));
                                    break;
                            }
                        }
                        break;
                    // Left layout: item 0 fills the left image, and items 1 and 2 fill the upper
                    // and lower images on the right.
                    case T_FONT_LEFT:
                        LeftTFontViewHolder tFontViewHolder = (LeftTFontViewHolder) holder;
                        for (int i = 0; i < moduleContents.size(); i++) {
                            moduleContent = moduleContents.get(i);
                            switch (i) {
                                case 0:
                                    imageLoader.displayImage(moduleContent.getShowImg(), tFontViewHolder.ivTfontLeft, BaseApplication.options);
                                    tFontViewHolder.ivTfontLeft.setOnClickListener(new ItemClickListener(moduleContent));
                                    break;
                                case 1:
                                    imageLoader.displayImage(moduleContent.getShowImg(), tFontViewHolder.ivTfontRightTop, BaseApplication.options);
                                    tFontViewHolder.ivTfontRightTop.setOnClickListener(new ItemClickListener(moduleContent));
                                    break;
                                case 2:
                                    imageLoader.displayImage(moduleContent.getShowImg(), tFontViewHolder.ivTfontRightBottom, BaseApplication.options);
                                    tFontViewHolder.ivTfontRightBottom.setOnClickListener(new ItemClickListener(moduleContent));
                                    break;
                            }
                        }
                        break;
                    // Single-image layout: only item 0 is used, and every later item is ignored.
                    case T_FONT_HOUR:
                        HourFontViewHolder hourFontViewHolder = (HourFontViewHolder) holder;
                        for (int i = 0; i < moduleContents.size(); i++) {
                            moduleContent = moduleContents.get(i);
                            switch (i) {
                                case 0:
                                    imageLoader.displayImage(moduleContent.getShowImg(), hourFontViewHolder.ivTfontHour, BaseApplication.options);
                                    hourFontViewHolder.ivTfontHour.setOnClickListener(new ItemClickListener(moduleContent));
                                    break;
                            }
                        }
                        break;
                }

            }
        }


    }

    @Override
    public BaseViewHolder onCreateViewHolderItem(ViewGroup parent, int viewType) {
        // Stays null for a view type that is not among the seven constants, so an unknown type
        // returns no holder.
        BaseViewHolder viewHolder = null;
        switch (viewType) {
            case HORIZONTAL_FONT:
                // Inflating with the parent but attachToRoot false gives the row the parent's
                // layout params without adding it to the parent. The list adds the row itself.
                View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_index_product_item_horizontal_font, parent, false);
                viewHolder = new HorizontalFontViewHolder(convertView);
                break;
            case T_FONT_BOTTOM:
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_index_product_item_tfont_bottom, parent, false);
                viewHolder = new BottomTFontViewHolder(convertView);
                break;
            case T_FONT_TOP:
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_index_product_item_tfont_top, parent, false);
                viewHolder = new TopTFontViewHolder(convertView);
                break;
            case FIELD_FONT:
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_index_product_item_field_font, parent, false);
                viewHolder = new FieldFontViewHolder(convertView);
                break;
            case T_FONT_RIGHT:
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_index_product_item_tfont_right, parent, false);
                viewHolder = new RightTFontViewHolder(convertView);
                break;
            case T_FONT_LEFT:
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_index_product_item_tfont_left, parent, false);
                viewHolder = new LeftTFontViewHolder(convertView);
                break;
            case T_FONT_HOUR:
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_index_product_item_tfont_hour, parent, false);
                viewHolder = new HourFontViewHolder(convertView);
                break;
        }
        return viewHolder;
    }

    @Override
    public int getItemType(int position) {
        // When a custom header view is set, list positions run one ahead of data indices, so
        // position 3 reads data index 2.
        if (customHeaderView != null)
            position--;
        return data.get(position).getMoudleType();
    }

    @Override
    public BaseViewHolder getViewHolder(View view) {
        // Wraps the given view in a HeaderViewHolder, whose initItemView looks up nothing.
        return new HeaderViewHolder(view);
    }

    /**
     * Holder for the four-cell layout. Binding reads the four image fields that initItemView fills
     * from the inflated row.
     */
    class FieldFontViewHolder extends BaseViewHolder {
        ImageView ivFieldFontTopLeft;
        ImageView ivFieldFontTopRight;
        ImageView ivFieldFontBottomLeft;
        ImageView ivFieldFontBottomRight;

        public FieldFontViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initItemView(View itemView) {
            ivFieldFontTopLeft = (ImageView) itemView.findViewById(R.id.iv_field_font_top_left);
            ivFieldFontTopRight = (ImageView) itemView.findViewById(R.id.iv_field_font_top_right);
            ivFieldFontBottomLeft = (ImageView) itemView.findViewById(R.id.iv_field_font_bottom_left);
            ivFieldFontBottomRight = (ImageView) itemView.findViewById(R.id.iv_field_font_bottom_right);

        }
    }

    /**
     * Holder for the top layout. The top banner gets a fixed height here, not in the XML.
     */
    class TopTFontViewHolder extends BaseViewHolder {
        ImageView ivTfontTop;
        ImageView ivTfontBottomLeft;
        ImageView ivTfontBottomRight;

        public TopTFontViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initItemView(View itemView) {
            ivTfontTop = (ImageView) itemView.findViewById(R.id.iv_tfont_top);
            ivTfontBottomLeft = (ImageView) itemView.findViewById(R.id.iv_tfont_bottom_left);
            ivTfontBottomRight = (ImageView) itemView.findViewById(R.id.iv_tfont_bottom_right);
            // Full width, height one third of the screen width. For example, 1080 px wide gives
            // 360 px tall. These are LinearLayout params, so the banner's parent in this layout is
            // expected to be a LinearLayout.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, displayMetrics.widthPixels / 3);
            ivTfontTop.setLayoutParams(params);
        }
    }

    /**
     * Holder for the bottom layout, which mirrors the top layout with the banner below the two
     * small images.
     */
    class BottomTFontViewHolder extends BaseViewHolder {
        ImageView ivTfontTopLeft;
        ImageView ivTfontTopRight;
        ImageView ivTfontBottom;

        public BottomTFontViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initItemView(View itemView) {
            ivTfontTopLeft = (ImageView) itemView.findViewById(R.id.iv_tfont_top_left);
            ivTfontTopRight = (ImageView) itemView.findViewById(R.id.iv_tfont_top_right);
            ivTfontBottom = (ImageView) itemView.findViewById(R.id.iv_tfont_bottom);
            // Same sizing as the top banner: screen width divided by 3, so 720 px wide gives a 240
            // px tall banner.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, displayMetrics.widthPixels / 3);
            ivTfontBottom.setLayoutParams(params);

        }
    }

    /**
     * Holder for the row of three images, which keep their XML sizes.
     */
    class HorizontalFontViewHolder extends BaseViewHolder {
        ImageView ivHorizontalFontLeft;
        ImageView ivHorizontalFontMid;
        ImageView ivHorizontalFontRight;

        public HorizontalFontViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initItemView(View itemView) {
            ivHorizontalFontLeft = (ImageView) itemView.findViewById(R.id.iv_horizontal_font_left);
            ivHorizontalFontMid = (ImageView) itemView.findViewById(R.id.iv_horizontal_font_mid);
            ivHorizontalFontRight = (ImageView) itemView.findViewById(R.id.iv_horizontal_font_right);

        }
    }

    /**
     * Holder for the right layout: two stacked images on the left and one on the right.
     */
    class RightTFontViewHolder extends BaseViewHolder {
        ImageView ivTfontLeftTop;
        ImageView ivTfontLeftBottom;
        ImageView ivTfontRight;

        public RightTFontViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initItemView(View itemView) {
            ivTfontLeftTop = (ImageView) itemView.findViewById(R.id.iv_tfont_left_top);
            ivTfontLeftBottom = (ImageView) itemView.findViewById(R.id.iv_tfont_left_bottom);
            ivTfontRight = (ImageView) itemView.findViewById(R.id.iv_tfont_right);

        }
    }

    /**
     * Holder for the left layout: one image on the left and two stacked images on the right.
     */
    class LeftTFontViewHolder extends BaseViewHolder {
        ImageView ivTfontLeft;
        ImageView ivTfontRightTop;
        ImageView ivTfontRightBottom;

        public LeftTFontViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initItemView(View itemView) {

            ivTfontLeft = (ImageView) itemView.findViewById(R.id.iv_tfont_left);
            ivTfontRightTop = (ImageView) itemView.findViewById(R.id.iv_tfont_right_top);
            ivTfontRightBottom = (ImageView) itemView.findViewById(R.id.iv_tfont_right_bottom);

        }
    }

    /**
     * Holder for the single-image layout, whose one image is sized from the screen width.
     */
    class HourFontViewHolder extends BaseViewHolder {
        ImageView ivTfontHour;

        public HourFontViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initItemView(View itemView) {
            ivTfontHour = (ImageView) itemView.findViewById(R.id.iv_tfont_hour);
            // Height is the screen width divided by 2.28, truncated by the int cast. For example,
            // 1080 / 2.28 = 473.68, which gives 473 px.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (displayMetrics.widthPixels / 2.28));
            ivTfontHour.setLayoutParams(params);
        }
    }

    /**
     * Holder with no child views. getViewHolder uses it to wrap a view without looking anything
     * up.
     */
    class HeaderViewHolder extends BaseViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initItemView(View itemView) {

        }
    }

    /**
     * Click handler bound to one content item. Its target screen depends on that item's
     * contentType.
     */
    class ItemClickListener implements View.OnClickListener {
        private IndexMoudleContentVo moduleContent;

        public ItemClickListener(IndexMoudleContentVo moduleContent) {
            this.moduleContent = moduleContent;
        }

        @Override
        public void onClick(View v) {
            // Stays null unless a content type below matches. The null check after the branches
            // relies on this.
            Intent intent = null;
            Bundle bundle = new Bundle();
            // Type 0 opens CommodityDetailActivity with the fkId under "shopInfo.shopId". Type 2
            // opens CommodityListActivity with the same fkId under "shopInfo.typeId". For example,
            // type 2 with fkId 15 opens the list with typeId 15.
            if (moduleContent.getContentType() == 0) {
                bundle.putInt("shopInfo.shopId", moduleContent.getFkId());
                intent = new Intent(context, CommodityDetailActivity.class);
            } else if (moduleContent.getContentType() == 2) {
                bundle.putInt("shopInfo.typeId", moduleContent.getFkId());
                intent = new Intent(context, CommodityListActivity.class);
            }
            // other content types have no target screen
            if (intent == null) {
                return;
            }
            // The bundle keys above are what the opened activity reads, so they must match the
            // names that activity expects.
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }

}
