/*
 * Drives AirProjectLuaCall against a WifiModule on loopback under Robolectric, checking each
 * string it hands to Lua through the bridge's log. Every test starts with a fresh module holding
 * two routers and uses Lua function id 7. It then disposes the call and closes the module, which
 * frees the fixed ports for the next test. expectLua consumes log entries in order, keeping its
 * place in seen, so the expected messages must be checked in the sequence they arrive.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.net.wifi.WifiManager;
import android.widget.Toast;

import com.valletor.autolink.*;

import device.WifiModule;

import java.util.*;

import org.cocos2dx.AirProject.R;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest
{
	/**
	 * A mutable map shared with the module, so clearing it later makes the module answer with no
	 * routers.
	 */
	private final Map<String,Integer> routers=new HashMap<>(Map.of("TEST2", 55, "TEST1", 64));
	private WifiModule module;
	private AppActivity activity;
	private int seen;

	@Before
	public void setUp() throws Exception
	{
		module=new WifiModule(routers, "AC:CF:23:00:00:01");
		// Set before the activity and call start, so sends go to loopback, where the module
		// listens, rather than to broadcast.
		System.setProperty("autolink.host", "127.0.0.1");
		activity=Robolectric.buildActivity(AppActivity.class).setup().get();
		AirProjectLuaCall.initLuaCall(7);
	}

	@After
	public void tearDown()
	{
		AirProjectLuaCall.disposeLuaCall();
		module.close();
	}

	/** The next string to reach Lua, with ' for "; null: none in 2 s. */
	private void expectLua(String expected) throws InterruptedException
	{
		String msg=null;
		// Forty polls of 50 ms make the 2 s limit. Idling the main looper delivers the messages
		// the receive thread has posted.
		for(int i=0;i<40&&msg==null;i++)
		{
			ShadowLooper.idleMainLooper();
			List<ShadowLog.LogItem> logs=ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge");
			if(logs.size()>seen)
				msg=logs.get(seen++).msg;
			else
				Thread.sleep(50);
		}
		// Swapping ' for " lets the expected JSON be written without escapes.
		assertEquals(expected==null?null:expected.replace('\'', '"'), msg);
	}

	@Test
	public void launchKeepsInstanceAndContext()
	{
		assertSame(activity, AppActivity.getInstance());
		assertSame(activity, AppActivity.getContext());
	}

	@Test
	public void toastShowsTextAndResource()
	{
		UIUtil.toastShow(activity, "found");
		assertEquals("found", ShadowToast.getTextOfLatestToast());
		UIUtil.toastShow(activity, R.string.app_name);
		assertEquals("AirProject", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
	}

	@Test
	public void initAndDispose() throws Exception
	{
		WifiManager wifi=activity.getSystemService(WifiManager.class);
		// A second init while one is live keeps id 7, as the expected message shows.
		AirProjectLuaCall.initLuaCall(8);
		AirProjectLuaCall.sendSTACmd(1);
		expectLua("7 {'cmd':'WIFE_INFO_OK','mac':'AC:CF:23:00:00:01'}");
		// The live call holds one WifiManager lock, and dispose releases it.
		assertEquals(1, shadowOf(wifi).getActiveLockCount());
		AirProjectLuaCall.disposeLuaCall();
		assertEquals(0, shadowOf(wifi).getActiveLockCount());
		Thread.sleep(200);
		// After dispose and a short wait, no SearchSSID receive thread is left running.
		assertTrue(Thread.getAllStackTraces().keySet().stream().noneMatch(t->t instanceof SearchSSID));
		AirProjectLuaCall.initLuaCall(9);
		AirProjectLuaCall.sendSTACmd(1);
		expectLua("9 {'cmd':'WIFE_INFO_OK','mac':'AC:CF:23:00:00:01'}");
	}

	@Test
	public void getWifiList() throws Exception
	{
		synchronized(org.robolectric.util.ReflectionHelpers.getField(AirProjectLuaCall.getInstance(), "smt"))
		{
			// the list keeps its port with a text command queued behind it
			AirProjectLuaCall.getWifiList(49000);
			AirProjectLuaCall.sendSTACmd(0);
		}
		// The entries follow the module's strongest-first order, so TEST1 at 64 comes before TEST2
		// at 55.
		expectLua("7 {'cmd':'GETWIFILIST','name_1':'TEST1','dbm_1':64,'name_2':'TEST2','dbm_2':55,'size':2}");
		routers.clear();
		AirProjectLuaCall.getWifiList(49000);
		// A list of zero routers sends nothing to Lua within the 2 s.
		expectLua(null);
	}

	@Test
	public void connectWife() throws Exception
	{
		AirProjectLuaCall.connectWife("TEST1", "12345678", 49000);
		expectLua("7 {'cmd':'WIFE_INSTET_SUCCESS'}");
		AirProjectLuaCall.connectWife("OTHER", "12345678", 49000);
		expectLua("7 {'cmd':'WIFE_NOT_FIND'}");
		// A 7-character key fails the module's eight-or-more rule, which arrives as a length
		// error.
		AirProjectLuaCall.connectWife("TEST2", "1234567", 49000);
		expectLua("7 {'cmd':'WIFE_PWD_LEN_ERROR'}");
	}

	@Test
	public void failedSendIsNetWorkFail() throws Exception
	{
		// Sending to port 0 fails, and that failure must surface as NET_WORK_FAIL.
		AirProjectLuaCall.getWifiList(0);
		expectLua("7 {'cmd':'NET_WORK_FAIL'}");
	}

	@Test
	public void toolFramesOfTheManual()
	{
		List<Item> items=Tool.decode_81_data(HexFormat.of().parseHex("FF00148102544553543100400D0A544553543200370D0A1F"));
		assertEquals(2, items.size());
		assertEquals("TEST1 64 TEST2 55", items.get(0).getName()+" "+items.get(0).getDbm()+" "+items.get(1).getName()+" "+items.get(1).getDbm());
		// generate_02_data must produce this exact frame, checksum byte included.
		assertEquals("FF000F020054455354310D0A313233343536CE", Tool.bytesToHexString(Tool.generate_02_data("TEST1", "123456", 0)));
	}
}
