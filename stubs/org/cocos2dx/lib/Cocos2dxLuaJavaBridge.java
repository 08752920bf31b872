/*
 * Stand-in for the Cocos2d-x engine's Lua bridge: no Lua here, so it logs what would reach it.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge
{
	public static int callLuaFunctionWithString(int luaFunctionId, String value)
	{
		// Only logs; Cocos2d-x calls into Lua natively.
		Log.d("Cocos2dxLuaJavaBridge", luaFunctionId+" "+value);
		return 0;
	}
}
