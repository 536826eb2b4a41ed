/*
 * Empty layer of the API chain between UserApi and GroupApi.
 */
package com.elderia.android.common.api;

public abstract class SocialApi extends UserApi {
}
