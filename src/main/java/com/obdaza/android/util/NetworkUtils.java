/*
 * Static helpers that turn a host name into an InetAddress and open a TCP socket to it, returning
 * null and logging instead of throwing.
 */
package com.obdaza.android.util;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import org.apache.commons.lang.StringUtils;

public final class NetworkUtils
{
	public static InetAddress resolveAddress(String urlString)
	{
		InetAddress inetAddress = null;
		// A null or empty name skips the lookup; getByName may block on DNS.
		if (!StringUtils.isEmpty(urlString))
			try
			{
				inetAddress = InetAddress.getByName(urlString);
			} catch (UnknownHostException e)
			{
				LogUtil.logExceptionWithMessage(e, "getInetAddress: %s", urlString);
			}
		return inetAddress;
	}

	public static Socket openSocket(InetAddress inetAddress, int port)
	{
		Socket socket = null;
		try
		{
			// A null address or a port outside 1-65535 returns null without trying; the Socket
			// constructor connects at once and blocks until it connects or fails.
			if ((inetAddress != null) && (port > 0) && (port <= 65535))
				socket = new Socket(inetAddress, port);
		} catch (IOException e)
		{
			LogUtil.logExceptionWithMessage(e, "buildSocket: %s | %s", inetAddress, port);
		}
		return socket;
	}
}
