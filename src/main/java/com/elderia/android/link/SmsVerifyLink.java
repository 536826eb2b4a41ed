package com.elderia.android.link;

import java.util.List;

public final class SmsVerifyLink extends BaseLink
{
    public SmsVerifyLink(String url)
    {
        super(url);
    }

    /**
     * checkLink fills this during super(url), before this constructor's body, and it survives
     * because the field has no initializer.
     */
    private String code;

    public final String getCode()
    {
        return this.code;
    }

    @Override
    public final boolean checkLink()
    {
        boolean result;
        if (!super.checkLink())
        {
            result = false;
        }
        else if (!hasAuthority("app"))
        {
            result = false;
        }
        else
        {
            List<String> pathSegments = getPathSegments();
            if ((pathSegments != null) && (pathSegments.size() >= 3))
            {
                if ((pathSegments.get(0).equalsIgnoreCase("sms")) && (pathSegments.get(1).equalsIgnoreCase("valid")))
                {
                    // The code is stored before the length test, so getCode returns it even for a
                    // rejected link. There is no digit check, so "12ab34" passes while "12345"
                    // fails.
                    this.code = pathSegments.get(2);
                    result = this.code.length() == 6;
                }
                else
                {
                    result = false;
                }
            }
            else
            {
                result = false;
            }
        }
        return result;
    }
}
