/*
 * Reuses the add-address form to edit an existing delivery address. It reads the address fields
 * from the launch extras and prefills the inherited inputs. It swaps the action to
 * UPDATE_USER_DSPT, so the parent's submit also sends dsptId. On success it returns the edited
 * AddressInfoVo, stamped with the id, as RESULT_OK.
 */
package com.seldevo.lizhi.activity;

import android.content.Intent;

import com.seldevo.lizhi.R;
import com.seldevo.lizhi.http.entity.RequestAction;
import com.seldevo.lizhi.http.entity.ResponseFailure;
import com.seldevo.lizhi.http.entity.ResponseSuccess;

public class ModifyDeliveryAddressActivity extends NewAddDeliveryActivity {
    private String dsptAddress;
    private String dsptArea;
    private Integer dsptId;

    private String dsptName;
    private String dsptPhone;

    @Override
    protected void setContentView() {
        super.setContentView();

    }

    @Override
    protected void initView() {
        super.initView();
        setTitleText(getResourceString(R.string.title_modify_delivery_address));
        // If no id was passed, the -1 fallback is what the parent sends as dsptId.
        dsptId = getInt("userDspt.dsptId", -1);
        dsptName = getString("userDspt.dsptName", "");
        dsptPhone = getString("userDspt.dsptPhone", "");
        dsptArea = getString("userDspt.dsptArea", "");
        dsptAddress = getString("userDspt.dsptAddress", "");
    }

    @Override
    protected void initData() {
        // The parent's initData attaches the click listeners; the inputs filled below were
        // assigned during initView.
        super.initData();
        //填入数据
        etNewAddUsername.setText(dsptName);
        etNewAddPhone.setText(dsptPhone);
        tv_new_add_area.setText(dsptArea);
        etNewAddDetailAddress.setText(dsptAddress);

    }

    @Override
    protected String getRequestUrl() {
        return "http://203.0.113.10:8818/shop/site/userdspt/updateUserDspt.action";
    }

    @Override
    protected RequestAction getRequestAction() {
        return RequestAction.UPDATE_USER_DSPT;
    }

    /**
     * Unboxes dsptId, which initView sets, and widens the parent's protected method to public; the
     * parent sends this value only for UPDATE_USER_DSPT.
     */
    @Override
    public int getDsptId() {
        return dsptId;
    }

    @Override
    public void onRequestSuccess(ResponseSuccess responseSuccess) {
        switch (responseSuccess.getRequestAction()) {
            case UPDATE_USER_DSPT:
                showShortToast((String) responseSuccess.getResultContent());
                Intent intent = new Intent();
                // The parent builds addressInfoVo without an id, so the id is added here before
                // the object goes back to the caller.
                addressInfoVo.setDsptId(dsptId);
                intent.putExtra("user_address", addressInfoVo);
                setResult(RESULT_OK, intent);

                finish();
                break;
        }
    }

    @Override
    public void onRequestFailure(ResponseFailure responseFailure) {
        switch (responseFailure.getRequestAction()) {
            case UPDATE_USER_DSPT:
                showShortToast(responseFailure.getMessage());
                break;
        }
    }
}
