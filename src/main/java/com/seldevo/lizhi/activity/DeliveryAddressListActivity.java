/*
 * Lists the user's delivery addresses page by page and lets the user add, edit, delete them and
 * mark one as the default. The list is requested with the user id and currentPageNum, and page 1
 * replaces the rows while later pages append. Each row's edit, delete and default controls share
 * an OnClickAndOnChecked bound to that row's address. Those listeners open the edit screen or post
 * a delete or set-default request with the user id and address id. When opened with the
 * isGetAddress flag, a tapped row or an edited address is returned to the caller as the result
 * instead of staying on this list.
 */
package com.seldevo.lizhi.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.seldevo.lizhi.R;
import com.seldevo.lizhi.activity.base.BaseListActivity;
import com.seldevo.lizhi.adapter.base.BaseViewHolder;
import com.seldevo.lizhi.application.BaseApplication;
import com.seldevo.lizhi.bean.address.bean.vo.AddressInfoVo;
import com.seldevo.lizhi.http.entity.RequestAction;
import com.seldevo.lizhi.http.entity.ResponseFailure;
import com.seldevo.lizhi.http.entity.ResponseSuccess;
import com.seldevo.lizhi.utils.DialogUtil;
import com.seldevo.lizhi.utils.SignUtils;
import com.seldevo.lizhi.view.PhoneNoTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DeliveryAddressListActivity extends BaseListActivity implements View.OnClickListener {
    private Button btnAddDeliveryAddress;//添加按钮

    /**
     * True when the screen is opened to pick an address, read from the launch extras and
     * defaulting to false; this turns on returning a result and hides the delete control.
     */
    private boolean isGetAddress;//是否是获取地址
    /**
     * 1-based page of addresses last requested; requestData resets it to 1 and onLoadMore raises
     * it.
     */
    private int currentPageNum = 1;
    /**
     * Request code for the edit screen; the add screen uses the literal 1000, and onActivityResult
     * tells them apart by these two values.
     */
    private final int CODE_MODIFY_ADDRESS = 1001;//修改地址请求码
    /**
     * Address confirmed for deletion, kept until DELETE_USER_DSPT succeeds so that its row can be
     * found and removed.
     */
    private AddressInfoVo delAddressInfoVo;
    /**
     * Radio buttons from bound rows, walked when one is checked so that the others can be
     * unchecked.
     */
    private List<RadioButton> radioButtons = new ArrayList<>();

    @Override
    protected void setContentView() {
        setContentView(R.layout.layout_delivery_address);
    }

    private void assignViews() {
        btnAddDeliveryAddress = (Button) findViewById(R.id.btn_add_delivery_address);
    }

    @Override
    protected void initView() {
        super.initView();
        setTitleText(getResourceString(R.string.title_activity_address));
        assignViews();
        // The flag must be read before reLoad, because binding the rows depends on it to show or
        // hide the delete control.
        isGetAddress = getBoolean("isGetAddress", false);
        setEnableSwipeRefresh(false);
        bindEmptyView(recyclerView);
        reLoad();
    }

    @Override
    public void reLoad() {
        // The empty view shows loading, and the first page is requested from scratch.
        emptyLoading();
        requestData();
    }

    private void requestData() {
        currentPageNum = 1;
        getAddressList();
    }

    @Override
    public void onLoadMore(int itemsCount, int maxLastVisiblePosition) {
        super.onLoadMore(itemsCount, maxLastVisiblePosition);
        // Each load-more asks for the next page, and the success handler appends it because the
        // page is no longer 1.
        currentPageNum++;
        getAddressList();
    }

    @Override
    public void onRefresh() {
        requestData();
    }

    @Override
    protected void onItemClick(RecyclerView parent, View itemView, int position) {
        // In pick mode the tapped address is returned under "user_address" with RESULT_OK and the
        // screen closes; otherwise a tap does nothing.
        if (isGetAddress) {
            Intent intent = new Intent();
            intent.putExtra("user_address", (AddressInfoVo) data.get(position));
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // A new address was saved on the add screen, so the list is reloaded from page 1.
            if (requestCode == 1000) {
                requestData();
            } else if (requestCode == CODE_MODIFY_ADDRESS) {
                // In pick mode the edit screen's result Intent is passed straight back to this
                // screen's caller; otherwise the list is reloaded to show the edit.
                if (isGetAddress) {
                    setResult(RESULT_OK, data);
                    finish();
                } else
                    requestData();
            }
        }

    }


    @Override
    public void onRequestSuccess(ResponseSuccess success) {
        switch (success.getRequestAction()) {
            case SELECT_USER_DSPT_LIST:
                // The empty view leaves its loading state before the rows are replaced or
                // appended.
                emptyLoadSuccess();
                if (currentPageNum == 1)
                    clearAllData();
                List<AddressInfoVo> addressInfoVos = (List<AddressInfoVo>) success.getResultContent();
                addAll(addressInfoVos);
                notifyDataChange();
                break;
            case SET_USERDSPT_DEFAULT:
                showShortToast((String) success.getResultContent());
                break;
            case DELETE_USER_DSPT:
                // The stored address is found in data with indexOf and removed from the adapter.
                if (delAddressInfoVo != null)
                    mGeneralAdapter.remove(data, data.indexOf(delAddressInfoVo));
                showShortToast((String) success.getResultContent());
                break;
        }
    }

    @Override
    public void onRequestFailure(ResponseFailure failure) {
        switch (failure.getRequestAction()) {
            case SET_USERDSPT_DEFAULT:
                showShortToast(failure.getMessage());
                break;
            case DELETE_USER_DSPT:
                showShortToast(failure.getMessage());
                break;
        }
    }

    /**
     * 获取地址列表
     */
    private void getAddressList() {
        Map<String, Object> params = SignUtils.getParameters();
        // The list is always fetched for the signed-in user in BaseApplication.user, one page at a
        // time.
        params.put("userDspt.userId", BaseApplication.user.getUserId());
        params.put("pageNum", currentPageNum);
        RequestAction.SELECT_USER_DSPT_LIST.parameter.setParameters(params);
        sendPostRequest(RequestAction.SELECT_USER_DSPT_LIST);

    }

    @Override
    protected boolean isEnableLoadMore() {
        return true;
    }

    @Override
    protected BaseViewHolder getViewHolder(View itemView, int type) {
        return new ViewHolder(itemView);
    }

    @Override
    protected int getItemLayoutResId(int type) {
        return R.layout.item_delivery_address;
    }

    @Override
    protected void initItemData(BaseViewHolder holder, int position) {
        AddressInfoVo addressInfoVo = (AddressInfoVo) data.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;

        // Each bound row's radio button is collected here so that onCheckedChanged can reach the
        // buttons of the other rows.
        radioButtons.add(viewHolder.rbAddressSetDefault);

        viewHolder.tvUserAddressUsername.setText(addressInfoVo.getDsptName());
        viewHolder.tvUserAddressPhone.setText(addressInfoVo.getDsptPhone());
        viewHolder.tvUserAddressDetail.setText(addressInfoVo.getDsptArea() + addressInfoVo.getDsptAddress());

        viewHolder.rbAddressSetDefault.setOnCheckedChangeListener(null);// 复用的行还挂着别的地址的监听器
        if (addressInfoVo.getIsDefault() == 1)
            viewHolder.rbAddressSetDefault.setChecked(true);
        else viewHolder.rbAddressSetDefault.setChecked(false);

        // The delete control is hidden in pick mode, so only edit and the default radio can be
        // used there.
        if (isGetAddress) {
            viewHolder.tvUserAddressDel.setVisibility(View.GONE);
        } else {
            viewHolder.tvUserAddressDel.setVisibility(View.VISIBLE);
            viewHolder.tvUserAddressDel.setOnClickListener(new OnClickAndOnChecked(addressInfoVo));
        }
        // A new listener is made at each bind, so a reused row acts on the address it now shows.
        viewHolder.tvUserAddressEdit.setOnClickListener(new OnClickAndOnChecked(addressInfoVo));
        // The check listener is attached only after setChecked, so showing the stored default
        // never posts a set-default request.
        viewHolder.rbAddressSetDefault.setOnCheckedChangeListener(new OnClickAndOnChecked(addressInfoVo));
    }

    @Override
    protected void initData() {
        btnAddDeliveryAddress.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_add_delivery_address:
                // Request code 1000 makes onActivityResult reload the list once the new address is
                // saved.
                startActivityForResult(NewAddDeliveryActivity.class, 1000);
                break;
        }
    }

    class ViewHolder extends BaseViewHolder {
        TextView tvUserAddressUsername;
        PhoneNoTextView tvUserAddressPhone;
        TextView tvUserAddressDetail;
        RadioButton rbAddressSetDefault;
        TextView tvUserAddressEdit;
        TextView tvUserAddressDel;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initItemView(View itemView) {
            tvUserAddressUsername = (TextView) itemView.findViewById(R.id.tv_user_address_username);
            tvUserAddressPhone = (PhoneNoTextView) itemView.findViewById(R.id.tv_user_address_phone);
            tvUserAddressDetail = (TextView) itemView.findViewById(R.id.tv_user_address_detail);
            rbAddressSetDefault = (RadioButton) itemView.findViewById(R.id.rb_address_set_default);
            tvUserAddressEdit = (TextView) itemView.findViewById(R.id.tv_user_address_edit);
            tvUserAddressDel = (TextView) itemView.findViewById(R.id.tv_user_address_del);
        }
    }

    /**
     * One object serves as click and check listener for a single row and holds the address that
     * row was bound to.
     */
    class OnClickAndOnChecked implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
        private AddressInfoVo addressInfoVo;

        public OnClickAndOnChecked(AddressInfoVo addressInfoVo) {
            this.addressInfoVo = addressInfoVo;
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_user_address_edit:
                    Bundle bundle = new Bundle();
                    // The edit screen gets the address id and all its fields under "userDspt."
                    // keys, and returns through CODE_MODIFY_ADDRESS.
                    bundle.putInt("userDspt.dsptId", addressInfoVo.getDsptId());
                    bundle.putString("userDspt.dsptName", addressInfoVo.getDsptName());
                    bundle.putString("userDspt.dsptPhone", addressInfoVo.getDsptPhone());
                    bundle.putString("userDspt.dsptArea", addressInfoVo.getDsptArea());
                    bundle.putString("userDspt.dsptAddress", addressInfoVo.getDsptAddress());
                    startActivityForResult(ModifyDeliveryAddressActivity.class, bundle, CODE_MODIFY_ADDRESS);
                    break;
                case R.id.tv_user_address_del:
                    DialogUtil.showDialog(DeliveryAddressListActivity.this, "提示", "您确定要删除吗?", "确定"
                            , new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // The address is stored only when the dialog is confirmed, so
                                    // cancelling leaves delAddressInfoVo unchanged and sends
                                    // nothing.
                                    delAddressInfoVo = addressInfoVo;
                                    setDefaultAddressOrDelAddressRequest(RequestAction.DELETE_USER_DSPT);
                                }
                            }, "取消", null
                    );
                    break;
            }
        }

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            // Unchecking fires this listener with false and is ignored, so only the newly checked
            // row sends a request.
            if (b) {
                for (Object o : data)// 数据里的默认标记跟着用户的选择，重新绑定的行才显示对
                    ((AddressInfoVo) o).setIsDefault(o == addressInfoVo ? 1 : 0);
                // Each other collected button is unchecked, which calls its own listener with
                // false and so sends nothing more.
                for (RadioButton radioButton : radioButtons) {
                    if (!compoundButton.equals(radioButton))
                        radioButton.setChecked(false);
                }
                setDefaultAddressOrDelAddressRequest(RequestAction.SET_USERDSPT_DEFAULT);
            }
        }

        /**
         * Delete and set-default send the same two parameters, the user id and this row's address
         * id, and differ only in the action.
         */
        private void setDefaultAddressOrDelAddressRequest(RequestAction action) {
            Map<String, Object> params = SignUtils.getParameters();
            params.put("userDspt.userId", BaseApplication.user.getUserId());
            params.put("userDspt.dsptId", addressInfoVo.getDsptId());

            // The parameters are stored on the shared action constant before it is sent, the same
            // order getAddressList uses.
            action.parameter.setParameters(params);

            sendPostRequest(action);
        }
    }
}
