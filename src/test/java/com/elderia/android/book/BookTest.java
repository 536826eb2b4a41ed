package com.elderia.android.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

import android.app.Activity;

import com.elderia.android.AppTestCase;
import com.elderia.android.R;
import com.obdaza.android.mvc.view.widget.tabbar.LasqueTabFragmentActivity;

/**
 * J25-J30：故事书列表、创建、详情、编辑、评论、印刷模板与预览
 */
public class BookTest extends AppTestCase
{
	@Test
	public void bookListShowsOwnBooks() throws Exception
	{
		String email = "j25@mail.example";
		String token = signUp(email);
		long story = postStory(token, "春游", 2);
		api("/storybook/create", token, "name", "我家的春天", "skin_id", "1", "type", "1", "viewperm", "0", "type_id[0]", "" + story, "title[0]", "春游");
		Activity tabs = login(email);
		((LasqueTabFragmentActivity) tabs).getTabItem(1).performClick();
		waitUntil(() -> texts(tabs).contains("我家的春天"));
	}
}
