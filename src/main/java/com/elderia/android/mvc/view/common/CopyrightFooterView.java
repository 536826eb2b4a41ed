package com.elderia.android.mvc.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.obdaza.android.mvc.view.LasqueViewHelper;
import com.obdaza.android.mvc.view.widget.button.LasqueButton;
import com.elderia.android.R;
import com.elderia.android.app.ServerUrls;
import com.elderia.android.mvc.view.ElderiaLinearLayout;

import java.lang.ref.WeakReference;

public class CopyrightFooterView extends ElderiaLinearLayout implements View.OnClickListener {
	public static final int layoutId = R.layout.mvc_view_common_copyright_footer;
	
	public CopyrightFooterView(Context p_context) {
		super(p_context);
	}
	
	public CopyrightFooterView(Context p_context, AttributeSet p_attrs) {
		super(p_context, p_attrs);
	}
	
	public CopyrightFooterView(Context p_context, AttributeSet p_attrs, int p_defStyle) {
		super(p_context, p_attrs, p_defStyle);
	}
	
	private LasqueButton homepageButton;
	private LasqueButton tosButton;
	private LasqueButton weiboButton;
	private TextView copyrightLabel;
	
	/**
	 * Null when no delegate was set or it was cleared with null.
	 */
	private WeakReference<CopyrightFooterViewDelegate> delegateRef;
	
	public CopyrightFooterViewDelegate getDelegate() {
		// Returns null both when no delegate is set and when the referenced delegate has been
		// garbage collected.
		return (delegateRef == null) ? null : delegateRef.get();
	}
	
	@Override
	public void loadView() {
		super.loadView();
		homepageButton = (LasqueButton) getViewById(R.id.homepageButton);
		homepageButton.setOnClickListener(this);
		tosButton = (LasqueButton) getViewById(R.id.tosButton);
		tosButton.setOnClickListener(this);
		weiboButton = (LasqueButton) getViewById(R.id.weiboButton);
		weiboButton.setOnClickListener(this);
		copyrightLabel = (TextView) getViewById(R.id.copyright);
	}
	
	@Override
	public void onClick(View v) {
		if (LasqueViewHelper.isFastDoubleClick()) return;
		// The delegate is fetched once per tap, so the null check and the callback use the same
		// object.
		CopyrightFooterViewDelegate l_delegate = this.getDelegate();
		if(l_delegate == null) return;
		String l_url = null;
		// The home page button and the third button map to fixed literal addresses, and the terms
		// button maps to ServerUrls.termsUrl. Any other id leaves the URL null, and a null URL
		// makes no callback.
		switch (v.getId()) {
		case R.id.homepageButton:
			l_url = "http://home.example";
			break;
		case R.id.tosButton:
			l_url = ServerUrls.termsUrl;
			break;
		case R.id.weiboButton:
			l_url = "http://social.example/u/1000000000";
			break;
		default:
			break;
		}
		if(l_url != null) l_delegate.onCopyrightFooterViewClicked(l_url);
	}
	
	/**
	 * 设置页脚监听
	 * @param p_delegate
	 */
	public void setDelegate(CopyrightFooterViewDelegate p_delegate) {
		// Null drops the reference; otherwise a new weak reference replaces the old one.
		if(p_delegate == null) this.delegateRef = null;
		else this.delegateRef = new WeakReference<CopyrightFooterViewDelegate>(p_delegate);
	}
	
	/**
    * 页脚监听
    */
    public interface CopyrightFooterViewDelegate {
    	
    	/**
    	 * 页脚链接
    	 * @param p_url
    	 */
    	void onCopyrightFooterViewClicked(String p_url);
    }
}
