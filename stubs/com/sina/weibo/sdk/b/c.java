/*
 * Stand-in for the Weibo SDK's exception under its one-letter name (com.sina.weibo.sdk.b.c),
 * which no registry serves. Written from the app's callers.
 */
package com.sina.weibo.sdk.b;

public class c extends RuntimeException
{
}
