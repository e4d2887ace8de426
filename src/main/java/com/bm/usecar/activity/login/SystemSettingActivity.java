/*
 * Runs a settings screen with two saved on/off switches and rows that open other screens. init
 * sets the title and version label, makes this activity the listener of both switches, then reads
 * the stored states to place the switches and to resume or stop JPush. Toggling a switch reaches
 * onTurnOn or onTurnOff, which save the new value under the same keys that are read at startup;
 * the message switch also resumes or stops push. Logout goes through a confirmation dialog, clears
 * the saved user values, resets the push alias, closes the tracked activities and opens
 * LoginActivity in a new task.
 */
package com.bm.usecar.activity.login;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.view.listener.OnClick;
import com.bm.usecar.R;
import com.bm.usecar.activity.MainActivity;
import com.bm.usecar.activity.my.AboutUsActivity;
import com.bm.usecar.activity.my.FeedbackActivity;
import com.bm.usecar.activity.my.NewPhoneActivity;
import com.bm.usecar.activity.my.PrivacyActivity;
import com.bm.usecar.activity.my.PwdChangeActivity;
import com.bm.usecar.app.PECCApp;
import com.bm.usecar.base.BaseFragmentActivity;
import com.bm.usecar.util.AppUtils;
import com.bm.usecar.util.IntentUtil;
import com.bm.usecar.util.SharePreferenceUtil;
import com.bm.usecar.util.ShowDialogUtil;
import com.bm.usecar.util.SystemUtils;
import com.bm.usecar.widget.SwitchButton;

import java.util.Set;

/**
 * 系统设置
 */
@InjectLayer(value=R.layout.activity_system_setting, parent = R.id.fl_content,isFull=false,isTitle=false)
public class SystemSettingActivity extends BaseFragmentActivity implements SwitchButton.StateListener {
    @InjectAll
	protected Views views;
    
    /**
     * Cached copies of the stored switch states; they are only assigned in setButtonState.
     */
    private Boolean mVoiceState;
    private Boolean mMessageState;

	@Override
	public void init() {
		super.init();
		setTitleName("系统设置");
		views.tv_version.setText("版本信息 " + AppUtils.getVersionName());
		
		initListener();
		
		// Applying the stored state also calls JPush, so each time this screen opens it re-applies
		// the saved push on/off choice.
		setButtonState();
	}
	
	private void setButtonState() {
		// The voice key defaults to false and the message key to true, so push stays on until the
		// user turns the message switch off.
		mVoiceState = (Boolean) SharePreferenceUtil.get(this, "voiceState", false);
		mMessageState = (Boolean) SharePreferenceUtil.get(this, "messageState", true);
		setVoiceState(mVoiceState);
		setMessageState(mMessageState);
	}

	/**
	 * A process of 1.0 shows the switch on and 0.0 shows it off; push is resumed or stopped to
	 * match, so the service follows the stored flag.
	 */
	private void setMessageState(Boolean mMessageState) {
		if(mMessageState){
			views.setting_message.setProcess(1.0f);
			JPushInterface.resumePush(getApplicationContext());
		}else{
			views.setting_message.setProcess(0.0f);
			JPushInterface.stopPush(getApplicationContext());
		}
	}

	private void setVoiceState(Boolean mVoiceState) {
		if(mVoiceState){
			views.setting_voice.setProcess(1.0f);
		}else{
			views.setting_voice.setProcess(0.0f);
		}
	}

	private void initListener() {
		views.setting_voice.setStateListener(this);
		views.setting_message.setStateListener(this);
	}

	@Override
	public void onTurnOn(View v) {
		// Dispatches on the view id; a view that is neither of the two switches falls through with
		// no effect.
		int id = v.getId();
		switch (id) {
		case R.id.setting_voice:
			saveVoiceState(true);
			break;
		case R.id.setting_message:
			saveMessageState(true);
			JPushInterface.resumePush(getApplicationContext());// 恢复推送
			break;
		}
	}

	@Override
	public void onTurnOff(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.setting_voice:
			saveVoiceState(false);
			break;
		case R.id.setting_message:
			saveMessageState(false);
			JPushInterface.stopPush(getApplicationContext());// 停止推送
			break;
		}
	}

	/**
	 * These keys must match the ones read in setButtonState, or a saved choice would not show the
	 * next time the screen opens.
	 */
	private void saveVoiceState(boolean voicestate) {
		SharePreferenceUtil.put(this, "voiceState", voicestate);
	}
	private void saveMessageState(boolean messageState) {
		SharePreferenceUtil.put(this, "messageState", messageState);
	}
	/**
	 * 设置项点击
	 */
	@Override
	public void onBtnClick(View view) {
		switch (view.getId()) {
		case R.id.setting_change_num: // 修改手机号
			IntentUtil.StartIntent(this, NewPhoneActivity.class);
			break;
		case R.id.setting_change_pwd: // 修改密码
			IntentUtil.StartIntent(this, PwdChangeActivity.class);
			break;
		case R.id.setting_privacy: // 隐私设置
			IntentUtil.StartIntent(this, PrivacyActivity.class);
			break;
		case R.id.setting_about_us: // 关于我们
			IntentUtil.StartIntent(this, AboutUsActivity.class);
			break;
		case R.id.setting_feedback: // 意见反馈
			IntentUtil.StartIntent(this, FeedbackActivity.class);
			break;
		case R.id.setting_logout: // 退出登录
			showLogoutDialog();
			break;
		// The left title button opens MainActivity and finishes this screen instead of only going
		// back.
		case R.id.ib_left:
			IntentUtil.StartIntent(this, MainActivity.class);
			finish();
			break;
		}
	}

	/**
	 * 退出登录
	 */
	private void showLogoutDialog() {
		// logout runs only from the dialog's save callback, so dismissing the dialog leaves the
		// session as it was.
		ShowDialogUtil mDialog = new ShowDialogUtil(this);
		mDialog.setContent("你需要退出登录么？");
		mDialog.setLayout(R.layout.layout_dialog_show);
		mDialog.setOnSaveListener(new ShowDialogUtil.OnSaveListener() {
			@Override
			public void onSave() {
				logout();
			}
		});
		mDialog.show();
	}

	/**
	 * Order matters: saved values are cleared first, then the alias, then tracked activities are
	 * closed, and last LoginActivity is started.
	 */
	private void logout() {
		//清除缓存
		SystemUtils.saveString(this, "userId", "");
        SystemUtils.saveString(this, "phone", "");
        SystemUtils.saveString(this, "tokenId", "");
        SystemUtils.saveString(this, "name", "");
        SystemUtils.saveString(this, "userPhoto", "");
        SystemUtils.saveString(this, "carUUID", "");
        SystemUtils.saveString(this, "timeUpdate", "");
        SystemUtils.saveString(this, "timeUpdatePlan", "");
        
        JPushInterface.setAlias(this, "", new TagAliasCallback() {
			@Override
			public void gotResult(int code, String alias, Set<String> tags) {
				// The callback only logs the result; logout goes on without waiting for it.
				logUtil("setAlias--", alias.toString());
			}
		});
        
        //关闭 所有activity,并跳转到 登录页面
		PECCApp.getInstance().removeActivity();
		finish();
		Intent intent = new Intent(this, LoginActivity.class);
		// NEW_TASK together with CLEAR_TASK clears the existing task, so Back cannot return to
		// screens from the old session.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
	}

	class Views {
		@InjectBinder(listeners = OnClick.class, method = "onBtnClick")
		LinearLayout setting_change_num;
		@InjectBinder(listeners = OnClick.class, method = "onBtnClick")
		LinearLayout setting_change_pwd;
		@InjectBinder(listeners = OnClick.class, method = "onBtnClick")
		LinearLayout setting_privacy;
		SwitchButton setting_voice;
		SwitchButton setting_message;
		@InjectBinder(listeners = OnClick.class, method = "onBtnClick")
		LinearLayout setting_about_us;
		@InjectBinder(listeners = OnClick.class, method = "onBtnClick")
		LinearLayout setting_feedback;
		@InjectBinder(listeners = OnClick.class, method = "onBtnClick")
		TextView setting_logout;
		
		TextView tv_version;
	}

}
