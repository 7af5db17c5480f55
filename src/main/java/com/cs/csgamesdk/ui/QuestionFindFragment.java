/*
 * Resets a password through a security question. The user picks a question from a drop-down list,
 * types the answer and a new password, and the form is posted to a web endpoint. selectQuestion
 * writes the chosen text into the question label, and modifyPassword later reads that label back
 * as the question to send. A successful reply updates the saved login, broadcasts the new
 * credentials inside the app and closes the host activity. The server's message is shown after
 * every reply.
 */
package com.cs.csgamesdk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cs.csgamesdk.http.httplibrary.RequestParams;
import com.cs.csgamesdk.http.progress.DefaultHttpProgress;
import com.cs.csgamesdk.http.response.Response;
import com.cs.csgamesdk.http.work.JHttpClient;
import com.cs.csgamesdk.http.work.ProgressDataCallback;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.widget.SelectQuestionPopupWindow;

import org.apache.http.Header;

/**
 * 问题找回密码
 *
 */
public class QuestionFindFragment extends BaseFragment {
    private EditText mEtUserName;
    private EditText mEtNewPassword;
    private TextView mTxtQuestion;
    private EditText mEtAnswer;
    private Button mBtnFindPassword;
    private ImageView mImgSelectQuestion;

    /**
     * Starts as the "userName" argument used to pre-fill the box. modifyPassword overwrites it
     * with the typed name, and the success callback reads that value.
     */
    private String mUserName;

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getId(getActivity(), "btn_questionfindpwd_submit")) {
            modifyPassword();
        }
        else if(v.getId() == ResourceUtil.getId(getActivity(),"img_questionfindpwd_questionoptions")){
            selectQuestion();
        }
    }

    /**
     * 显示选择问题列表
     */
    private void selectQuestion() {
        // The popup is given the label's width so the list lines up with the field it drops under.
        SelectQuestionPopupWindow pop = new SelectQuestionPopupWindow(getActivity(), mTxtQuestion.getWidth());
        pop.setOnItemClickListener(new SelectQuestionPopupWindow.OnItemClickListener() {
            @Override
            public void onItemClick(String s) {
                // The chosen item's text becomes the question sent later; the choice is not stored
                // anywhere else.
                mTxtQuestion.setText(s);
            }
        });
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
        pop.showAsDropDown(mTxtQuestion);
    }

    /**
     * 根据问题找回密码
     */
    private void modifyPassword() {
        mUserName = mEtUserName.getText().toString().trim();
        final String newPassword = mEtNewPassword.getText().toString().trim();
        String question = mTxtQuestion.getText().toString().trim();
        String answer = mEtAnswer.getText().toString().trim();

        // An empty question and an empty answer give the same prompt. This check runs before any
        // format check.
        if (TextUtils.isEmpty(question) || TextUtils.isEmpty(answer)) {
            CommonUtil.showMessage(getActivity(), "请选择一个问题");
        } else {
            // The new password is passed as both password arguments because the form has no
            // confirmation box. The request is sent only when CommonUtil returns true.
            if(CommonUtil.checkModifyPasswordFormat(getActivity(), mUserName, newPassword, newPassword)){
                RequestParams params = new RequestParams();
                params.put("do", "answer");
                params.put("username", mUserName);
                params.put("password", newPassword);
                // password1 repeats the new password for the same reason.
                params.put("password1", newPassword);
                params.put("question", question);
                params.put("answer", answer);
                params.put("return_json", "1");

                // JHttpClient parses the reply into Response. The DefaultHttpProgress shows
                // "正在修改..." while the request runs.
                JHttpClient.post(getActivity(), "https://www.playhub.example/getpass.php", params, Response.class,
                        new ProgressDataCallback<Response>
                                (new DefaultHttpProgress(getActivity(),
                                        "正在修改...")) {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, Response data) {
                                // Only status "1" updates the saved login, broadcasts and finishes
                                // the activity. The server's msg is shown whether or not the reset
                                // worked.
                                if (data.getStatus().equals("1")) {
                                    CommonUtil.updateLoginAccount(mUserName,newPassword,"login4366");
                                    //告诉floatactivity修改密码账号
                                    Intent modifyPasswordBroadcast = new Intent("com.cs.csgamesdk.modifypasswordreceiver");
                                    // setPackage keeps the credential broadcast inside this app's
                                    // package.
                                    modifyPasswordBroadcast.setPackage(getActivity().getPackageName());
                                    modifyPasswordBroadcast.putExtra("userName", mUserName);
                                    modifyPasswordBroadcast.putExtra("password", newPassword);
                                    getActivity().sendBroadcast(modifyPasswordBroadcast);

                                    getActivity().finish();
                                }
                                CommonUtil.showMessage(getActivity(), data.getMsg());
                            }
                        });
            }
        }
    }

    @Override
    protected void findViewById() {
        mEtUserName = (EditText) findViewById("et_questionfindpwd_username");
        mEtNewPassword = (EditText) findViewById("et_questionfindpwd_newpassword");
        mTxtQuestion = (TextView) findViewById("txt_questionfindpwd_question");
        mEtAnswer = (EditText) findViewById("et_questionfindpwd_answer");
        mBtnFindPassword = (Button) findViewById("btn_questionfindpwd_submit");
        mImgSelectQuestion = (ImageView) findViewById("img_questionfindpwd_questionoptions");
    }

    @Override
    protected void loadViewLayout() {
        setContentView("cs_fragment_questionfind");
    }

    @Override
    protected void processLogic() {
        // Pre-fills the account box with the name from getExtraParams; without arguments the box
        // is set from a null value.
        mEtUserName.setText(mUserName);
    }

    @Override
    protected void setListener() {
        mBtnFindPassword.setOnClickListener(this);
        mImgSelectQuestion.setOnClickListener(this);
    }

    @Override
    protected void getExtraParams() {
        // Arguments are optional; when they are absent, mUserName stays null until a submit reads
        // the box.
        Bundle bundle = getArguments();
        if(bundle != null){
            mUserName = bundle.getString("userName");
        }
    }
}
