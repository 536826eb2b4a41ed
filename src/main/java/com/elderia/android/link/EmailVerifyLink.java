package com.elderia.android.link;

import java.util.List;

public final class EmailVerifyLink extends BaseLink
{
    public EmailVerifyLink(String url)
    {
        super(url);
    }

    /**
     * checkLink fills this during super(url), before this class's constructor body runs. It keeps
     * that value only because the field has no initializer.
     */
    private int code;

    public final int getCode()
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
                if ((pathSegments.get(0).equalsIgnoreCase("email")) && (pathSegments.get(1).equalsIgnoreCase("verify")))
                {
                    try
                    {
                        this.code = Integer.parseInt(pathSegments.get(2));
                        result = true;
                    }
                    catch (NumberFormatException e)
                    {
                        result = false;
                    }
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
