/*
 * Stand-in for the QQ SDK's UI error under its one-letter name (com.tencent.tauth.d), which no
 * registry serves. Written from the app's callers (it is only passed on and printed).
 */
package com.tencent.tauth;

public class d
{
}
