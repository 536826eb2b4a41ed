/*
 * Hosts the share flow run by ShareManager. The manager is started when the view is built, and
 * activity results, new intents and every started intent are forwarded to it. The f.a callback
 * turns the response into a message string id for willShareCompleted. onSharedBack shows a title
 * on the progress hub and closes the activity after a delay.
 */
package com.elderia.android.mvc.activity.common.share;

import android.content.Intent;
import android.os.Handler;

import com.obdaza.android.mvc.view.widget.LasqueProgressHub;
import com.obdaza.android.util.LogUtil;
import com.elderia.android.R;
import com.elderia.android.common.mvc.activity.ElderiaShareActivity;
import com.elderia.android.service.share.ShareManager;
import com.sina.weibo.sdk.api.a.d;
import com.sina.weibo.sdk.api.a.f;

/**
 * 分享 默认分享界面
 */
public class DefaultShareActivity extends ElderiaShareActivity implements f.a {
	
	/*
	 * 初始化控制器
	 */
	@Override
	protected void initView() {
		super.initView();
		
		ShareManager.instance.start(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.logInfo("onActivityResult:[ requestCode: %s, resultCode: %s] | %s", requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
		
		// 分享回调
		ShareManager.instance.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// 分享回调 处理重启
		ShareManager.instance.onNewIntent(intent);
	}
	
	/*
	 * 处理分享点击返回结果
	 */
	@Override
	public void onResponse(d baseResp) {
		
		LogUtil.logInfo("onResponse | %s", baseResp.b);
		// Any value of b other than 0, 1 or 2 falls to default and leaves code at 0 when passed to
		// willShareCompleted.
		int code = 0;
		switch (baseResp.b) {
			case 0:
				code = R.string.share_code_success;
				
				break;
			case 1:
				code = R.string.share_code_cancel;
				break;
			case 2:
				code = R.string.share_code_failed;
				LogUtil.logInfo("微博分享失败：%s", baseResp.c);
				break;
			default:
				break;
		}
		
		willShareCompleted(code);
	}
	
	/**
	 * Created with no Looper argument during construction, so the delayed dismiss runs on the
	 * looper of the thread that built the activity.
	 */
	private Handler handler = new Handler();
	
	/**
	 * 分享结束 返回事件
	 * 
	 * @param titleId
	 */
	public void onSharedBack(int titleId) {
		// The close is posted 1200 ms later so the hub title is visible before the activity goes
		// away.
		LasqueProgressHub.setTitle(titleId, 1000);
		// 延迟1.2秒关闭
		handler.postDelayed(new Runnable() {
			/*
			 * 关闭界面
			 */
			@Override
			public void run() {
				dismissActivity();
			}
		}, 1200);
		
	}
	
	/*
	 * 启动界面后通知分享管理
	 */
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		
		// The manager is told after every startActivity from this activity, with the same intent
		// that was started.
		ShareManager.instance.onResume(intent);
	}
	
}
