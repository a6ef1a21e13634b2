/*
 * Collects free-text feedback and posts it, adding the user id only when a user is logged in. The
 * text watcher keeps a character counter and enables the submit button only for non-blank text.
 * After a successful post the text is cleared and the screen stays open, while the completion
 * callback closes the progress dialog.
 */
package com.seldevo.lizhi.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.seldevo.lizhi.R;
import com.seldevo.lizhi.activity.base.BaseActivity;
import com.seldevo.lizhi.application.BaseApplication;
import com.seldevo.lizhi.http.entity.RequestAction;
import com.seldevo.lizhi.http.entity.ResponseComplete;
import com.seldevo.lizhi.http.entity.ResponseFailure;
import com.seldevo.lizhi.http.entity.ResponseSuccess;
import com.seldevo.lizhi.utils.ProgressDialogUtils;
import com.seldevo.lizhi.utils.SignUtils;

import java.util.Map;

/**
 * 功能： 用户反馈
 */
public class UserFeedbackActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    private EditText etCommentContent;
    private TextView tvCommentContentCount;
    private Button btnSubmitComment;

    private void assignViews() {
        etCommentContent = (EditText)findViewById(R.id.et_feedback_content);
        tvCommentContentCount = (TextView)findViewById(R.id.tv_feedback_content_count);
        btnSubmitComment = (Button)findViewById(R.id.btn_submit_feedback);
        // Listeners are attached here, during initView, which leaves initData with nothing to do.
        btnSubmitComment.setOnClickListener(this);
        etCommentContent.addTextChangedListener(this);// 添加文本变化事件监听器
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_user_feedback);
    }

    @Override
    protected void initView() {
        setTitleText(R.string.title_activity_user_feedback);
        assignViews();
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit_feedback:
                submitFeedback();
                break;
            default:
                break;
        }
    }

    /**
     * 功能: 提交反馈数据
     */
    private void submitFeedback() {
        ProgressDialogUtils.showProgressDialog(this, "正在提交反馈...");
        // Leading and trailing spaces are trimmed before sending, matching the check that enables
        // the submit button.
        String feedbackContent = etCommentContent.getText().toString().trim();
        // 请求参数
        Map<String, Object> parameters = SignUtils.getParameters();
        parameters.put("feedBack.content", feedbackContent);
        if (BaseApplication.user != null) {// 已登录状态下添加userID
            parameters.put("feedBack.userId", BaseApplication.user.getUserId());
        }
        // 设置请求参数
        RequestAction.SUBMIT_USER_FEEDBACK.parameter.setParameters(parameters);
        sendPostRequest(RequestAction.SUBMIT_USER_FEEDBACK);
    }

    @Override
    public void onRequestSuccess(ResponseSuccess responseSuccess) {
        switch (responseSuccess.getRequestAction()) {
            case SUBMIT_USER_FEEDBACK:
                showShortToast((String) responseSuccess.getResultContent());
                // 清空已输入的内容
                etCommentContent.setText("");
                break;
        }
    }

    @Override
    public void onRequestFailure(ResponseFailure responseFailure) {
        switch (responseFailure.getRequestAction()) {
            case SUBMIT_USER_FEEDBACK:
                showShortToast(responseFailure.getMessage());
                break;
        }
    }

    @Override
    public void onRequestCompleted(ResponseComplete responseComplete) {
        switch (responseComplete.getRequestAction()) {
            case SUBMIT_USER_FEEDBACK:
                // The dialog opened in submitFeedback is closed here, not in the success or
                // failure handler.
                ProgressDialogUtils.closeProgressDialog(this);
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The counter shows the untrimmed length, while the button uses the trimmed text. For
        // example, three spaces show 3/500 with submit disabled.
        int feedbackContentLength = etCommentContent.length();
        tvCommentContentCount.setText(feedbackContentLength + "/500");
        // 提交按钮是否能使用
        btnSubmitComment.setEnabled(etCommentContent.getText().toString().trim().length() > 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
