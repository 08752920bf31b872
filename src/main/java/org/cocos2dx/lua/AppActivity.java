/*
 * Returns the context the engine stored as this activity, for static callers that hold no
 * reference of their own.
 */
package org.cocos2dx.lua;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The launcher activity. The engine keeps the running one as its context.
 */
public class AppActivity extends Cocos2dxActivity
{
	public static AppActivity getInstance()
	{
		return (AppActivity) getContext();
	}
}
