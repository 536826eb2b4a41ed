/*
 * Searches for a group by its numeric id and opens that group's profile. The keyword from
 * searchField must be digits only and must fit in a long. Otherwise, or when the server finds no
 * group, noticeLabel is shown. A match is pushed as a GroupProfileFragment that inherits this
 * fragment's origin fragment.
 */
package com.elderia.android.mvc.activity.application.contact;

import android.view.ViewGroup;
import android.widget.TextView;

import com.obdaza.android.mvc.view.widget.LasqueEditText;
import com.obdaza.android.mvc.view.widget.navigatorbar.LasqueNavigatorBar;
import com.elderia.android.R;
import com.elderia.android.common.cache.ApiResponse;
import com.elderia.android.common.cache.UserManager;
import com.elderia.android.common.mvc.model.Group2;
import com.elderia.android.common.mvc.activity.ElderiaFragment;
import com.elderia.android.mvc.activity.application.profile.GroupProfileFragment;
import com.elderia.android.mvc.view.widget.ElderiaTextField;

import java.util.regex.Pattern;

/**
 * 搜索小组
 */
public class SearchGroupFragment extends ElderiaFragment implements LasqueEditText.OnLasqueEditTextSubmitListener {
    /**
     * 布局文件ID
     */
    public static final int layoutId = R.layout.application_contact_search_group_fragment;

    public SearchGroupFragment() {
        super();
        this.setRootViewLayoutId(layoutId);
    }
    
	@Override
    protected void loadView(ViewGroup view) {
    	this.setTitle(R.string.contact_menu_search_group);
    	searchField = (ElderiaTextField)this.getViewById(R.id.searchField);
    	searchField.setSubmitListener(this);
    	noticeLabel = (TextView)this.getViewById(R.id.noticeMessage);
    	// The notice starts hidden and appears only after a failed search.
    	showView(noticeLabel, false);
    }
	
    /** 搜索栏 */
    private ElderiaTextField searchField;
	TextView noticeLabel;
	
	@Override
	public void navigatorBarBackAction(LasqueNavigatorBar.NavigatorBarButtonInterface item) {
		// Hides the soft keyboard before the normal back navigation runs.
		context.hideSoftInput();
		super.navigatorBarBackAction(item);
	}
	
	@Override
	public boolean onLasqueEditTextSubmit(LasqueEditText editText) {
		// Hides any notice left from an earlier search.
		showView(noticeLabel, false);
		String keyword = searchField.getInputText();
		if (keyword == null) return false;
		// Only digits pass, so "12345" goes on, while "12a" or "-5" show the notice and send no
		// request.
		if (!Pattern.matches("^[0-9]+$", keyword)) {
			showView(noticeLabel, true);
			return false;
		}
		long groupKeyword;
		// A digit string can still be too long for a long; twenty nines, for example, makes
		// parseLong throw. That case is shown as a failed search too.
		try {
			groupKeyword = Long.parseLong(keyword);
		} catch (NumberFormatException e) {
			showView(noticeLabel, true);
			return false;
		}
		hubShow(R.string.contact_search_loading);
		UserManager.instance.getRequest("/group/search?keyword=" + groupKeyword, true,
				new ApiResponse() {
					@Override
					public void ok(ApiResponse response) {
						Group2 group = response.getJsonWithType("group", Group2.class);
						if (group == null) {
							showView(noticeLabel, true);
							return;
						}
						GroupProfileFragment fragment = new GroupProfileFragment();
						fragment.setGroup(group);
						fragment.setOriginFragment(getOriginFragment());
						pushFragment(fragment);
					}
				});
		// Returns false whatever the outcome; the search result arrives later in ok.
		return false;
	}
}
