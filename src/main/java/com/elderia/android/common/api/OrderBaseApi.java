/*
 * Empty layer of the API chain between FriendOrderApi and StoryApi.
 */
package com.elderia.android.common.api;

public abstract class OrderBaseApi extends FriendOrderApi {
}
