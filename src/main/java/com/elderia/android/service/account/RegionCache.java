/*
 * Loads a region tree from a bundled JSON asset and answers lookups by id, by parent, and up the
 * parent chain. getInstance creates the single instance, and its constructor starts a
 * RegionLoadTask. That task runs loadRegions in the background and then sets loaded; until then
 * every lookup returns null. parseRegions fills two maps: one from region id to region, and one
 * from parent id (the points field) to child ids, in the order the asset lists them.
 */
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
	public static UserLevel getRootRegion(int regionId)
	{
		return instance.getRegionById(1);
	}

	public static HomeLocation getRegionChain(UserLevel region)
	{
		RegionCache cache = instance;
		if (region == null)
			return null;
		HomeLocation homeLocation = new HomeLocation();
		// Walk up the parent chain until no parent region is found
		do
		{
			// Each pass adds one region, starting from the given one; for a region whose points
			// names a parent that has no parent of its own, applyValue runs twice.
			homeLocation.applyValue(region);
			// points is the parent id; an id with no entry, or any lookup before loading, ends the
			// loop.
			region = cache.getRegionById(region.points);
		}
		while (region != null);
		return homeLocation;
	}

	public static RegionCache getInstance(CameraHost loader)
	{
		// The first call's loader is kept; later calls return the same instance and ignore their
		// argument.
		if (instance == null)
			instance = new RegionCache(loader);
		return instance;
	}

	@SuppressLint({ "UseSparseArrays" })
	private void parseRegions(JSONObject regionsJson)
	{
		this.json = regionsJson;
		if (this.json != null)
		{
			// Parsing goes through the inherited JSON helpers, so json is set only for this call
			// and cleared right after.
			ArrayList regions = getJsonArrayWithType("regions", UserLevel.class);
			this.json = null;
			this.regionsById = new HashMap(regions.size());
			this.regionIdsByParent = new HashMap();
			Iterator iterator = regions.iterator();
			while (true)
			{
				if (!iterator.hasNext())
					return;
				UserLevel region = (UserLevel)iterator.next();
				this.regionsById.put(Integer.valueOf(region.userId), region);
				// Groups child ids by parent: regions 11 and 12 that both have points 1 give the
				// entry 1 -> [11, 12].
				ArrayList childIds = (ArrayList)this.regionIdsByParent.get(Integer.valueOf(region.points));
				if (childIds == null)
				{
					childIds = new ArrayList();
					this.regionIdsByParent.put(Integer.valueOf(region.points), childIds);
				}
				childIds.add(Integer.valueOf(region.userId));
			}
		}
	}

	public static ArrayList<UserLevel> getChildRegions(int parentId)
	{
		RegionCache cache = instance;
		// Returns null rather than an empty list, both before loading and when the parent has no
		// children.
		if ((!cache.loaded) || (cache.regionsById == null) || (cache.regionIdsByParent == null))
			return null;
		ArrayList<Integer> childIds = cache.regionIdsByParent.get(Integer.valueOf(parentId));
		if ((childIds == null) || (childIds.isEmpty()))
			return null;
		ArrayList<UserLevel> childRegions = new ArrayList<UserLevel>(childIds.size());
		Iterator<Integer> idIterator = childIds.iterator();
		while (idIterator.hasNext())
		{
			UserLevel region = cache.regionsById.get(idIterator.next());
			// Child ids that have no matching region are skipped.
			if (region != null)
				childRegions.add(region);
		}
		return childRegions;
	}

	public static String getRegionName(int regionId)
	{
		UserLevel region = instance.getRegionById(regionId);
		if (region == null)
			return null;
		return region.nickname;
	}

	private UserLevel getRegionById(int regionId)
	{
		if ((!this.loaded) || (this.regionsById == null))
			return null;
		return (UserLevel)this.regionsById.get(Integer.valueOf(regionId));
	}

	protected final void loadRegions()
	{
		InputStream inputStream = this.loader.openAsset("json/regions.json");
		// With no stream nothing is parsed, so the maps stay unset and lookups keep returning null
		// even after loaded is set.
		if (inputStream == null)
			return;
		JSONObject regionsJson = null;
		try
		{
			// The whole asset is read into one buffer sized by available().
			byte[] buffer = new byte[inputStream.available()];
			inputStream.read(buffer);
			String str = new String(buffer, "UTF-8");
			regionsJson = new JSONObject(str);
		}
		catch (IOException e)
		{
			LogUtil.logExceptionWithMessage(e, "asyncBuildTask: %s", getClass());
		}
		catch (JSONException e)
		{
			LogUtil.logExceptionWithMessage(e, "asyncBuildTask JSONObject: %s", getClass());
		}
		finally
		{
			try
			{
				inputStream.close();
			}
			catch (IOException e)
			{
				LogUtil.logExceptionWithMessage(e, "asyncBuildTask InputStream close: %s", getClass());
			}
		}
		// After a read or parse error regionsJson is still null, and parseRegions leaves the maps
		// unset.
		parseRegions(regionsJson);
	}

	private static RegionCache instance = null;
	/**
	 * Package-private so that RegionLoadTask can set it once loading finishes.
	 */
	boolean loaded;
	private HashMap<Integer, UserLevel> regionsById;
	private HashMap<Integer, ArrayList<Integer>> regionIdsByParent;
	private CameraHost loader;

	private RegionCache(CameraHost loader)
	{
		this.loader = loader;
		new RegionLoadTask(this).startThread();
	}

	@Override
	public final void ok(ApiResponse response)
	{
	}
}
