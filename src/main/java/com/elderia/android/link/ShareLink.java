/*
 * Parses share links in two shapes. One is an http URL with an sn query parameter, handled
 * entirely in the overridden parseUri. The other is an elderia link with authority nfc or app and
 * a path /<x>/preview/<serial>[/<key>], handled by checkLink through the base parsing. Both shapes
 * fill serialNumber and previewType. An nfc link also needs a secret and a key equal to
 * NdefUtils.buildKey of the serial and secret. The two-argument constructor sets the secret before
 * parsing; the one-argument form parses inside super(url) with no secret, so nfc links fail there.
 */
package com.elderia.android.link;

import android.net.Uri;

import com.obdaza.android.util.camera.NdefUtils;
import com.obdaza.android.util.text.StringEncoder;

import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public final class ShareLink extends BaseLink
{
    private String serialNumber;
    private PreviewType previewType;
    private String secret;

    public ShareLink(String url, String secret)
    {
        // The secret must be in place before parseUri, since checkLink runs inside it and reads
        // the secret for nfc links.
        this.secret = secret;
        if (!StringUtils.isEmpty(url))
            parseUri(Uri.parse(url));
    }

    public ShareLink(String url)
    {
        // The BaseLink constructor dispatches to this class's parseUri override while secret is
        // still null.
        super(url);
    }

    public enum PreviewType
    {
        TypeUnknow(""), TypePreview("preview");

        private String value;

        private PreviewType(String value)
        {
            this.value = value;
        }

        public final boolean matches(String value)
        {
            if (value == null)
                return false;
            return this.value.equalsIgnoreCase(value);
        }
    }

    public final PreviewType getPreviewType()
    {
        return this.previewType;
    }

    // http links carry the serial number in the "sn" query parameter
    @Override
    protected final void parseUri(Uri uri)
    {
        boolean matched = false;
        if (uri != null)
        {
            this.uri = uri;
            // Only the scheme http, in any case, takes this branch; any other scheme, https
            // included, goes through the base parsing and checkLink.
            if ((this.uri.getScheme() != null) && ("http".equalsIgnoreCase(this.uri.getScheme())))
            {
                // Setting elderiaScheme here means a later base checkLink call also passes for the
                // http form.
                this.elderiaScheme = true;

                HashMap<String, String> map = StringEncoder.parseQuery(this.uri.getQuery());
                // Links without a query, or whose query lacks an sn key, stay invalid.
                if ((map != null) && (!map.isEmpty()) && (map.containsKey("sn")))
                {
                    List<String> pathSegments = getPathSegments();
                    if ((pathSegments != null) && (pathSegments.size() >= 2))
                    {
                        if (pathSegments.get(1).equalsIgnoreCase("t"))
                            previewType = PreviewType.TypePreview;
                        serialNumber = map.get("sn");
                        matched = true;
                    }
                }
                // valid comes from the query and path tests alone; checkLink is not consulted for
                // http links.
                valid = matched;
            }
            else
            {
                super.parseUri(uri);
            }
        }
    }

    public final String getSerialNumber()
    {
        return this.serialNumber;
    }

    @Override
    public final boolean checkLink()
    {
        boolean result;
        if (!super.checkLink())
        {
            result = false;
        }
        else
        {
            boolean isNfc = hasAuthority("nfc");
            if ((isNfc) || (hasAuthority("app")))
            {
                // App links need no secret; nfc links are rejected while the secret is null.
                if ((!isNfc) || (this.secret != null))
                {
                    List<String> pathSegments = getPathSegments();
                    if ((pathSegments != null) && (pathSegments.size() >= 3))
                    {
                        PreviewType[] types;
                        int j = (types = PreviewType.values()).length;
                        // Segment 1 must equal preview, ignoring case, and segment 0 is never
                        // examined; an empty segment would select TypeUnknow, which the next test
                        // rejects.
                        for (int i = 0; i < j; ++i)
                        {
                            PreviewType type = types[i];
                            if (!type.matches(pathSegments.get(1)))
                            {
                                continue;
                            }
                            this.previewType = type;
                            break;
                        }
                        if ((this.previewType != null) && (this.previewType != PreviewType.TypeUnknow))
                        {
                            // The serial is stored before the key test, so getSerialNumber returns
                            // it even when an nfc link then fails.
                            this.serialNumber = pathSegments.get(2);
                            if (!isNfc)
                                return true;
                            // nfc links must carry a key derived from the serial number and the secret
                            if (pathSegments.size() < 4)
                                return false;
                            String str = NdefUtils.buildKey(this.serialNumber, this.secret);
                            if ((str != null) && (str.equalsIgnoreCase(pathSegments.get(3))))
                                return true;
                            return false;
                        }
                        return false;
                    }
                    return false;
                }
                return false;
            }
            result = false;
        }
        return result;
    }
}
