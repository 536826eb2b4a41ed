/*
 * Turns a Serializable object into a single-line Base64 string and back, so it can be stored as a
 * preference value; failures are logged and return null.
 */
package com.obdaza.android.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 对象序列化为字符串（Base64），用于保存到 SharedPreferences
 */
public final class SerializeHelper
{
	/**
	 * 序列化
	 *
	 * @param object 可序列化对象
	 * @return 字符串，失败时返回null
	 */
	public static String serialize(Object object)
	{
		if (object == null) return null;
		try
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			// An object that is not Serializable fails here with an IOException, which is logged
			// and gives null.
			out.writeObject(object);
			out.close();
			// NO_WRAP leaves out line breaks, so the result is one line; deserialize must decode
			// with the same flag.
			return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
		}
		catch (IOException e)
		{
			LogUtil.logExceptionWithMessage(e, "serialize: %s", object.getClass());
			return null;
		}
	}

	/**
	 * 反序列化
	 *
	 * @param data serialize 得到的字符串
	 * @return 对象，失败时返回null
	 */
	public static Object deserialize(String data)
	{
		if (data == null) return null;
		try
		{
			// Malformed Base64 throws IllegalArgumentException and an unknown class throws
			// ClassNotFoundException; both are caught below and give null.
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(data, Base64.NO_WRAP)));
			try
			{
				return in.readObject();
			}
			finally
			{
				// The stream is closed in finally, whether readObject succeeds or not.
				in.close();
			}
		}
		catch (Exception e)
		{
			LogUtil.logExceptionWithMessage(e, "deserialize");
			return null;
		}
	}
}
