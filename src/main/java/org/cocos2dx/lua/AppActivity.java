package org.cocos2dx.lua;

import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The launcher activity. It keeps the running instance for AirProjectLuaCall.
 */
public class AppActivity extends Cocos2dxActivity
{
	private static AppActivity _instance;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		_instance=this;
	}
	public static AppActivity getInstance()
	{
		return _instance;
	}
}
