package com.elderia.android.service.list;

import com.obdaza.android.util.LogUtil;
import com.loopj.android.http.RequestHandle;
import com.elderia.android.common.cache.ApiParams;
import com.elderia.android.common.cache.ApiResponse;
import com.elderia.android.common.cache.BaseService2;
import com.elderia.android.common.cache.EditListCache;
import com.elderia.android.common.api.FriendOrderApi;
import com.elderia.android.common.mvc.model.Address;

public final class DeliveryAddressService extends EditListCache
{
	@Override
	protected Object bindEditData2(ApiResponse paramApiResponse)
	{
	  Address localPrintOrderDeliveryAddress = (Address)paramApiResponse.getJsonWithType("address", Address.class);
	  if ((this.currentItem == null) || (((Address)this.currentItem).addressId == 0L))
	    localPrintOrderDeliveryAddress = null;
	  return localPrintOrderDeliveryAddress;
	}

	public boolean saveAddress(Address paramPrintOrderDeliveryAddress)
	{
		
	  boolean bool = false;
	  if ((paramPrintOrderDeliveryAddress != null) && (this.requestHandle == null))
	  {
	    this.currentItem = paramPrintOrderDeliveryAddress;
	  
	    RequestHandle localRequestHandle;
	    if (this.currentItem == null)
	    {
	      localRequestHandle = null;
	    }
	    else
	    {
	      FriendOrderApi localApi = api();
	      LogUtil.logInfo("editDelivery:%s", paramPrintOrderDeliveryAddress.toParams());
	      ApiParams localParams = paramPrintOrderDeliveryAddress.toParams();
	      localParams.add("id", "" + paramPrintOrderDeliveryAddress.addressId);
	      localRequestHandle = localApi.postRequest("/order/addressedit", localParams, true, this);
	    }
	    this.requestHandle = localRequestHandle;
	    if (this.requestHandle != null)
	    {
	      this.serviceType = BaseService2.ServiceType.EditType;
	      bool = true;
	    }
	  }
	  return bool;
	}

	@Override
	protected int getEditPosition2()
	{
	  for (int i = 0; i < this.allItems.size(); i++)
	  {
	    if (((Address)this.allItems.get(i)).addressId == ((Address)this.currentItem).addressId)
	      return i;
	  }
	  return super.getEditPosition2();
	}

	@Override
	protected void beforeReceived(ApiResponse paramApiResponse)
	{
	  appendItems(paramApiResponse.getJsonArrayWithType("list", Address.class));
	}

	@Override
	protected RequestHandle runDelete2(Object obj)
	{
		Address contactInfo = (Address)obj;
		RequestHandle localRequestHandle = null;
		if (contactInfo == null)
		localRequestHandle = null;
		else{
			localRequestHandle = api().postRequest("/order/addressdel", new ApiParams("id", Long.valueOf(contactInfo.addressId)), true, this);
		}
		return localRequestHandle;
	}

	
	@Override
	protected Object bindDeleteData2(ApiResponse paramApiResponse)
	{
	  if (this.currentItem == null)
	    return null;
	  return (Address)this.currentItem;
	}

	@Override
	protected Object bindAddData2(ApiResponse paramApiResponse)
	{
	  this.currentItem = ((Address)paramApiResponse.getJsonWithType("address", Address.class));
	  Address localPrintOrderDeliveryAddress = null;
	  if ((this.currentItem != null) && (((Address)this.currentItem).addressId != 0L))
	  {
	    this.allItems.add(0, (Address)this.currentItem);
	    localPrintOrderDeliveryAddress = (Address)this.currentItem;
	  }
	  return localPrintOrderDeliveryAddress;
	}
	
	  @Override
	  protected RequestHandle runAdd2(Object paramObject)
	  {
	    Address localPrintOrderDeliveryAddress = (Address)paramObject;
	    if (localPrintOrderDeliveryAddress == null)
	      return null;
	    return api().addDeliveryAddress(localPrintOrderDeliveryAddress, this);
	  }
	
	@Override
	public RequestHandle run()
  {
    return api().getRequest("/order/addresslist", true, this);
  }
}
