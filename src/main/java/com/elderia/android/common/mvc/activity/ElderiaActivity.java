/*
 * Empty subclass of MvcActivity that adds no members or behavior.
 */
package com.elderia.android.common.mvc.activity;

import com.obdaza.android.mvc.activity.MvcActivity;

public class ElderiaActivity extends MvcActivity
{
}
