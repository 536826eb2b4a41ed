/*
 * Shows the users found by a search and opens a user's profile when its row is tapped. The caller
 * passes the matches in through setUsers before pushing this fragment; loadView then gives them to
 * the table and has the table build its rows.
 */
package com.elderia.android.mvc.activity.application.contact.searchuser;

import android.view.ViewGroup;

import com.obdaza.android.mvc.view.widget.listview.LasqueListView;
import com.elderia.android.R;
import com.elderia.android.common.mvc.activity.ElderiaFragment;
import com.elderia.android.common.mvc.model.User;
import com.elderia.android.mvc.activity.application.profile.UserProfileFragment;
import com.elderia.android.mvc.view.application.contact.SearchUserCellView;
import com.elderia.android.mvc.view.application.contact.SearchUserResultTableView;

import java.util.ArrayList;

public class SearchUserResultsFragment extends ElderiaFragment implements LasqueListView.OnListViewItemClickDelegate<User, SearchUserCellView>
{
	public static final int layoutId = R.layout.application_contact_search_user_results_fragment;

	private SearchUserResultTableView resultTable;

	/**
	 * Must be set through setUsers before loadView runs, because loadView calls isEmpty on it.
	 */
	private ArrayList<User> users;

	public SearchUserResultsFragment()
	{
		setRootViewLayoutId(layoutId);
	}

	@Override
	protected void loadView(ViewGroup mainViewGroup)
	{
		this.setTitle(R.string.contact_search_friend_results_title);
		this.resultTable = this.getViewById(R.id.resultTableView);
		this.resultTable.setItemClickDelegate(this);
		// An empty list gets no model list and no viewDidLoad call on the table.
		if (!this.users.isEmpty())
		{
			this.resultTable.setModelList(this.users);
			this.resultTable.viewDidLoad();
		}
	}

	@Override
	public void onListViewItemClick(User model, SearchUserCellView cell)
	{
		UserProfileFragment fragment = new UserProfileFragment();
		fragment.setUser(model);
		this.pushFragment(fragment);
	}

	public void setUsers(ArrayList<User> users)
	{
		this.users = users;
	}
}
