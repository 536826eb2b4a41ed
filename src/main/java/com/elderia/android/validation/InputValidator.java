/*
 * Checks user-entered text against one ValidateRule and returns a ValidateResult whose message
 * resource can be shown. validate turns the rule into a case number through buildRuleIndex, a
 * lazily built table from enum ordinal to case label. Each case tests null first, then length
 * against the rule's bounds, then characters by regex, and stops at the first failure.
 * ValidateRule supplies every bound, so changing a bound there changes validation without touching
 * validate. A new rule needs both a table entry and a case, or it reaches default and gets
 * SUCCESS.
 */
package com.elderia.android.validation;

import com.elderia.android.R;

import java.util.regex.Pattern;

public final class InputValidator
{
    /**
     * Filled by the first validate call and reused by all later ones.
     */
    private static int[] ordinalMap;

    public enum ValidateResult
    {
        /**
         * SUCCESS has 0 for its message resource rather than a string resource.
         */
        SUCCESS(0, 0), ERR_NULL(1, R.string.validate_error_null), ERR_LENGTH(2, R.string.validate_error_length), ERR_CHAR(3, R.string.validate_error_char), ERR_RULE(4, R.string.validate_error_rule);

        private int code;
        private int messageRes;

        private ValidateResult(int code, int messageRes)
        {
            this.code = code;
            this.messageRes = messageRes;
        }

        public final int getMessageRes()
        {
            return this.messageRes;
        }
    }

    /**
     * rule must be non-null because ordinal() is called on it. A null value gives ERR_NULL for
     * every rule. Lengths come from String.length(), which counts UTF-16 units, so a character
     * outside the basic plane counts as 2 toward a maximum.
     */
    public static ValidateResult validate(ValidateRule rule, String value)
    {
        ValidateResult result = ValidateResult.SUCCESS;
        // MOBILE, with ordinal 3, maps to case 4; the case numbers follow the table, not the
        // ordinals.
        switch (buildRuleIndex()[rule.ordinal()])
        {
            // Mobile: exactly 11 characters, all digits, then a leading 1, one character from the
            // bracketed class and nine more digits. "1381234567" gives ERR_LENGTH, "13a12345678"
            // gives ERR_CHAR, "12812345678" gives ERR_RULE and "13812345678" passes.
            case 4:
                if (value == null)
                {
                    result = ValidateResult.ERR_NULL;
                }
                else
                {
                    result = ValidateResult.SUCCESS;
                    if (value.length() != ValidateRule.MOBILE.getMinLength())
                    {
                        result = ValidateResult.ERR_LENGTH;
                    }
                    else if (!Pattern.matches("^[0-9]+$", value))
                    {
                        result = ValidateResult.ERR_CHAR;
                    }
                    else if (!Pattern.matches("^1[3|4|5|8]\\d{9}$", value))
                    {
                        result = ValidateResult.ERR_RULE;
                    }
                }
                break;
            // Password: 6 to 16 characters, all ASCII, with spaces and symbols allowed; "abc12"
            // gives ERR_LENGTH and "pässwort" gives ERR_CHAR.
            case 2:
                if (value == null)
                {
                    result = ValidateResult.ERR_NULL;
                }
                else
                {
                    result = ValidateResult.SUCCESS;
                    if ((value.length() < ValidateRule.PASSWORD.getMinLength()) || (value.length() > ValidateRule.PASSWORD.getMaxLength()))
                    {
                        result = ValidateResult.ERR_LENGTH;
                    }
                    else if (!Pattern.matches("^[\\p{ASCII}]+$", value))
                    {
                        result = ValidateResult.ERR_CHAR;
                    }
                }
                break;
            case 3:
                if (value == null)
                {
                    result = ValidateResult.ERR_NULL;
                }
                else
                {
                    result = ValidateResult.SUCCESS;
                    if ((value.length() < ValidateRule.EMAIL.getMinLength()) || (value.length() > ValidateRule.EMAIL.getMaxLength()))
                    {
                        result = ValidateResult.ERR_LENGTH;
                    }
                    else if (!Pattern.matches("^[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}$", value))
                    {
                        result = ValidateResult.ERR_RULE;
                    }
                }
                break;
            // Address: 4 to 200 characters with no ASCII punctuation. Java's \p{Punct} covers only
            // ASCII, so spaces and letters outside ASCII pass, while "No.5 Road" gets ERR_CHAR for
            // the dot.
            case 12:
                if (value == null)
                {
                    result = ValidateResult.ERR_NULL;
                }
                else
                {
                    result = ValidateResult.SUCCESS;
                    if ((value.length() < ValidateRule.ADDRESS.getMinLength()) || (value.length() > ValidateRule.ADDRESS.getMaxLength()))
                    {
                        result = ValidateResult.ERR_LENGTH;
                    }
                    else if (!Pattern.matches("^[^\\p{Punct}]+$", value))
                    {
                        result = ValidateResult.ERR_CHAR;
                    }
                }
                break;
            // Book name: only the length of 1 to 10 is checked, and any characters pass.
            case 10:
                if (value == null)
                {
                    result = ValidateResult.ERR_NULL;
                }
                else
                {
                    result = ValidateResult.SUCCESS;
                    if ((value.length() < ValidateRule.BOOKNAME.getMinLength()) || (value.length() > ValidateRule.BOOKNAME.getMaxLength()))
                        result = ValidateResult.ERR_LENGTH;
                }
                break;
            // Contact: 1 to 20 characters with no ASCII punctuation.
            case 11:
                if (value == null)
                {
                    result = ValidateResult.ERR_NULL;
                }
                else
                {
                    result = ValidateResult.SUCCESS;
                    if ((value.length() < ValidateRule.CONTACT.getMinLength()) || (value.length() > ValidateRule.CONTACT.getMaxLength()))
                    {
                        result = ValidateResult.ERR_LENGTH;
                    }
                    else if (!Pattern.matches("^[^\\p{Punct}]+$", value))
                    {
                        result = ValidateResult.ERR_CHAR;
                    }
                }
                break;
            // Captcha: exactly 6 digits; "12345" gives ERR_LENGTH and "12a456" gives ERR_CHAR.
            case 5:
                if (value == null)
                {
                    result = ValidateResult.ERR_NULL;
                }
                else
                {
                    result = ValidateResult.SUCCESS;
                    if (value.length() != ValidateRule.CAPTCHA.getMinLength())
                    {
                        result = ValidateResult.ERR_LENGTH;
                    }
                    else if (!Pattern.matches("^[0-9]+$", value))
                    {
                        result = ValidateResult.ERR_CHAR;
                    }
                }
                break;
            // Nickname: 2 to 12 characters with no ASCII punctuation; "Tom_Lee" gets ERR_CHAR
            // because the underscore counts as punctuation.
            case 6:
                if (value == null)
                {
                    result = ValidateResult.ERR_NULL;
                }
                else
                {
                    result = ValidateResult.SUCCESS;
                    if ((value.length() < ValidateRule.NICKNAME.getMinLength()) || (value.length() > ValidateRule.NICKNAME.getMaxLength()))
                    {
                        result = ValidateResult.ERR_LENGTH;
                    }
                    else if (!Pattern.matches("^[^\\p{Punct}]+$", value))
                    {
                        result = ValidateResult.ERR_CHAR;
                    }
                }
                break;
            // Group name: 2 to 10 characters with no ASCII punctuation.
            case 9:
                if (value == null)
                {
                    result = ValidateResult.ERR_NULL;
                }
                else
                {
                    result = ValidateResult.SUCCESS;
                    if ((value.length() < ValidateRule.GROUPNAME.getMinLength()) || (value.length() > ValidateRule.GROUPNAME.getMaxLength()))
                    {
                        result = ValidateResult.ERR_LENGTH;
                    }
                    else if (!Pattern.matches("^[^\\p{Punct}]+$", value))
                    {
                        result = ValidateResult.ERR_CHAR;
                    }
                }
                break;
            // Postcode: exactly 6 digits, read from the rule's min length, which equals its max.
            case 13:
                if (value == null)
                {
                    result = ValidateResult.ERR_NULL;
                }
                else
                {
                    result = ValidateResult.SUCCESS;
                    if (value.length() != ValidateRule.POSTCODE.getMinLength())
                    {
                        result = ValidateResult.ERR_LENGTH;
                    }
                    else if (!Pattern.matches("^[0-9]+$", value))
                    {
                        result = ValidateResult.ERR_CHAR;
                    }
                }
                break;
            // Summary: only the length of 1 to 70 is checked, so an empty string gets ERR_LENGTH
            // rather than ERR_NULL.
            case 7:
                if (value == null)
                {
                    result = ValidateResult.ERR_NULL;
                }
                else
                {
                    result = ValidateResult.SUCCESS;
                    if ((value.length() < ValidateRule.SUMMARY.getMinLength()) || (value.length() > ValidateRule.SUMMARY.getMaxLength()))
                        result = ValidateResult.ERR_LENGTH;
                }
                break;
            // Feedback: only the length of 1 to 200 is checked.
            case 8:
                if (value == null)
                {
                    result = ValidateResult.ERR_NULL;
                }
                else
                {
                    result = ValidateResult.SUCCESS;
                    if ((value.length() < ValidateRule.FEEDBACK.getMinLength()) || (value.length() > ValidateRule.FEEDBACK.getMaxLength()))
                        result = ValidateResult.ERR_LENGTH;
                }
                break;
            // Username: 6 to 16 characters, limited to ASCII letters, digits and underscore;
            // "user-01" gets ERR_CHAR.
            case 1:
                if (value == null)
                {
                    result = ValidateResult.ERR_NULL;
                }
                else
                {
                    result = ValidateResult.SUCCESS;
                    if ((value.length() < ValidateRule.USERNAME.getMinLength()) || (value.length() > ValidateRule.USERNAME.getMaxLength()))
                    {
                        result = ValidateResult.ERR_LENGTH;
                    }
                    else if (!Pattern.matches("^[a-zA-Z0-9_]+$", value))
                    {
                        result = ValidateResult.ERR_CHAR;
                    }
                }
                break;
            // Reached only by a rule whose table slot was left at 0, and the result stays SUCCESS.
            default:
                break;
        }
        return result;
    }

    // Lazily maps each rule's ordinal to its case number in validate()
    private static int[] buildRuleIndex() {
        // The method is not synchronized, so two first calls at once can each build the table;
        // both get the same contents, and the later assignment replaces the earlier one.
        int[] indexMap = ordinalMap;
        if (ordinalMap != null)
            return ordinalMap;

        indexMap = new int[ValidateRule.values().length];
        // Each entry sits in its own try, so a NoSuchFieldError for one constant leaves just that
        // slot at 0, which validate handles as default.
        try
        {
            indexMap[ValidateRule.ADDRESS.ordinal()] = 12;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            indexMap[ValidateRule.BOOKNAME.ordinal()] = 10;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            indexMap[ValidateRule.CAPTCHA.ordinal()] = 5;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            indexMap[ValidateRule.CONTACT.ordinal()] = 11;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            indexMap[ValidateRule.EMAIL.ordinal()] = 3;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            indexMap[ValidateRule.FEEDBACK.ordinal()] = 8;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            indexMap[ValidateRule.GROUPNAME.ordinal()] = 9;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            indexMap[ValidateRule.MOBILE.ordinal()] = 4;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            indexMap[ValidateRule.NICKNAME.ordinal()] = 6;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            indexMap[ValidateRule.PASSWORD.ordinal()] = 2;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            indexMap[ValidateRule.POSTCODE.ordinal()] = 13;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            indexMap[ValidateRule.SUMMARY.ordinal()] = 7;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            indexMap[ValidateRule.USERNAME.ordinal()] = 1;
        }
        catch (NoSuchFieldError e)
        {
        }
        // The table is stored only after every slot is filled, so later calls reuse the complete
        // table.
        ordinalMap = indexMap;
        return indexMap;
    }

    public enum ValidateRule
    {
        /**
         * Arguments are index, message resource, then min and max length. Where min equals max, as
         * for MOBILE, CAPTCHA and POSTCODE, validate reads only getMinLength and requires that
         * exact length.
         */
        USERNAME(0, R.string.username, 6, 16), PASSWORD(1, R.string.password, 6, 16), EMAIL(2, R.string.email, 6, 40), MOBILE(3, R.string.mobile, 11, 11), CAPTCHA(4, R.string.captcha, 6, 6), NICKNAME(5, R.string.nickname, 2, 12), SUMMARY(6, R.string.summary, 1, 70), FEEDBACK(7, R.string.feedback, 1, 200), GROUPNAME(8, R.string.group_name, 2, 10), BOOKNAME(9, R.string.book_name, 1, 10), CONTACT(10, R.string.contact, 1, 20), ADDRESS(11, R.string.address, 4, 200), POSTCODE(12, R.string.postcode, 6, 6);

        private int index;
        private int minLength;
        private int maxLength;
        private int messageRes;

        private ValidateRule(int index, int messageRes, int minLength, int maxLength)
        {
            this.index = index;
            this.minLength = minLength;
            this.maxLength = maxLength;
            this.messageRes = messageRes;
        }

        public final int getMessageRes()
        {
            return this.messageRes;
        }

        public final int getMinLength()
        {
            return this.minLength;
        }

        public final int getMaxLength()
        {
            return this.maxLength;
        }
    }
}
