/*
 * Plays the Lua script's whole sequence once against a loopback WifiModule, printing bridge log
 * lines to stdout instead of asserting. After each call it sleeps and idles the main looper ten
 * times, about 500 ms in all, so replies from the receive thread reach the log before the next
 * call.
 */
package org.cocos2dx.lua;

import device.WifiModule;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

/** The README's start: this plays the Lua script's part. */
@RunWith(RobolectricTestRunner.class)
public class LuaCallExample
{
	@Test
	public void run() throws Exception
	{
		WifiModule module=new WifiModule(Map.of("TEST1", 64, "HOME", 80), "AC:CF:23:00:00:01");
		System.setProperty("autolink.host", "127.0.0.1");
		ShadowLog.stream=System.out;
		Robolectric.buildActivity(AppActivity.class).setup();
		Runnable[] calls={()->AirProjectLuaCall.initLuaCall(1), ()->AirProjectLuaCall.getWifiList(49000),
				()->AirProjectLuaCall.connectWife("HOME", "12345678", 49000), ()->AirProjectLuaCall.sendSTACmd(1),
				()->AirProjectLuaCall.sendSTACmd(0), AirProjectLuaCall::disposeLuaCall};
		for(Runnable call:calls)
		{
			call.run();
			for(int i=0;i<10;i++)
			{
				Thread.sleep(50);
				ShadowLooper.idleMainLooper();
			}
		}
		module.close();
	}
}
