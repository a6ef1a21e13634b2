/*
 * Shows the user's saved areas, loaded from the server, in a non-paged list and returns the tapped
 * one's name to the caller. initData and onRefresh both show a loading state and request
 * SELECT_USER_AREA_LIST. The three onEventMainThread handlers split the response: success replaces
 * data, complete redraws the list and hides the empty view, and failure shows a toast and a
 * failure state.
 */
package com.seldevo.lizhi.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.seldevo.lizhi.R;
import com.seldevo.lizhi.activity.base.BaseListActivity;
import com.seldevo.lizhi.adapter.base.BaseViewHolder;
import com.seldevo.lizhi.bean.user.bean.vo.UserCityVo;
import com.seldevo.lizhi.http.entity.RequestAction;
import com.seldevo.lizhi.http.entity.ResponseComplete;
import com.seldevo.lizhi.http.entity.ResponseFailure;
import com.seldevo.lizhi.http.entity.ResponseSuccess;

import java.util.ArrayList;

public class ChooseAddressActivityTow extends BaseListActivity {
    @Override
    protected BaseViewHolder getViewHolder(View itemView, int type) {
        return new ChooseViewHolder(itemView);
    }
    @Override
    protected int getItemLayoutResId(int type) {
        return R.layout.item_user_city;
    }
    @Override
    protected void initItemData(BaseViewHolder holder, int position) {
        ChooseViewHolder chooseViewHolder = (ChooseViewHolder) holder;
        // Every item in data is a UserCityVo, because the success handler only adds those.
        UserCityVo userCityVo= (UserCityVo) data.get(position);
        chooseViewHolder.user_city_view.setText(userCityVo.getAddressName());

    }
    @Override
    protected void setContentView() {
        setContentView(R.layout.layout_choose_address_tow);
    }

    @Override
    protected void initData() {
        // Shows the loading state before the request so the empty view is not shown as a blank
        // list.
        emptyLoading();
        loadProvinceDataFromServer();

    }
    //查询用户地区列表
    private void loadProvinceDataFromServer() {
        sendPostRequest(RequestAction.SELECT_USER_AREA_LIST);
    }

    @Override
    protected void initView() {
        super.initView();
        // Pull to refresh is turned off, so onRefresh runs only if the base class calls it
        // directly.
        setEnableSwipeRefresh(false);
        setTitleText(getResourceString(R.string.title_choose_address));
        bindEmptyView(recyclerView);
    }
    public void onEventMainThread(ResponseSuccess success) {
        switch (success.getRequestAction()) {
            case SELECT_USER_AREA_LIST:{
                // data is replaced, not appended to, so repeated loads do not duplicate entries.
                data.clear();
                ArrayList<UserCityVo> usercityList = (ArrayList<UserCityVo>) success.getResultContent();
                data.addAll(usercityList);
                // The list is not redrawn here; notifyDataChange happens in the complete handler.
                emptyLoadSuccess();
            }
            break;
        }
    }

    public void onEventMainThread(ResponseFailure failure) {

        showShortToast(failure.getMessage());
        emptyLoadFailure();
    }

    /**
     * Redraws the list after the success handler has filled data, then hides the empty view.
     */
    public void onEventMainThread(ResponseComplete complete) {
        switch (complete.getRequestAction()) {
            case SELECT_USER_AREA_LIST:
                notifyDataChange();
                recyclerView.hideEmptyView();
                break;
        }
    }
    class ChooseViewHolder extends BaseViewHolder {
        private TextView user_city_view;

        public ChooseViewHolder(View itemView) {
            super(itemView);
        }
        @Override
        public void initItemView(View itemView) {
            user_city_view = (TextView) itemView.findViewById(R.id.user_city_view);

        }
    }
    @Override
    protected void onItemClick(RecyclerView parent, View itemView, int position) {
        try {
            UserCityVo userCityVo= (UserCityVo) data.get(position);
                    Intent intent = new Intent();

                    // The address name goes back under the same key and result code 1000 that
                    // ChooseAddressActivity uses.
                    intent.putExtra("userDspt.dsptArea",userCityVo.getAddressName());

                    setResult(1000,intent);

                    finish();
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();

        }

    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        emptyLoading();
        // Reloads from scratch; the success handler clears the old items.
        loadProvinceDataFromServer();
    }

    @Override
    protected boolean isEnableLoadMore() {
        // The whole list comes in one response, so there is no paging.
        return false;
    }
    @Override
    protected void onDestroy() {

        super.onDestroy();
    }
}
