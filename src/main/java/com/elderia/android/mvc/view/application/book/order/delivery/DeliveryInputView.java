/*
 * A form for entering a delivery address: four titled text fields with validation rules, plus a
 * region row whose tap goes to the listener. loadView finds the fields and sets their rules.
 * viewDidLoad gives each field its title, hint, input type and keyboard action, and setDelivery
 * fills them from an existing address. getDelivery copies the field text back into that same
 * address object and returns it. validateInput checks every field and then needs a region on the
 * stored address, which this view reads but never sets.
 */
package com.elderia.android.mvc.view.application.book.order.delivery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.obdaza.android.mvc.view.widget.LasqueEditText;
import com.elderia.android.R;
import com.elderia.android.common.mvc.model.Address;
import com.elderia.android.mvc.view.ElderiaLinearLayout;
import com.elderia.android.mvc.view.setting.SettingRightTextButton;
import com.elderia.android.mvc.view.setting.TitleTextField;
import com.elderia.android.mvc.view.setting.TitleTextField.TtfInputType;
import com.elderia.android.validation.InputValidator;

public class DeliveryInputView extends ElderiaLinearLayout implements View.OnClickListener, LasqueEditText.OnLasqueEditTextSubmitListener {

	public static final int layoutId = R.layout.mvc_view_application_delivery_input_view;

	private TitleTextField contactField;
	private TitleTextField phoneField;
	private TitleTextField addressField;
	private TitleTextField postcodeField;
	private SettingRightTextButton regionButton;

	private DeliveryInputViewButtonListener buttonListener;
	
	/**
	 * The address being edited, held by reference, so getDelivery changes the caller's object;
	 * null until setDelivery gets a non-null value.
	 */
	private Address delivery;

	public interface DeliveryInputViewButtonListener {
		public void onButtonClick(View view); 
	}
	
	public DeliveryInputView(Context context) {
		super(context);
	}

	public DeliveryInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DeliveryInputView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Passes the enum's values to the field in the order title, hint, input type, IME action.
	 */
	private static void applyInputType(TitleTextField field, InputType input) {
		field.setTextField(input.getTitleId(), input.getHintId(), input.getType(), input.getImeOptions());
	}
	
	/**
	 * Falls back to a prompt string when no address, or no region on it, is stored.
	 */
	private String getRegionText () {
		String regionText = this.getResString(R.string.delivery_set_region_text);
		if (this.delivery != null && this.delivery.region != null) {
			regionText = this.delivery.region.getRegionName();
		}
		return regionText;
	}
	
	public Address getDelivery () {
		// Writes into the stored object, so setDelivery must first have been given a non-null
		// address. Region and any other fields are left as they were.
		this.delivery.consignee = this.contactField.getInputText();
		this.delivery.mobile = this.phoneField.getInputText();
		this.delivery.address = this.addressField.getInputText();
		this.delivery.zipcode = this.postcodeField.getInputText();
		
		return this.delivery;
	}

	@Override
	public void loadView() {
		super.loadView();
		
		this.contactField = (TitleTextField) this.getViewById(R.id.contactField);
		this.contactField.setValidateType(InputValidator.ValidateRule.CONTACT);
		
		this.phoneField = (TitleTextField) this.getViewById(R.id.phoneField);
		this.phoneField.setValidateType(InputValidator.ValidateRule.MOBILE);
		
		this.addressField = (TitleTextField) this.getViewById(R.id.addressField);
		this.addressField.setValidateType(InputValidator.ValidateRule.ADDRESS);
		
		this.postcodeField = (TitleTextField) this.getViewById(R.id.postcodeField);
		this.postcodeField.setValidateType(InputValidator.ValidateRule.POSTCODE);

		
		this.regionButton = (SettingRightTextButton) this.getViewById(R.id.regionButton);
		// Only the region row gets a click listener here; the text fields have none.
		this.regionButton.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.regionButton:
				// Hands the clicked view to the listener, which must be set before the first tap.
				this.buttonListener.onButtonClick(v);
				break;
		}
	}

	public boolean onLasqueEditTextSubmit(LasqueEditText editText) {
		return false;
	}
	
	public void setButtonListener (DeliveryInputViewButtonListener listener) {
		this.buttonListener = listener;
	}
	
	public void setDelivery(Address delivery) {
		// A null argument leaves both the fields and the stored address unchanged.
		if (delivery != null) {
			this.contactField.setText(delivery.consignee);
			this.phoneField.setText(delivery.mobile);
			this.addressField.setText(delivery.address);
			this.postcodeField.setText(delivery.zipcode);
			if (delivery.region != null) {
				this.regionButton.setRightText(this.getRegionText());
			}
			this.delivery = delivery;
		}
	}
	
	public boolean validateInput () {
		// Checks run left to right and stop at the first failure, so only that field is checked
		// and reports; for example a bad phone means address and postcode are not checked.
		if (!this.contactField.validate() || !this.phoneField.validate() || !this.addressField.validate() || !this.postcodeField.validate()) return false;
		// Region is checked only after all four text fields pass, and a missing region shows a
		// toast instead of a field error.
		if (this.delivery == null || this.delivery.region == null) {
			this.context.showToast("请选择 所在地区");
			return false;
		}
		return true;
	}
	
	@Override
	public void viewDidLoad() {
		
		// Titles, hints and keyboard types are applied here, after loadView has found the fields.
		applyInputType(this.contactField, InputType.contact);
		applyInputType(this.phoneField, InputType.phone);
		applyInputType(this.addressField, InputType.address);
		applyInputType(this.postcodeField, InputType.postcode);
		
		// The row shows the stored region's name, or the prompt when none is set, and the arrow
		// flag is on.
		this.regionButton.setButton(R.string.delivery_set_region_title, this.getRegionText(), true);
	}

	/**
	 * One constant per text field, holding its title string, hint string, input type and keyboard
	 * action. The first three use the next action to move focus along, and postcode uses done to
	 * end the chain.
	 */
	private enum InputType {
		contact(R.string.delivery_set_contact_title, R.string.delivery_set_contact_hint, TtfInputType.TextContact,
				EditorInfo.IME_ACTION_NEXT), phone(R.string.delivery_set_phone_title, R.string.delivery_set_phone_hint,
				TtfInputType.Phone, EditorInfo.IME_ACTION_NEXT), address(R.string.delivery_set_address_title,
				R.string.delivery_set_address_hint, TtfInputType.TextAddress, EditorInfo.IME_ACTION_NEXT), postcode(
				R.string.delivery_set_postcode_title, R.string.delivery_set_postcode_hint, TtfInputType.Postcode,
				EditorInfo.IME_ACTION_DONE);

		private int titleId;
		private int hintId;
		private TtfInputType inputType;
		private int imeOptions;

		private InputType(int titleId, int hintId, TtfInputType inputType, int imeOptions) {
			this.titleId = titleId;
			this.hintId = hintId;
			this.inputType = inputType;
			this.imeOptions = imeOptions;
		}

		public final int getHintId() {
			return this.hintId;
		}

		public final int getImeOptions() {
			return this.imeOptions;
		}

		public final int getTitleId() {
			return this.titleId;
		}

		public final TtfInputType getType() {
			return this.inputType;
		}
	}
}
