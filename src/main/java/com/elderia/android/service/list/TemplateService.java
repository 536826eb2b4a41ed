/*
 * Fetches the list of skins from the order skin-list endpoint through the shared UserManager
 * instance and appends the returned "skins" array to the list cache. The request carries no page
 * number or page size.
 */
package com.elderia.android.service.list;

import com.loopj.android.http.RequestHandle;
import com.elderia.android.common.cache.ApiResponse;
import com.elderia.android.common.cache.ListCache;
import com.elderia.android.common.cache.UserManager;
import com.elderia.android.common.mvc.model.Skin;

public final class TemplateService extends ListCache<Skin>
{
    
    @Override
    protected void beforeReceived(ApiResponse c)
    {
        this.appendItems(getJsonArrayWithType("skins", Skin.class));
    }

    @Override
    public RequestHandle run()
    {
        return UserManager.instance.getRequest("/order/skinlist", true, this);
    }

    @Override
    protected void initFlags()
    {
        this.addEnabled = true;
        this.editEnabled = true;
    }

    
}
