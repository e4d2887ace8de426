/*
 * Runs an alarm screen that vibrates for two seconds on init and closes when the alarm_config text
 * is tapped. init is guarded by mIsFirst, so a repeated call on the same instance neither hides
 * the top bar again nor vibrates again.
 */
package com.bm.usecar.activity.my;

import android.app.Service;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.view.listener.OnClick;
import com.bm.usecar.R;
import com.bm.usecar.base.BaseFragmentActivity;
import com.bm.usecar.util.LogUtil;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

@InjectLayer(value=R.layout.activity_alarm, parent = R.id.fl_content,isFull=false,isTitle=false)
public class AlarmActivity extends BaseFragmentActivity{
	@InjectAll
	protected Views views;
	
	private Vibrator vibrator;
	private AnimatorSet mSet;
	private boolean mWorkState;
	private boolean mAfterWorkState;
	private boolean mIsFirst = false;

	@Override
	@InjectInit
	public void init() {
		// mIsFirst lives on the instance, so a new instance of this activity vibrates again.
		if(mIsFirst){
			return;
		}
		mIsFirst = true;
		hideTop();
		
		LogUtil.showLog("我震动了，我又震动了");
		vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
		// The duration is in milliseconds; the platform requires the VIBRATE permission for this
		// call.
		vibrator.vibrate(2000);
	}

	/**
	 * Two animators on the same view move translationX and translationY by half a pixel and back
	 * every 100 ms, repeating forever; played together, the text jitters along a diagonal.
	 */
	private void initAnim() {
		ObjectAnimator animLeft = ObjectAnimator
				.ofFloat(views.alarm_config, "translationX", 0, 0.5f, 0, -0.5f, 0);
		animLeft.setDuration(100);
		animLeft.setRepeatCount(Animation.INFINITE);
		
		ObjectAnimator animRight = ObjectAnimator
				.ofFloat(views.alarm_config, "translationY", 0, 0.5f, 0, -0.5f, 0);
		animRight.setDuration(100);
		animRight.setRepeatCount(Animation.INFINITE);
		
		mSet = new AnimatorSet();
		mSet.playTogether(animLeft, animRight);
		mSet.start();
	}
	
	@Override
	public void onBtnClick(View v){
		LogUtil.showLog("我点击了");
		// Stops the vibration if it is still running, before the two seconds are up.
		vibrator.cancel();
		
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		LogUtil.showLog("我退出了");
	}

	class Views{
		LinearLayout alarm_layout;
		@InjectBinder(listeners = OnClick.class, method = "onBtnClick")
		TextView alarm_config;
		
	}
}
