package com.obdaza.android.mvc.activity;

import android.app.Activity;

/**
 * 基础Activity
 */
public class MvcActivity extends Activity {
}
