/*
 * Builds the server URLs once, at class load, so the host property must be set before this class
 * is first touched.
 */
package com.elderia.android.app;

public final class ServerUrls
{
    /** 系统属性 elderia.server（如 127.0.0.1:8090）指向本机的替代服务器；未设时为原主机 */
    public static final String host = System.getProperty("elderia.server", "app.host.example");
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
