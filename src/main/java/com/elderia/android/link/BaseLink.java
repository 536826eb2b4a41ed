/*
 * Base for app link parsers. A non-empty URL string is parsed into a Uri and the scheme is
 * checked. The result of the overridable checkLink is then stored as the flag that isChecked
 * returns. The constructor calls parseUri, which calls checkLink, so a subclass override runs
 * before that subclass's constructor body.
 */
package com.elderia.android.link;

import android.net.Uri;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class BaseLink
{
    protected boolean elderiaScheme;
    protected boolean valid;
    protected Uri uri;

    public static boolean matchesPattern(String url, String regex)
    {
        // False when either argument is null; no exception is thrown.
        if ((url != null) && (regex != null))
            return url.matches(regex);
        return false;
    }

    public BaseLink(String url)
    {
        // A null or empty url leaves uri null and valid false.
        if (!StringUtils.isEmpty(url))
            parseUri(Uri.parse(url));
    }

    public BaseLink()
    {
    }

    protected void parseUri(Uri uri)
    {
        if (uri != null)
        {
            this.uri = uri;
            if ((this.uri.getScheme() != null) && ("elderia".equalsIgnoreCase(this.uri.getScheme())))
                this.elderiaScheme = true;
            boolean decodeBoolean = this.elderiaScheme;
            this.valid = checkLink();
        }
    }

    public final boolean hasAuthority(String authority)
    {
        if (authority != null)
        {
            String str = uri.getAuthority();
            if (str != null)
                return str.equalsIgnoreCase(authority);
        }
        return false;
    }

    public boolean checkLink()
    {
        return this.elderiaScheme;
    }

    public final boolean isChecked()
    {
        return this.valid;
    }

    public final List<String> getPathSegments()
    {
        if (this.uri.getPath() == null)
            return null;
        return this.uri.getPathSegments();
    }
}
