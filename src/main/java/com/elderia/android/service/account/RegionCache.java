package com.elderia.android.service.account;

import android.annotation.SuppressLint;

import com.obdaza.android.util.CameraHost;
import com.obdaza.android.util.LogUtil;
import com.elderia.android.common.cache.ApiResponse;
import com.elderia.android.common.mvc.model.HomeLocation;
import com.elderia.android.common.mvc.model.UserLevel;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public final class RegionCache extends ApiResponse
{
	public static UserLevel getRootRegion(int paramInt)
	{
		return instance.getRegionById(1);
	}

	public static HomeLocation getRegionChain(UserLevel paramUserLevel)
	{
		RegionCache localRegionCache = instance;
		if (paramUserLevel == null)
			return null;
		HomeLocation localHomeLocation = new HomeLocation();
		// Walk up the parent chain until no parent region is found
		do
		{
			localHomeLocation.applyValue(paramUserLevel);
			paramUserLevel = localRegionCache.getRegionById(paramUserLevel.points);
		}
		while (paramUserLevel != null);
		return localHomeLocation;
	}

	public static RegionCache getInstance(CameraHost paramCameraHost)
	{
		if (instance == null)
			instance = new RegionCache(paramCameraHost);
		return instance;
	}

	@SuppressLint({ "UseSparseArrays" })
	private void parseRegions(JSONObject paramJSONObject)
	{
		this.json = paramJSONObject;
		if (this.json != null)
		{
			ArrayList localArrayList1 = getJsonArrayWithType("regions", UserLevel.class);
			this.json = null;
			this.regionsById = new HashMap(localArrayList1.size());
			this.regionIdsByParent = new HashMap();
			Iterator localIterator = localArrayList1.iterator();
			while (true)
			{
				if (!localIterator.hasNext())
					return;
				UserLevel localUserLevel = (UserLevel)localIterator.next();
				this.regionsById.put(Integer.valueOf(localUserLevel.userId), localUserLevel);
				ArrayList localArrayList2 = (ArrayList)this.regionIdsByParent.get(Integer.valueOf(localUserLevel.points));
				if (localArrayList2 == null)
				{
					localArrayList2 = new ArrayList();
					this.regionIdsByParent.put(Integer.valueOf(localUserLevel.points), localArrayList2);
				}
				localArrayList2.add(Integer.valueOf(localUserLevel.userId));
			}
		}
	}

	public static ArrayList<UserLevel> getChildRegions(int paramInt)
	{
		RegionCache localRegionCache = instance;
		if ((!localRegionCache.loaded) || (localRegionCache.regionsById == null) || (localRegionCache.regionIdsByParent == null))
			return null;
		ArrayList<Integer> localArrayList1 = localRegionCache.regionIdsByParent.get(Integer.valueOf(paramInt));
		if ((localArrayList1 == null) || (localArrayList1.isEmpty()))
			return null;
		ArrayList<UserLevel> localArrayList2 = new ArrayList<UserLevel>(localArrayList1.size());
		Iterator<Integer> localIterator = localArrayList1.iterator();
		while (localIterator.hasNext())
		{
			UserLevel localUserLevel = localRegionCache.regionsById.get(localIterator.next());
			if (localUserLevel != null)
				localArrayList2.add(localUserLevel);
		}
		return localArrayList2;
	}

	public static String getRegionName(int paramInt)
	{
		UserLevel localUserLevel = instance.getRegionById(paramInt);
		if (localUserLevel == null)
			return null;
		return localUserLevel.nickname;
	}

	private UserLevel getRegionById(int paramInt)
	{
		if ((!this.loaded) || (this.regionsById == null))
			return null;
		return (UserLevel)this.regionsById.get(Integer.valueOf(paramInt));
	}

	protected final void loadRegions()
	{
		InputStream localInputStream = this.loader.openAsset("json/regions.json");
		if (localInputStream == null)
			return;
		JSONObject localJSONObject = null;
		try
		{
			byte[] arrayOfByte = new byte[localInputStream.available()];
			localInputStream.read(arrayOfByte);
			String str = new String(arrayOfByte, "UTF-8");
			localJSONObject = new JSONObject(str);
		}
		catch (IOException localIOException)
		{
			LogUtil.logExceptionWithMessage(localIOException, "asyncBuildTask: %s", getClass());
		}
		catch (JSONException localJSONException)
		{
			LogUtil.logExceptionWithMessage(localJSONException, "asyncBuildTask JSONObject: %s", getClass());
		}
		finally
		{
			try
			{
				localInputStream.close();
			}
			catch (IOException localIOException1)
			{
				LogUtil.logExceptionWithMessage(localIOException1, "asyncBuildTask InputStream close: %s", getClass());
			}
		}
		parseRegions(localJSONObject);
	}

	private static RegionCache instance = null;
	boolean loaded;
	private HashMap<Integer, UserLevel> regionsById;
	private HashMap<Integer, ArrayList<Integer>> regionIdsByParent;
	private CameraHost loader;

	private RegionCache(CameraHost paramCameraHost)
	{
		this.loader = paramCameraHost;
		new RegionLoadTask(this).startThread();
	}

	@Override
	public final void ok(ApiResponse paramApiResponse)
	{
	}
}
