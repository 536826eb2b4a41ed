/*
 * Lets the user search for other users by keyword and opens a different screen depending on how
 * many matches come back. Submitting the text field sends one search request through the shared
 * user manager. Its callback shows a no-result notice, opens the single matching profile directly,
 * or opens a results list with all matches.
 */
package com.elderia.android.mvc.activity.application.contact.searchuser;

import android.net.Uri;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdaza.android.mvc.view.widget.LasqueEditText;
import com.obdaza.android.mvc.view.widget.navigatorbar.LasqueNavigatorBar;
import com.elderia.android.R;
import com.elderia.android.common.cache.ApiResponse;
import com.elderia.android.common.cache.UserManager;
import com.elderia.android.common.mvc.activity.ElderiaFragment;
import com.elderia.android.common.mvc.model.User;
import com.elderia.android.mvc.activity.application.profile.UserProfileFragment;
import com.elderia.android.mvc.view.widget.ElderiaTextField;

import java.util.ArrayList;

public class SearchUserFragment extends ElderiaFragment implements LasqueEditText.OnLasqueEditTextSubmitListener
{
	public static final int layoutId = R.layout.application_contact_search_user_fragment;

	private ElderiaTextField searchField;
	/**
	 * Notice shown only when a search returns no users; it is hidden when the view loads and again
	 * at the start of every submit.
	 */
	TextView noticeView;

	public SearchUserFragment()
	{
		setRootViewLayoutId(layoutId);
	}

	@Override
	protected void loadView(ViewGroup mainViewGroup)
	{
		this.setTitle(R.string.contact_menu_search_friend);
		this.searchField = this.getViewById(R.id.searchField);
		this.searchField.setSubmitListener(this);
		this.noticeView = this.getViewById(R.id.noticeMessage);
		this.showView(this.noticeView, false);
	}

	@Override
	public void navigatorBarBackAction(LasqueNavigatorBar.NavigatorBarButtonInterface navButton)
	{
		// The keyboard is hidden before the default back handling leaves this screen.
		this.context.hideSoftInput();
		super.navigatorBarBackAction(navButton);
	}

	@Override
	public boolean onLasqueEditTextSubmit(LasqueEditText lasqueEditText)
	{
		// Clear any notice left from the previous search, so only the current result decides
		// whether it shows.
		this.showView(this.noticeView, false);
		String value = this.searchField.getInputText();
		if (value != null)
		{
			this.hubShow(R.string.contact_search_loading);
			// The keyword is URL-encoded, so spaces or symbols such as & stay inside the keyword
			// parameter instead of splitting the query string.
			UserManager.instance.getRequest("/friend/search?keyword=" + Uri.encode(value), true, new ApiResponse()
			{
				@Override
				public void ok(ApiResponse configData)
				{
					ArrayList<User> users = configData.getJsonArrayWithType("users", User.class);
					// Branch on the match count: 0 shows the notice, exactly 1 skips the list and
					// opens that user's profile, and 2 or more open the results list.
					if (users.size() == 0)
					{
						showView(SearchUserFragment.this.noticeView, true);
					}
					else if (users.size() == 1)
					{
						UserProfileFragment fragment = new UserProfileFragment();
						fragment.setUser(users.get(0));
						SearchUserFragment.this.pushFragment(fragment);
					}
					else
					{
						SearchUserResultsFragment fragment = new SearchUserResultsFragment();
						fragment.setUsers(users);
						SearchUserFragment.this.pushFragment(fragment);
					}
				}
			});
		}
		return false;
	}
}
