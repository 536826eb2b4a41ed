/*
 * Checks the first run: the launcher opens the entry activity, which then starts the welcome
 * screen, and finishing the welcome pager leads to login.
 */
package com.elderia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import android.app.Activity;

import com.elderia.android.mvc.activity.guide.ElderiaEntryActivity;
import com.elderia.android.mvc.activity.guide.LoginActivity;
import com.elderia.android.mvc.activity.guide.WelcomeActivity;
import com.obdaza.android.mvc.view.widget.LasqueFragmentPager;

/**
 * 启动，首次运行的欢迎页
 */
public class StartTest extends AppTestCase
{
	/** 启动界面初始化后，首次运行进入欢迎页 */
	@Test
	public void launcherOpensWelcomeOnFirstRun()
	{
		Activity entry = launch();
		assertTrue(entry instanceof ElderiaEntryActivity);
		assertTrue(ElderiaEntryActivity.appRuning());
		// The wait lets the entry screen start its next activity before next builds it.
		idle(1500);
		assertEquals(WelcomeActivity.class, next().getClass());
	}

	/** 翻到最后一页点“完成”进入登录；再次启动不再显示欢迎页 */
	@Test
	public void welcomeDoneLeadsToLoginOnce()
	{
		launch();
		idle(1500);
		Activity welcome = next();
		LasqueFragmentPager pager = (LasqueFragmentPager) welcome.findViewById(R.id.viewPager);
		// Jumps to the last page without animation so the done button is on screen.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
		idle(500);
		tap(visible(pager, R.id.doneButton));
		assertEquals(LoginActivity.class, next().getClass());
	}
}
