/*
 * Shows one contact's name and mobile numbers, and lets the user call a number or text it an
 * invitation. setModel must run before the view loads, because viewDidLoad reads the contact's
 * name and mobile string. viewDidLoad splits that string into phones and builds one TextView per
 * number, styled after a template view that loadView captures. Tapping a number opens a call
 * confirmation, and confirming dials selectedPhone. The send button texts the only number directly
 * or, when there are two or more, lets the user pick one from an action sheet whose button index
 * maps straight into phones.
 */
package com.elderia.android.mvc.activity.application.contact;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdaza.android.mvc.model.LasqueIntent;
import com.obdaza.android.mvc.view.LasqueLinearLayout;
import com.obdaza.android.mvc.view.LasqueViewHelper;
import com.obdaza.android.mvc.view.widget.LasqueActionSheet;
import com.obdaza.android.mvc.view.widget.button.LasqueButton;
import com.elderia.android.R;
import com.elderia.android.app.ServerUrls;
import com.elderia.android.common.cache.UserManager;
import com.elderia.android.common.mvc.model.Contact;
import com.elderia.android.common.mvc.activity.ElderiaFragment;
import com.elderia.android.mvc.view.widget.ElderiaActionSheet;

public class MobileProfileFragment extends ElderiaFragment implements View.OnClickListener, LasqueViewHelper.AlertDelegate, LasqueActionSheet.OnActionSheetClickDelegate {
    public MobileProfileFragment() {
        super();
        this.setRootViewLayoutId(layoutId);
    } 

    /**
     * 布局文件ID
     */
    public static final int layoutId = R.layout.application_contact_mobile_profile_fragment;
    
    /** 模型 */
    private Contact model;
    
    private TextView nameLabel;
    private LasqueLinearLayout phoneContainer;
    private TextView templateView;
    private TextView infoLabel;
    private LasqueButton sendButton;
    /**
     * Numbers split from the contact's mobile string; their indexes match the order of the action
     * sheet's buttons.
     */
    private String[] phones;
    
    /** 选择的电话 */
    private String selectedPhone;
    
    // 通过模板复制
    private LinearLayout.LayoutParams itemParams;
    /**
     * TextView.getTextSize returns pixels, so addPhoneViews applies this value with
     * COMPLEX_UNIT_PX to keep the template's size without rescaling it.
     */
    private float textSize;
    private ColorStateList textColors;
    
    @Override
    protected void loadView(ViewGroup view) {
    	super.loadView(view);
        nameLabel = (TextView)this.getViewById(R.id.nameLabel);
        phoneContainer = (LasqueLinearLayout)this.getViewById(R.id.mobileWrap);
        templateView = (TextView)this.getViewById(R.id.template);
        // Layout params, text size and colours are read from the template once, so every generated
        // phone row matches its look.
        this.itemParams = phoneContainer.getViewParams(templateView);
        this.textSize = templateView.getTextSize();
        this.textColors = templateView.getTextColors();
        infoLabel = (TextView)this.getViewById(R.id.infoLabel);
        sendButton = (LasqueButton)this.getViewById(R.id.sendButton);
        sendButton.setOnClickListener(this);
    }
    
    @Override
    protected void viewDidLoad(ViewGroup view) {
    	super.viewDidLoad(view);
    	this.setTitle(R.string.mobile_profile_title);
    	nameLabel.setText(model.name);
    	// Puts the contact name in front of whatever text the layout gave infoLabel.
    	infoLabel.setText(model.name + " " + infoLabel.getText());
    	// Numbers are expected as a comma-plus-space list, so "111, 222" gives two entries.
    	// String.split always returns at least one element, so phones[0] exists even for an empty
    	// string.
    	phones = model.mobile.split(", ");
		this.addPhoneViews(phones);
    }
    
    /**
     * 发送短信
     */
    private void sendSms(String mobile) {
		// Opens the messaging app addressed through an smsto: URI, with a body built from a format
		// string filled with the app URL and the current user's nickname.
		LasqueIntent intent = new LasqueIntent(
				android.content.Intent.ACTION_SENDTO, Uri.parse("smsto:"
						+ mobile));
		intent.putExtra("sms_body", String.format(
				getResString(R.string.mobile_profile_sms_format),
				ServerUrls.appUrl,
				UserManager.instance.prefsEditor().nickname));
		this.presentActivity(intent, false);
    }
    
    /**
     * 添加电话
     */
    private void addPhoneViews(String[] phones) {
    	// Clears previous rows so a repeated call does not duplicate numbers.
    	phoneContainer.removeAllViews();
    	for (String phone : phones) {
    		TextView textView = new TextView(this.getActivity());
    		textView.setTextColor(textColors);
    		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);
    		// Each row shares this fragment's click handler, and onClick tells a row from the send
    		// button by id.
    		textView.setOnClickListener(this);
    		textView.setText(phone);
    		// Only the template's bottom padding is copied; the other sides are zero.
    		textView.setPadding(0, 0, 0, templateView.getPaddingBottom());
    		phoneContainer.addView(textView, this.itemParams);
		}
    }
    
    @Override
	public void onClick(View v) {
		if (LasqueViewHelper.isFastDoubleClick()) return;
		
		if (v.getId() == R.id.sendButton) {
			// With one number, such as "111", the SMS goes straight to phones[0]. With two or
			// more, the user chooses in a sheet whose buttons are added in phones order.
			if (phones.length >= 2) {
				ElderiaActionSheet sheet = ElderiaActionSheet.ins(getFragmentActivity());
				sheet.init(R.string.mobile_profile_action_title, R.string.cancel, 0);
	    		for (String phone : phones) {
					sheet.addButtonTitle(phone);
				}
	    		sheet.showInView(this);
			} else {
				sendSms(phones[0]);
			}
		} else if (v instanceof TextView) {
			// Apart from the send button, only the phone rows have this listener, so the text is a
			// number. It is stored for onAlertConfirm, which runs later when the user confirms.
			selectedPhone = ((TextView)v).getText().toString();
			LasqueViewHelper.alert(this, getActivity(),
					this.getResString(R.string.mobile_profile_call_title),
					selectedPhone,
					this.getResString(R.string.cancel),
					this.getResString(R.string.mobile_profile_button_call));
		}
	}

	@Override
	public void onAlertConfirm(AlertDialog dialog) {
		// Places the call directly with ACTION_CALL on the number chosen in onClick.
		presentActivity(new LasqueIntent(Intent.ACTION_CALL, Uri.parse("tel:"
				+ selectedPhone)), false);
	}
	
	@Override
	public void onActionSheetClicked(LasqueActionSheet actionSheet, int buttonIndex) {
		// Cancel is ignored. Any other index is taken as a position in phones, which relies on the
		// sheet's buttons being added in the same order.
		if (actionSheet.cancelIndex == buttonIndex) return;
		sendSms(phones[buttonIndex]);
	}

    /**
     * 设置模型
     * @param model 模型数据
     */
	public void setModel(Contact model) {
		// Must be called before the fragment's view is loaded.
		this.model = model;
	}
}
