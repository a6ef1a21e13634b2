/*
 * Prompts for a six-digit payment password, showing the amount and six dot images that mirror how
 * many characters are typed. showDialog inflates the layout and wires the text watcher and the
 * tap-to-open-keyboard row. It then builds and shows a separate AlertDialog from the stored
 * context rather than showing this instance. The confirm button hands an MD5 hash of the text to
 * the OkDialog callback, and the cancel button calls onClickClose. isShowDialog gates
 * afterTextChanged until all views exist.
 */
package com.seldevo.lizhi.view;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldevo.lizhi.R;
import com.seldevo.lizhi.utils.MD5Utils;

public class ShowPayPwdDialog extends AlertDialog implements TextWatcher,View.OnClickListener {
    private LinearLayout pwd_linear;
    private ImageView image_pwd_one;
    private ImageView image_pwd_tow;
    private ImageView image_pwd_three;
    private ImageView image_pwd_four;
    private ImageView image_pwd_five;
    private ImageView image_pwd_six;
    private TextView pwd_frame_content;
    private RelativeLayout userPwd;
    private EditText pwdEdit;
    /**
     * Holds the hash, not the typed text, after a confirm.
     */
    private String password;
    private AlertDialog alert;
    private Context context;
    /**
     * Stays false until showDialog has looked up all six images, so early text changes do not
     * touch null fields.
     */
    private boolean isShowDialog = false;
    private int type =0;

    public ShowPayPwdDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Each call inflates a fresh layout and builds a new dialog, replacing the view fields. The
     * amount is appended via Double's string form, so 12.5 shows as 12.5.
     */
    public void showDialog(Double leaverecode, final OkDialog okDialog){
        userPwd = (RelativeLayout) getLayoutInflater().inflate(R.layout.dialog_password, null);
        pwdEdit = (EditText) userPwd.findViewById(R.id.user_account_pwd_text);

        pwd_frame_content = (TextView) userPwd.findViewById(R.id.pwd_frame_content);
        pwd_frame_content.setText("金额(¥): "+leaverecode);
        // Registered before the images are found; the isShowDialog flag covers that gap.
        pwdEdit.addTextChangedListener(this);

        //模拟弹出键盘
        pwd_linear = (LinearLayout) userPwd.findViewById(R.id.pwd_linear);
        // Tapping the digit row opens the soft keyboard through onClick.
        pwd_linear.setOnClickListener(this);

        image_pwd_one = (ImageView) userPwd.findViewById(R.id.image_pwd_one);
        image_pwd_one = (ImageView) userPwd.findViewById(R.id.image_pwd_one);
        image_pwd_one = (ImageView) userPwd.findViewById(R.id.image_pwd_one);
        image_pwd_tow = (ImageView) userPwd.findViewById(R.id.image_pwd_tow);
        image_pwd_three = (ImageView) userPwd.findViewById(R.id.image_pwd_three);
        image_pwd_four = (ImageView) userPwd.findViewById(R.id.image_pwd_four);
        image_pwd_five = (ImageView) userPwd.findViewById(R.id.image_pwd_five);
        image_pwd_six = (ImageView) userPwd.findViewById(R.id.image_pwd_six);



        // The back key cannot cancel; the positive button carries the cancel label and the
        // negative one the confirm label.
        alert = new AlertDialog.Builder(context).setView(userPwd).setCancelable(false)
                .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        okDialog.onClickClose();
                    }
                })
                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Unless there are exactly six characters, no callback fires, though the
                        // button still closes the dialog as AlertDialog buttons do by default.
                        if(pwdEdit.length()==6){
                            password = pwdEdit.getText().toString();
                            // Hashed before leaving the dialog, so callers receive only the MD5
                            // string.
                            password = MD5Utils.MD5(password);
                            okDialog.onClickOk(password);
                        }
                    }
                }).show();
        alert.setCanceledOnTouchOutside(false);
        isShowDialog = true;
    }

    /**
     * onClickOk receives the hashed password, never the raw digits.
     */
    public interface OkDialog{
        void onClickClose();
        void onClickOk(String password);
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (isShowDialog){
            // All dots are hidden, then the first length of them are shown; for example, length 3
            // shows one, tow and three, and lengths above six show all six.
            int length = pwdEdit.length();
            image_pwd_one.setVisibility(View.INVISIBLE);
            image_pwd_tow.setVisibility(View.INVISIBLE);
            image_pwd_three.setVisibility(View.INVISIBLE);
            image_pwd_four.setVisibility(View.INVISIBLE);
            image_pwd_five.setVisibility(View.INVISIBLE);
            image_pwd_six.setVisibility(View.INVISIBLE);
            if (length>0){
                image_pwd_one.setVisibility(View.VISIBLE);
                if (length>1){
                    image_pwd_tow.setVisibility(View.VISIBLE);
                    if (length>2){
                        image_pwd_three.setVisibility(View.VISIBLE);
                        if (length>3){
                            image_pwd_four.setVisibility(View.VISIBLE);
                            if (length>4){
                                image_pwd_five.setVisibility(View.VISIBLE);
                                if (length>5){
                                    image_pwd_six.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    //显示密码键盘
    @Override
    public void onClick(View v) {
        // Shows the keyboard for the password field, whose text drives the dots.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(pwdEdit, 0);
    }

}
