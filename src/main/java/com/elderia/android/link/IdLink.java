/*
 * Accepts elderia links with authority nfc or app whose second path segment parses as a long,
 * keeping it as targetId. Links with a fourth segment, which every nfc link needs, must match the
 * key NdefUtils.buildKey derives from the id and the secret.
 */
package com.elderia.android.link;

import android.net.Uri;

import com.obdaza.android.util.camera.NdefUtils;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public final class IdLink extends BaseLink
{
    /**
     * The secret is set before parseUri because parseUri calls checkLink, which rejects every link
     * while secret is null. That is why this constructor parses the URL itself instead of going
     * through super(url).
     */
    public IdLink(String url, String secret)
    {
        this.secret = secret;
        if (!StringUtils.isEmpty(url))
            parseUri(Uri.parse(url));
    }

    private String secret;
    private long targetId;

    public final long getTargetId()
    {
        return this.targetId;
    }

    @Override
    public final boolean checkLink()
    {
        boolean result;
        if ((!super.checkLink()) || (this.secret == null))
        {
            result = false;
        }
        else if ((!hasAuthority("nfc")) && (!hasAuthority("app")))
        {
            result = false;
        }
        else
        {
            List<String> pathSegments = getPathSegments();
            if ((pathSegments != null) && (pathSegments.size() >= 2))
            {
                try
                {
                    this.targetId = Long.parseLong(pathSegments.get(1));
                }
                catch (NumberFormatException e)
                {
                    return false;
                }
                // nfc links must carry a key segment; a key segment, when present, must match the one derived from the id and the secret
                if ((hasAuthority("nfc")) && (pathSegments.size() <= 3))
                    return false;
                // An app link with a fourth segment gets the same key test as an nfc link, using
                // the id as parsed, so "042" is keyed as "42".
                if (pathSegments.size() > 3)
                {
                    String str = NdefUtils.buildKey(String.valueOf(this.targetId), this.secret);
                    if ((str == null) || (!str.equalsIgnoreCase(pathSegments.get(3))))
                        return false;
                }
                result = true;
            }
            else
            {
                result = false;
            }
        }
        return result;
    }
}
