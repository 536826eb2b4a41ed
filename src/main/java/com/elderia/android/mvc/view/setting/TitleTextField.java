/*
 * Labelled input row made of a title and a ValidateTextField, with most methods forwarding to that
 * field. setTextField applies the title, hint, input type, maximum length and IME options in one
 * call. TtfInputType bundles an input type with a maximum length so that one value sets up a
 * common kind of field. Validation, focus, the shake animation and submit handling all belong to
 * the field; this class adds only the zero and null guards on title and hint and the length
 * filter.
 */
package com.elderia.android.mvc.view.setting;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.TextView;

import com.obdaza.android.mvc.view.widget.LasqueEditText;
import com.elderia.android.R;
import com.elderia.android.mvc.view.ElderiaRelativeLayout;
import com.elderia.android.mvc.view.widget.ValidateTextField;
import com.elderia.android.validation.InputValidator.ValidateRule;

/**
 * 标题和输入框 View.
 * 
 */
public class TitleTextField extends ElderiaRelativeLayout {

    public static final int layoutId = R.layout.mvc_view_setting_title_text_field;

    public TitleTextField(Context context) {
        super(context);
    }

    public TitleTextField(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TitleTextField(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    protected TextView tfTitle;

    protected ValidateTextField tfTextField;

    /**
     * 获取输入文本.
     * @return 输入文本
     */
    public String getInputText() {
        return tfTextField.getInputText();
    }

    /**
     * 是否验证通过.
     * @return true 验证通过, false 验证失败
     */
    public boolean isValidate() {
        return tfTextField.isValidated();
    }

    @Override
    public void loadView() {
        super.loadView();
        tfTitle = (TextView) getViewById(R.id.tfTitle);
        tfTextField = (ValidateTextField) getViewById(R.id.tfTextField);
    }

    /**
     * 将焦点置于输入框.
     * @return 是否成功
     */
    public boolean setFocus() {
        // Returns the result of requestFocus, which is false when the field could not take focus.
        return tfTextField.requestFocus();
    }

    /**
     * 设置输入框获得焦点并抖动.
     * @param repeatCount 抖动次数
     */
    public void setFocusAndAnim(int repeatCount) {
        // Both the focus and the shake are done by the field; repeatCount is passed through
        // unchanged.
        tfTextField.setFocusAndAnim(repeatCount);
    }

    /**
     * 设置输入框提示文本.
     * @param hint 提示ID
     */
    public void setHint(int hint) {
        // An id of 0 leaves the current hint, so setTextField can be passed 0 for no hint.
        if (hint == 0) return;
        tfTextField.setHint(hint);
    }

    /**
     * 设置输入框提示文本.
     * @param hint 提示文本
     */
    public void setHint(String hint) {
        // A null hint likewise leaves the current one.
        if (hint == null) return;
        tfTextField.setHint(hint);
    }

    /**
     * 设置输入框键盘发送按钮事件.
     * @param options 键盘选项
     */
    public void setImeOptions(int options) {
        tfTextField.setImeOptions(options);
    }

    /**
     * 设置输入框类型.
     * @param type 输入框类型
     */
    public void setInputType(int type) {
        tfTextField.setInputType(type);
    }

    /**
     * 设置输入框输入最大长度
     * 
     * @param length
     */
    public void setMaxLength(final int length) {
        // This array replaces every filter the field had, so any earlier filter is dropped. With a
        // length of 40, the field accepts at most 40 characters.
        InputFilter[] filters = new InputFilter[1];
        filters[0] = new InputFilter.LengthFilter(length);
        tfTextField.setFilters(filters);
    }

    /**
     * 设置焦点动画.
     */
    public void setShakeAnimation() {
        tfTextField.setShakeAnimation();
    }

    /**
     * 设置输入框提交监听器.
     * @param listener 提交事件监听器
     */
    public void setSubmitListener(LasqueEditText.OnLasqueEditTextSubmitListener listener) {
        tfTextField.setSubmitListener(listener);
    }

    /**
     * 设置输入框预填文本.
     * @param subtext 预填文本
     */
    public void setText(CharSequence subtext) {
        tfTextField.setText(subtext);
    }

    /**
     * 设置TextField属性
     * @param title
     * @param hint
     * @param inputType
     * @param maxLength
     * @param imeOption
     */
    public void setTextField(int title, int hint, int inputType, int maxLength, int imeOption) {
        // Zero title or hint ids keep the current ones, but the input type, maximum length and IME
        // options are always applied.
        setTitle(title);
        setHint(hint);
        setInputType(inputType);
        setMaxLength(maxLength);
        setImeOptions(imeOption);
    }

    /**
     * 设置TextField属性
     * @param title
     * @param hint
     * @param inputType
     * @param imeOption
     */
    public void setTextField(int title, int hint, TtfInputType inputType, int imeOption) {
        // For example, Phone yields TYPE_CLASS_PHONE and the maximum length of
        // ValidateRule.MOBILE.
        setTextField(title, hint, inputType.getInputType(), inputType.getMaxLength(), imeOption);
    }

    /**
     * 设置TextField属性
     * @param title
     * @param hint
     * @param inputType
     * @param maxLength
     * @param imeOption
     */
    public void setTextField(String title, String hint, int inputType, int maxLength, int imeOption) {
        // A null hint keeps the current one; the input type, length filter and IME options are
        // always applied.
        setTitle(title);
        setHint(hint);
        setInputType(inputType);
        setMaxLength(maxLength);
        setImeOptions(imeOption);
    }

    /**
     * 设置标题.
     * @param title 标题Id
     */
    public void setTitle(int title) {
        // An id of 0 keeps the current title.
        if (title == 0) return;
        tfTitle.setText(title);
    }

    /**
     * 设置标题.
     * @param title 标题
     */
    public void setTitle(String title) {
        setTextViewText(tfTitle, title);
    }

    /**
     * 设置验证类型.
     * @param rule
     */
    public void setValidateType(final ValidateRule rule) {
        tfTextField.setValidateType(rule);
    }

    /**
     * 验证输入框.
     * @return 是否验证通过
     */
    public boolean validate() {
        return tfTextField.validate();
    }

    /**
     * 验证输入框 设置验证文本.
     */
    public void validateField() {
        tfTextField.validateField();
    }

    /** TextField 输入框输入类型 **/
    public enum TtfInputType {
        /**
         * Each constant pairs InputType flags with a maximum length, ORing a class with a
         * variation where one is needed. Most take their length from the matching ValidateRule,
         * while TextPersonName uses a fixed 40.
         */
        TextUsername(InputType.TYPE_CLASS_TEXT,
                ValidateRule.USERNAME.getMaxLength()),
        /**
         * Has the same flags as TextContact and differs only in its maximum length.
         */
        TextPersonName(
                InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_PERSON_NAME,
                40),
        TextEmailAddress(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
                ValidateRule.EMAIL.getMaxLength()),
        /**
         * The password variation makes the field hide the characters as they are typed.
         */
        TextPassword(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD,
                ValidateRule.PASSWORD.getMaxLength()),
        Phone(InputType.TYPE_CLASS_PHONE,
                ValidateRule.MOBILE.getMaxLength()),
        TextContact(
                InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_PERSON_NAME,
                ValidateRule.CONTACT.getMaxLength()),
        TextAddress(
                InputType.TYPE_CLASS_TEXT,
                ValidateRule.ADDRESS.getMaxLength()),
        /**
         * Number-class input whose length comes from ValidateRule.POSTCODE.
         */
        Postcode(
                InputType.TYPE_CLASS_NUMBER,
                ValidateRule.POSTCODE.getMaxLength());

        private int maxLength;

        private int inputType;

        /**
         * 构造方法
         * @param compositeInputType
         * @param maxLength
         */
        private TtfInputType(int compositeInputType, int maxLength) {
            // Both values are fixed when the constant is built; getInputType and getMaxLength feed
            // them to setTextField.
            inputType = compositeInputType;
            this.maxLength = maxLength;
        }

        /**
         * @return the inputType
         */
        public final int getInputType() {
            return inputType;
        }

        /**
         * @return the maxLength
         */
        public final int getMaxLength() {
            return maxLength;
        }

    }
}
