/*
 * Fetches the data an order screen needs for one skin: shipping options, saved addresses and print
 * grades, all taken from a single listmain response. setSkin must be called before run, which puts
 * the skin id in the query. apiReceived then parses the three arrays out of the "list" object into
 * the public fields and hands the response on to the base service. The constructor sets the
 * progress hub to manual mode.
 */
package com.elderia.android.service.list;

import com.obdaza.android.mvc.model.JsonModel;
import com.obdaza.android.util.ReflectUtil;
import com.loopj.android.http.RequestHandle;
import com.elderia.android.common.cache.ApiResponse;
import com.elderia.android.common.cache.BaseService2;
import com.elderia.android.common.mvc.model.Address;
import com.elderia.android.common.mvc.model.PrintType;
import com.elderia.android.common.mvc.model.ShippingInfo;
import com.elderia.android.common.mvc.model.Skin;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class OrderMainService extends BaseService2
{
    /**
     * 地址列表
     */
    public ArrayList<Address> addresses;
    
    /**
     * 运送方式
     */
    public ArrayList<ShippingInfo> shippingInfos;
    
    /**
     * 印刷等级
     */
    public ArrayList<PrintType> printTypes;

    private Skin skin;

    /**
     * 设置皮肤
     * 
     * @param skin
     */
    public final void setSkin(Skin skin)
    {
        this.skin = skin;
    }
    
    /**
     * 子函数
     * 
     * @param json
     * @param clazz
     * @return
     */
    private static <T extends JsonModel> ArrayList<T> parseList(JSONObject json, String key, Class<T> clazz)
    {
        JSONArray retArray = json.optJSONArray(key);
        ArrayList<T> list = new ArrayList<T>();
        // A missing or empty array returns null rather than an empty list, so each public field
        // can be null after a response.
        if (retArray == null || retArray.length() == 0) return null;
        list = new ArrayList<T>(retArray.length());
        int length = retArray.length();
        for (int i = 0; i < length; i++)
        {
            JSONObject json0 = retArray.optJSONObject(i);
            // Entries that are not JSON objects are skipped, so the result can be shorter than the
            // array; each kept entry becomes a new clazz instance filled by fromJson.
            if (json0 == null)
                continue;
            T json1 = ReflectUtil.newInstance(clazz);
            json1.fromJson(json0);
            list.add(json1);
        }
        return list;
    }

    @Override
    protected void apiReceived(ApiResponse c)
    {
        JSONObject json = c.getJson("list");
        // All three fields are replaced on every response, so values left from an earlier skin do
        // not survive.
        this.shippingInfos = parseList(json, "shippinglist", ShippingInfo.class);
        this.addresses = parseList(json, "addresslist", Address.class);
        this.printTypes = parseList(json, "printtypelist", PrintType.class);

        super.apiReceived(c);
    }
    
    public OrderMainService()
    {
        this.setManualHub(true);
    }
    
    @Override
    public RequestHandle run()
    {
        return api().getRequest("/order/listmain?skin_id=" + this.skin.skinId, true, this);
    }
}
