/*
 * Form for a new delivery address: recipient name, phone, area and detailed address. Name and
 * phone can be filled from a picked contact (request 200), and the area comes from
 * ChooseAddressActivity (request 1000); both arrive through onActivityResult. The confirm button
 * goes through getUserAddressList to requestAddDeliveryAddress, which validates the input, posts
 * getRequestAction() and builds addressInfoVo. onRequestSuccess returns that object to the caller
 * as RESULT_OK. Subclasses override getRequestAction and getDsptId to turn the insert into an
 * update, sharing the protected inputs and addressInfoVo.
 */
package com.seldevo.lizhi.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldevo.lizhi.R;
import com.seldevo.lizhi.activity.base.BaseActivity;
import com.seldevo.lizhi.application.BaseApplication;
import com.seldevo.lizhi.bean.address.bean.vo.AddressInfoVo;
import com.seldevo.lizhi.bean.user.bean.vo.UserInfoVo;
import com.seldevo.lizhi.http.entity.RequestAction;
import com.seldevo.lizhi.http.entity.ResponseFailure;
import com.seldevo.lizhi.http.entity.ResponseSuccess;
import com.seldevo.lizhi.utils.SignUtils;
import com.seldevo.lizhi.utils.ValidateUtil;

import java.util.Map;

/**
 * 添加/修改收货地址
 */
public class NewAddDeliveryActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Protected so a subclass can prefill the inputs after initView.
     */
    protected EditText etNewAddUsername;
    protected EditText etNewAddPhone;
    private LinearLayout llNewAddContacts;
    private LinearLayout llLocation;
    protected EditText etNewAddDetailAddress;
    protected TextView tv_new_add_area;
    private Button btn_new_add_address_ok;

    /**
     * Built at submit time from the values that were sent; the success handlers here and in
     * subclasses hand it back to the caller.
     */
    protected AddressInfoVo addressInfoVo;

    private void assignViews() {

        etNewAddUsername = (EditText) findViewById(R.id.et_new_add_username);
        etNewAddPhone = (EditText) findViewById(R.id.et_new_add_phone);
        llNewAddContacts = (LinearLayout) findViewById(R.id.ll_new_add_contacts);
        llLocation = (LinearLayout) findViewById(R.id.ll_location);
        etNewAddDetailAddress = (EditText) findViewById(R.id.et_new_add_detail_address);
        tv_new_add_area = (TextView) findViewById(R.id.tv_new_add_area);
        btn_new_add_address_ok = (Button) findViewById(R.id.btn_new_add_address_ok);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.layout_new_add_delivery_address);
    }

    @Override
    protected void initView() {
        setTitleText(getResourceString(R.string.title_new_add_delivery_address));
        assignViews();

    }

    @Override
    protected void initData() {
        // Listeners are attached in initData; a subclass that calls super.initData keeps them.
        btn_new_add_address_ok.setOnClickListener(this);
        llNewAddContacts.setOnClickListener(this);
        llLocation.setOnClickListener(this);
    }

    @Override
    public void onRequestSuccess(ResponseSuccess responseSuccess) {
        switch (responseSuccess.getRequestAction()) {
            case INSERT_USER_DSPT:
                showShortToast((String) responseSuccess.getResultContent());
                Intent intent = new Intent();
                intent.putExtra("user_address", addressInfoVo);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }

    }

    @Override
    public void onRequestFailure(ResponseFailure responseFailure) {
        switch (responseFailure.getRequestAction()) {
            case INSERT_USER_DSPT:
                showShortToast(responseFailure.getMessage());
                break;
        }
    }

    /**
     * Checks run in order and only the first failure is shown; for example, an empty name is
     * reported even if the phone is also invalid.
     */
    protected void requestAddDeliveryAddress(String url, RequestAction requestAction) {
        String userDspt_dsptName = etNewAddUsername.getText().toString().trim();
        String userDspt_dsptPhone = etNewAddPhone.getText().toString().trim();
        String userDspt_dsptAddress = etNewAddDetailAddress.getText().toString().trim();
        String userDspt_dsptArea = tv_new_add_area.getText().toString().trim();
        if (TextUtils.isEmpty(userDspt_dsptName)) {
            showShortToast("收货人不能为空");
        } else if (!ValidateUtil.isMobileNO(userDspt_dsptPhone)) {
            showShortToast("手机号码不合法");
        } else if (TextUtils.isEmpty(userDspt_dsptArea)) {
            showShortToast("所在地区不能为空");
        } else if (TextUtils.isEmpty(userDspt_dsptAddress)) {
            showShortToast("详细地址不能为空");
        } else {
            UserInfoVo userInfoVo = BaseApplication.user;
            Map<String, Object> stringObjectMap = SignUtils.getParameters();
            stringObjectMap.put("userDspt.userId", userInfoVo.getUserId());
            stringObjectMap.put("userDspt.dsptName", userDspt_dsptName);
            stringObjectMap.put("userDspt.dsptPhone", userDspt_dsptPhone);
            stringObjectMap.put("userDspt.dsptArea", userDspt_dsptArea);
            // dsptId is included only for updates, so inserts never send the 0 returned by
            // getDsptId.
            if (requestAction == RequestAction.UPDATE_USER_DSPT) {
                stringObjectMap.put("userDspt.dsptId", getDsptId());
            }
            stringObjectMap.put("userDspt.dsptAddress", userDspt_dsptAddress);
            // Parameters are set on the shared enum constant passed in, which is then what gets
            // posted.
            requestAction.parameter.setParameters(stringObjectMap);
            sendPostRequest(requestAction);
            // Filled from the same trimmed values right after sending; the caller receives it
            // without a dsptId unless a subclass sets one.
            addressInfoVo = new AddressInfoVo();
            addressInfoVo.setUserId(userInfoVo.getUserId());
            addressInfoVo.setDsptName(userDspt_dsptName);
            addressInfoVo.setDsptAddress(userDspt_dsptAddress);
            addressInfoVo.setDsptArea(userDspt_dsptArea);
            addressInfoVo.setDsptPhone(userDspt_dsptPhone);

        }
    }

    /**
     * The default for inserts; subclasses return the id of the address being edited.
     */
    protected int getDsptId() {
        return 0;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ChooseAddressActivity is launched with 1000 and is expected to answer with result code
        // 1000 rather than RESULT_OK, with the area in the userDspt.dsptArea extra.
        if (requestCode == 1000 && resultCode == 1000) {
            tv_new_add_area.setText(data.getStringExtra("userDspt.dsptArea"));
        } else if (requestCode == 200 && resultCode == RESULT_OK && null != data) {
            Uri uri = data.getData();
            Cursor cursor = getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                // The picked contact's _ID is read from the first row and used to look up that
                // contact's phone rows.
                cursor.moveToFirst();
                String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                // Only the first phone row for the contact is used, even when it has several
                // numbers.
                Cursor cursorContact = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, "contact_id = ?", new String[]{contactId}, null);
                if (cursorContact.moveToFirst()) {
                    // Spaces are stripped so a number formatted with spaces becomes digits only
                    // before validation.
                    String phone = cursorContact.getString(cursorContact.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)).replace(" ", "");
                    String name = cursorContact.getString(cursorContact.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                    // If the number fails validation, both name and phone are cleared rather than
                    // left with partial data.
                    if (ValidateUtil.isMobileNO(phone)) {
                        etNewAddUsername.setText(name);
                        etNewAddPhone.setText(phone);
                    } else {
                        showShortToast(getResourceString(R.string.lab_new_add_contacts_phone));
                        etNewAddUsername.setText("");
                        etNewAddPhone.setText("");
                    }
                }
                cursorContact.close();
                cursor.close();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        // Closes the keyboard before any of the actions below.
        hideSoftInputFromWindow(v);
        switch (v.getId()) {
            case R.id.ll_new_add_contacts:
                chooseContact();
                break;
            case R.id.ll_location:
                // The request code 1000 matches the branch for this result in onActivityResult.
                startActivityForResult(ChooseAddressActivity.class, 1000);
                break;
            case R.id.btn_new_add_address_ok:
                // getUserAddressList submits the form with this class's URL and action.
                getUserAddressList();
                break;
        }
    }

    protected String getRequestUrl() {
        return "http://203.0.113.10:8818/shop/site/userdspt/insertUserDspt.action";
    }

    protected RequestAction getRequestAction() {
        return RequestAction.INSERT_USER_DSPT;
    }

    private void getUserAddressList() {
        requestAddDeliveryAddress(getRequestUrl(), getRequestAction());
    }

    protected void chooseContact() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        // Asks the system picker for a contact; the chosen contact's URI returns under request
        // code 200.
        intent.setType("vnd.android.cursor.dir/contact");
        startActivityForResult(intent, 200);
    }

}
