/*
 * Text field that checks its input against a ValidateRule through InputValidator and keeps the
 * last result in errorType. When a check fails, it shows a toast built from the result's message
 * template and the rule's message, and for length errors the allowed range as well. It then takes
 * focus and shakes. setValidateType must be called before any check, because it sets the rule, its
 * message and its range text.
 */
package com.elderia.android.mvc.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.elderia.android.validation.InputValidator;
import com.elderia.android.validation.InputValidator.ValidateResult;
import com.elderia.android.validation.InputValidator.ValidateRule;

public class ValidateTextField extends ElderiaTextField {

    public ValidateTextField(Context context) {
        super(context);
    }

    public ValidateTextField(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ValidateTextField(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**验证出错的结果类型*/
    private ValidateResult errorType = ValidateResult.SUCCESS;

    private ValidateRule validateType;

    private String rangeText;

    private String ruleMessage;

    private String resolveString(int id) {
        // Returns null when there is no host context or the id is 0.
        if (context == null || id == 0) return null;
        return context.getResString(id);
    }

    private String formatMessage(int id, final Object ...args) {
        return String.format(resolveString(id), args);
    }

    public void setValidateType(ValidateRule validateType) {
        this.validateType = validateType;
        ruleMessage = resolveString(validateType.getMessageRes());
        int min = validateType.getMinLength();
        int max = validateType.getMaxLength();
        // Range text is "11" when the minimum and maximum are both 11, and "6-16" for 6 and 16.
        rangeText = min == max ? (min + "") : (min + "-" + max);
    }

    private ValidateResult getErrorType() {
        // Re-validates the current input on each call and records the result for validateField.
        errorType = InputValidator.validate(validateType, getInputText());
        return errorType;
    }

    /**
     * 判断是否验证成功
     */
    public boolean isValidated() {
        return getErrorType() == ValidateResult.SUCCESS;
    }

    /**
     * 判断是否验证成功, 如果失败会提示错误信息
     */
    public boolean validate() {
        final boolean validated = isValidated();
        // Error feedback is shown only when the check fails.
        if (validated == false) validateField();
        return validated;
    }

    public void setFocusAndAnim(int messageId){
        // A message id of 0 skips the toast but still focuses the field and shakes it.
        if(messageId!= 0) {
            context.showToast(messageId);
        }
        requestFocus();
        setShakeAnimation();
    }
    /**
     * 验证输入框的输入信息，如果出错则有动画提示和错误信息提示
     */
    public void validateField() {
        // Uses the result stored by the latest check; if no check has run yet, it is still SUCCESS
        // and nothing happens.
        if (errorType == ValidateResult.SUCCESS) {
            return;
        }
        String message = null;
        switch (errorType)
        {
            case ERR_NULL:
            case ERR_CHAR:
            case ERR_RULE:
                message = formatMessage(errorType.getMessageRes(), ruleMessage);
                break;
            case ERR_LENGTH:
                // Length errors also pass the allowed range, such as "6-16", as the second format
                // argument.
                message = formatMessage(errorType.getMessageRes(), ruleMessage, rangeText);
                break;
            default:
                break;
        }
        if (message != null) {
            context.showToast(message);
        }
        // Result types outside the listed cases show no toast but still focus the field and shake
        // it.
        requestFocus();
        setShakeAnimation();
    }
}
