/*
 * Caches the user's delivery addresses and sends list, add, edit and delete requests to the order
 * address endpoints. The base edit-list cache calls the run and bind hooks around each request.
 * saveAddress stores the address as the current item and posts an edit; the bind methods then use
 * that current item to locate and report the affected entry.
 */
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
	protected Object bindEditData2(ApiResponse response)
	{
	  Address address = (Address)response.getJsonWithType("address", Address.class);
	  // The parsed address is discarded when the current item is missing or has id 0, so such an
	  // edit reports no result.
	  if ((this.currentItem == null) || (((Address)this.currentItem).addressId == 0L))
	    address = null;
	  return address;
	}

	public boolean saveAddress(Address address)
	{
		
	  boolean bool = false;
	  // A save is refused while another request is still held in requestHandle, so only one edit
	  // is sent at a time; false means nothing was sent.
	  if ((address != null) && (this.requestHandle == null))
	  {
	    this.currentItem = address;
	  
	    RequestHandle handle;
	    if (this.currentItem == null)
	    {
	      handle = null;
	    }
	    else
	    {
	      FriendOrderApi orderApi = api();
	      LogUtil.logInfo("editDelivery:%s", address.toParams());
	      ApiParams params = address.toParams();
	      params.add("id", "" + address.addressId);
	      handle = orderApi.postRequest("/order/addressedit", params, true, this);
	    }
	    this.requestHandle = handle;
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
	  // Matches on addressId against the current item; if nothing matches, the base class picks
	  // the position.
	  for (int i = 0; i < this.allItems.size(); i++)
	  {
	    if (((Address)this.allItems.get(i)).addressId == ((Address)this.currentItem).addressId)
	      return i;
	  }
	  return super.getEditPosition2();
	}

	@Override
	protected void beforeReceived(ApiResponse response)
	{
	  appendItems(response.getJsonArrayWithType("list", Address.class));
	}

	@Override
	protected RequestHandle runDelete2(Object obj)
	{
		Address contactInfo = (Address)obj;
		RequestHandle handle = null;
		if (contactInfo == null)
		handle = null;
		else{
			handle = api().postRequest("/order/addressdel", new ApiParams("id", Long.valueOf(contactInfo.addressId)), true, this);
		}
		return handle;
	}

	
	@Override
	protected Object bindDeleteData2(ApiResponse response)
	{
	  if (this.currentItem == null)
	    return null;
	  return (Address)this.currentItem;
	}

	@Override
	protected Object bindAddData2(ApiResponse response)
	{
	  this.currentItem = ((Address)response.getJsonWithType("address", Address.class));
	  Address address = null;
	  if ((this.currentItem != null) && (((Address)this.currentItem).addressId != 0L))
	  {
	    // A newly added address with a non-zero id is inserted at the front of the list.
	    this.allItems.add(0, (Address)this.currentItem);
	    address = (Address)this.currentItem;
	  }
	  return address;
	}
	
	  @Override
	  protected RequestHandle runAdd2(Object newItem)
	  {
	    Address address = (Address)newItem;
	    if (address == null)
	      return null;
	    return api().addDeliveryAddress(address, this);
	  }
	
	@Override
	public RequestHandle run()
  {
    return api().getRequest("/order/addresslist", true, this);
  }
}
