/*
 * Collects feedback text and optional contact details, checks the text and posts it with the
 * stored user id and the app version. A status of 0 shows a confirmation dialog that closes the
 * activity; any other status or a network failure shows an error toast.
 */
package com.bm.usecar.activity.my;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.view.listener.OnClick;
import com.bm.usecar.R;
import com.bm.usecar.base.BaseFragmentActivity;
import com.bm.usecar.bean.SimpleBean;
import com.bm.usecar.retrofit.ServiceFactory;
import com.bm.usecar.util.EmojiUtil;
import com.bm.usecar.util.ShowDialogUtil;
import com.bm.usecar.util.SystemUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 类描述：反馈界面
 */
@InjectLayer(value = R.layout.activity_feedback, isTitle = false, isFull = false, parent = R.id.fl_content)
public class FeedbackActivity extends BaseFragmentActivity {

    @InjectAll
    protected Views views;

    /**
     * Only sets the title; the submit button's binding in Views routes clicks to onBtnClick.
     */
    @InjectInit
    @Override
    public void init() {
        setTitleName("意见反馈");
    }

    @Override
    public void onBtnClick(View view) {
        switch (view.getId()) {
            case R.id.ib_left:
                finish();
                break;
            case R.id.feedback_commit:  //提交
                commitFeedback();
                break;
        }
    }


    private void commitFeedback() {
        String trim = views.feedback_suggestion_et.getText().toString().trim();    //意见

        String contact = views.feedback_contact_et.getText().toString().trim();    //联系方式

        // The emoji check runs before the empty check, and both return before any network call.
        if (EmojiUtil.containsEmoji(trim)){
            Toast.makeText(this, "不能输入特殊表情", Toast.LENGTH_SHORT).show();
            return;
        }

        // Because the text was trimmed, input made only of spaces counts as empty.
        if ("".equals(trim)){
            Toast.makeText(this, "反馈内容不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        String userId = SystemUtils.getString(this, "userId");
        String appVersion = SystemUtils.getVersion(FeedbackActivity.this);
        // The contact field is sent as entered, even when empty; it is never validated.
        ServiceFactory.getService().feedback(userId, trim, appVersion ,contact).enqueue(new Callback<SimpleBean>() {
            @Override
            public void onResponse(Call<SimpleBean> call, Response<SimpleBean> response) {
                SimpleBean simpleBean = response.body();
                if (null != simpleBean) {
                    resolverBody(simpleBean);
                }
            }

            @Override
            public void onFailure(Call<SimpleBean> call, Throwable t) {
                Toast.makeText(FeedbackActivity.this, "反馈失败，请重新提交", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Only status 0 counts as success; any other status gets a generic failure toast instead of
     * the server's message.
     */
    private void resolverBody(SimpleBean body) {
        int status = body.getStatus();
        if (status == 0) {
            ShowDialogUtil showDialogUtil = new ShowDialogUtil(this);
            showDialogUtil.setContent("意见提交成功");
            showDialogUtil.setLayout(R.layout.layout_dialog_show2);
            showDialogUtil.show();
            // Confirming the dialog finishes this activity and returns to the previous screen.
            showDialogUtil.setOnSaveListener(new ShowDialogUtil.OnSaveListener() {
                @Override
                public void onSave() {
                    FeedbackActivity.this.finish();
                }
            });
        } else {
            Toast.makeText(this, "反馈失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Holder filled by the injection framework; only the submit button has a click binding.
     */
    class Views {
        EditText feedback_suggestion_et;
        EditText feedback_contact_et;
        @InjectBinder(listeners = {OnClick.class}, method = "onBtnClick")
        TextView feedback_commit;   //提交
    }

}
