/*
 * Shows a crash-report screen built entirely in code, takes optional user feedback, and uploads
 * the error text plus a log file to a remote service. onCreate copies the intent extras into
 * fields and builds the layout, and both buttons share clickListener, which reads the feedback and
 * calls myPost. myPost shows a progress dialog, assembles form fields and the file map, and passes
 * them to Http.ajaxForm with a callback. The callback retries failed uploads using the shared
 * sendCount counter, and after a success it sends the user to the home screen and ends the
 * process.
 */
package com.garteno.exception;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class ExceptionActivity extends Activity{

	/**
	 * Name of the log file in the app's private files directory; it stays null when the intent
	 * carries no "name" extra.
	 */
	private String fileName;
	private String name;
	private String msg;
	private String versionName;
	private String versionCode;
	private String clientInfo;//用户反馈
	private String devInfo;
	private EditText editText;
	private int sendCount;//一次发送里已上传的次数
	ProgressDialog progressDialog;
	/**
	 * Both buttons use this listener, so either one starts an upload; feedback is read at click
	 * time so clientInfo holds the latest text before myPost builds the content field.
	 */
	View.OnClickListener clickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			clientInfo= editText.getText().toString();
			myPost(name,msg);
		}
	};


	/**
	 * Host only (that of the API base URL when the bm.api.base setting is given); myPost adds
	 * the scheme and service path.
	 */
	String str_url = System.getProperty("bm.api.base") == null ? "log.errorreport.example"
			: java.net.URI.create(System.getProperty("bm.api.base")).getRawAuthority();
	/**
	 * Extras are read before the views are built because the title uses name; a missing extra is
	 * null and string concatenation renders it as "null".
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent=getIntent();
		name=intent.getStringExtra("projectName");
		msg=intent.getStringExtra("exceptionMsg");
		if(intent.hasExtra("name")){
			fileName=intent.getStringExtra("name");
		}
		versionName=intent.getStringExtra("versionName");
		versionCode=intent.getStringExtra("versionCode");
		devInfo=intent.getStringExtra("devInfo");
		//初始化
		LinearLayout linearLayout=new LinearLayout(this);
		// FILL_PARENT has the same value as MATCH_PARENT, so the root fills the window.
		linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		linearLayout.setBackgroundColor(Color.WHITE);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		setContentView(linearLayout);
		//标题
		TextView textView0=new TextView(this);
		textView0.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
		textView0.setText("抱歉，"+name+"出错了");
		textView0.setTextColor(Color.BLACK);
		textView0.setTextSize(20);
		textView0.setPadding(0, 20, 0, 20);
		linearLayout.addView(textView0);
		//将问题报告发送给开发者
		TextView textView1=new TextView(this);
		textView1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
		textView1.setText("将问题报告发送给开发者\n协助我们优化产品和服务");
		textView1.setTextColor(Color.BLACK);
		textView1.setTextSize(18);
		textView1.setPadding(0, 20, 0, 20);
		linearLayout.addView(textView1);
		//您的反馈
		RelativeLayout relativeLayout1=new RelativeLayout(this);
		relativeLayout1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		linearLayout.addView(relativeLayout1);
		TextView textView2=new TextView(this);
		RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The label row spans the full width, and this rule pins the label to its left edge.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		textView2.setLayoutParams(layoutParams);
		textView2.setText("您的反馈：");
		textView2.setTextColor(Color.BLACK);
		textView2.setTextSize(15);
		textView2.setPadding(15, 0, 0, 0);
		relativeLayout1.addView(textView2);
		editText=new EditText(this);
		// A fixed four-line height with top gravity makes the field look like a text area whose
		// text starts at the top.
		editText.setLines(4);
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		editText.setLayoutParams(params);
		editText.setGravity(Gravity.TOP);
		linearLayout.addView(editText);
		//取消，确认
		RelativeLayout relativeLayout2=new RelativeLayout(this);
		relativeLayout2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		linearLayout.addView(relativeLayout2);
		Button cancelButton=new Button(this);
		RelativeLayout.LayoutParams layoutParams2=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		layoutParams2.topMargin=30;
		layoutParams2.leftMargin=20;
		cancelButton.setLayoutParams(layoutParams2);
		cancelButton.setText("取消");
		relativeLayout2.addView(cancelButton);
		// Cancel gets the same listener as confirm, so it also triggers myPost.
		cancelButton.setOnClickListener(clickListener);
		Button okButton=new Button(this);
		RelativeLayout.LayoutParams layoutParams3=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams3.topMargin=30;
		layoutParams3.rightMargin=20;
		okButton.setLayoutParams(layoutParams3);
		okButton.setText("确认");
		okButton.setOnClickListener(clickListener);
		relativeLayout2.addView(okButton);
	}

	/**
	 * 向服务器发送post请求
	 * @param projectName
	 * @param content
	 */
	private void myPost(final String projectName,final String content) {
		// showProgress reuses one dialog, so retries that call myPost again do not stack dialogs.
		showProgress();
		String url="http://"+str_url+"/guic/service/errors/add";
		// LinkedHashMap keeps the fields in insertion order when the form is built.
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("projectName", projectName);
		params.put("hardware", devInfo);
		params.put("version", "版本："+versionName+"\n版本号："+versionCode);
		// The returned instance is discarded; only the static now() below uses it.
		TimeHandler.getInstance();
		// clientInfo is read from the field here, so a retry picks up whatever the feedback field
		// held at the last click.
		params.put("content", "用户反馈:\n"+clientInfo+"\n出错时间:"+TimeHandler.now()+"\n错误日志:\n"+content);
		HashMap<String, File> files=new HashMap<String, File>();
		// getFileStreamPath resolves the name against the app's private files directory; the file
		// is attached as "logFile".
		File errorfile=getFileStreamPath(fileName);
		files.put("logFile",errorfile);
		//监听
		AjaxCallBack l = new AjaxCallBack() {
			@Override
			public void callBack(ResponseEntity resp) {
				progressDimss();
				System.out.println(resp);
				// Zero means accepted; any other status resubmits with the same project name and
				// log, up to three times in all, then leaves the buttons to send again.
				if(resp.getStatus()!=0){
					// Pre-increment trace: the first failure makes it 1 and retries, the second
					// makes it 2 and retries, and the third reaches 3, which resets it to 0 so the
					// next tap starts a fresh count.
					if(++sendCount<3){
						Toast.makeText(ExceptionActivity.this,"上传失败，即将重试", Toast.LENGTH_SHORT).show();
						myPost(projectName,content);
					}else{
						sendCount=0;
						Toast.makeText(ExceptionActivity.this,"上传失败，请重试", Toast.LENGTH_SHORT).show();
					}
					return;
				}
				Toast.makeText(ExceptionActivity.this,"上传成功", Toast.LENGTH_SHORT).show();
				// API 8 and above go to the home screen and then exit the process; older levels
				// restart the package through ActivityManager instead.
				if(Build.VERSION.SDK_INT>7){
					Intent intent=new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    // The exit runs after the home intent is started, so the crashed app's process
                    // ends without this screen being left on the back stack.
                    System.exit(0);
                }else{
                	ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
                	am.restartPackage(getPackageName());
                }
			}
			@Override
			public boolean stop() {
				return false;
			}
		};
		Http.ajaxForm(url, params, files, l);
	}
	
	/**
	 * The dialog is created lazily on first use and shown only if it is not already visible.
	 */
	protected void showProgress() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setTitle("请等待...");
			progressDialog.setMessage("正在提交错误日志，请稍后......");
		}
		
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}
	/**
	 * This does nothing when no dialog was ever created or it is already hidden, so the callback
	 * can always call it.
	 */
	protected void progressDimss() {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}
	/**
	 * Only the superclass is called; the dialog and any pending upload are left as they are.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}
	
}
