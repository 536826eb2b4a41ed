package com.elderia.android.app;

public final class ServerUrls
{
    public static final String host = "app.host.example";
    public static final int port = 80;
    public static final String baseUrl = "http://" + host;

    public static final String apiUrl = baseUrl + "/api";
    public static final String appUrl = baseUrl + "/app";

    public static final String termsUrl = baseUrl + "/about/terms";
    public static final String introUrl = baseUrl + "/about/intro";
    public static final String helpUrl = baseUrl + "/about/help";
    public static final String forgetPasswordUrl = baseUrl + "/password/forget";

    public static boolean isSupported(final int api)
    {
        return true;
    }
}
