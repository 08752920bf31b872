/*
 * Bridges Lua scripts to a device reached through SearchSSID. Lua calls the static methods, which
 * queue byte packets on a sender thread that passes them to SearchSSID. Replies come back as
 * main-thread Handler messages and are decoded into JSON with a "cmd" field. That JSON is then
 * posted to the GL thread for the Lua callback registered by initLuaCall. initLuaCall must run
 * before the other static methods, and disposeLuaCall tears everything down so it can be created
 * again.
 */
package org.cocos2dx.lua;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;

import com.valletor.autolink.Item;
import com.valletor.autolink.SearchSSID;
import com.valletor.autolink.Tool;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class AirProjectLuaCall
{
	private static AirProjectLuaCall _instance;
	private int _luaFunctionId;
	
	private SearchSSID searchSSID;
	private final byte[] searchCode= new byte[]{-1,0,1,1,2};
	private Handler handler;
	private WifiManager.MulticastLock  lock;
	private SendMsgThread smt;
	public AirProjectLuaCall()
	{
		// Bound to the main looper, so decoding runs on the UI thread whatever thread SearchSSID
		// posts from; only what 1, carrying the received bytes, is handled.
		handler=new Handler(AppActivity.getInstance().getMainLooper()){
			public void handleMessage(Message msg) 
			{
				switch (msg.what)
				{
					case 1:
					{
						byte[] b=(byte[]) msg.obj;
						Tool.bytesToHexString(b);
						decodeData(b);
						
						break;
					}
					default:
						break;
				}
				
			}
		};
	}
	
	/**
	 * Data must be non-empty. A first byte other than 0xff marks a comma-separated text reply,
	 * reported only with exactly three fields, the second being the mac; otherwise the byte at
	 * index 3 picks the reply type, and unknown types are ignored.
	 */
	private void decodeData(byte[] data)
	{
		if((data[0]&0xff)!=0xff)
		{
			String[] arrWifiInfo=new String(data).split(",");
			if(arrWifiInfo.length==3)
			{
				JSONObject obj;
				try {
					obj = new JSONObject();
					obj.put("cmd", Cmd.WIFE_INFO_OK);
					obj.put("mac", arrWifiInfo[1]);
					sendMsgTolua(obj.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		}
		else
		{
			switch(data[3]&0xff)
			{
				case 0x81:
				{
					ArrayList<Item>itemList=Tool.decode_81_data(data);
					int size=itemList.size();
					if(size!=0)
					{
						JSONObject obj;
						try {
							obj = new JSONObject();
							obj.put("cmd", Cmd.GETWIFILIST);
							// Keys are numbered from 1, so two items give name_1, dbm_1, name_2,
							// dbm_2 and size 2; an empty list sends nothing.
							for(int i=1;i<=size;i++)
							{
								Item item=itemList.get(i-1);
								obj.put("name_"+i, item.getName());
								obj.put("dbm_"+i, item.getDbm());
							}
							obj.put("size", size);
							sendMsgTolua(obj.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				break;
				case 0x82:
				{
					int[] result=Tool.decode_82_data(data);
					// Checks run in order: result[0] of 0 wins, then result[1] of 0; success needs
					// both to be 1, and any other pair sends nothing.
					if(result[0]==0)
					{
						sendCmdToLua(Cmd.WIFE_NOT_FIND);
						
					}
					else if(result[1]==0)
					{
						sendCmdToLua(Cmd.WIFE_PWD_LEN_ERROR);
					}
					else if(result[0]==1&&result[1]==1)
					{					
						sendCmdToLua(Cmd.WIFE_INSTET_SUCCESS);
					}					
					break;
				}

			}
		}
	}
	
	public void sendCmdToLua(String cmd)
	{
		JSONObject obj;
		try {
			obj = new JSONObject();
			obj.put("cmd", cmd);
			sendMsgTolua(obj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * The Lua bridge must be called on the GL thread, so the message is captured final and posted
	 * there.
	 */
	private void sendMsgTolua(final String msg)
	{
		AppActivity.getInstance().runOnGLThread(new Runnable() {
			
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(_luaFunctionId, msg);
			}
		});
	}
	/**
	 * The multicast lock is taken before the receiver starts, and SearchSSID is built before
	 * SendMsgThread because the sender sends through it.
	 */
	private void init()
	{
		WifiManager wifi=(WifiManager) AppActivity.getInstance().getSystemService(Context.WIFI_SERVICE);
		lock=wifi.createMulticastLock("fawifi");
		lock.acquire();
		searchSSID=new SearchSSID(handler);
		searchSSID.start();
		smt=new SendMsgThread(searchSSID);
		smt.start();
		
	}
	private void sendGetWifiList(int port)
	{
		smt.putMsg(searchCode, port);
	}
	private void sendConnectCmd(String name,String key,int port)
	{
		smt.putMsg(Tool.generate_02_data(name, key, 0), port);
	}
	/**
	 * The two queues are always offered and polled together, so each packet keeps its port and
	 * order.
	 */
	private class SendMsgThread extends Thread
	{
		private Queue<byte[]> sendMsgQueue=new LinkedList<byte[]>();
		private Queue<Integer> portQueue=new LinkedList<Integer>();
		private boolean send=true;
		private SearchSSID ss;
		public SendMsgThread(SearchSSID ss)
		{
			this.ss=ss;
		}
		/**
		 * The worker holds the monitor except inside wait, so an empty queue here means it is
		 * waiting and needs a notify; a putMsg during a drain blocks until sending ends.
		 */
		public synchronized void  putMsg(byte[] msg,int port)
		{
			if(sendMsgQueue.size()==0)
			{
				this.notify();
			}
			sendMsgQueue.offer(msg);
			portQueue.offer(port);
		}
		public void run() 
		{
			synchronized (this) 
			{
				// Draining before waiting means packets queued before the worker first took the
				// lock are still sent.
				while(send)
				{
					while(sendMsgQueue.size()>0)
					{
						byte[] msg = sendMsgQueue.poll();
						int port = portQueue.poll();
						if(ss!=null)
							ss.sendMsg(msg, port);
					}
					try {
						this.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
		public synchronized void setSend(boolean send)
		{
			this.send=send;
			// wake the waiting loop so it can see the new state
			this.notify();
		}
	}
	private void sendStaCmd(String staCmd)
	{
		// Text commands always use port 48899.
		smt.putMsg(staCmd.getBytes(), 48899);
	}
	private void dispose()
	{
		lock.release();
		smt.setSend(false);
		searchSSID.setReceive(false);
		searchSSID.close();
	}
	/**
	 * Only the first call creates the instance, so later calls keep the original callback id until
	 * disposeLuaCall clears it.
	 */
	public static void initLuaCall(int luaFunctionId)
	{
		if(_instance==null)
		{
			_instance=new AirProjectLuaCall();
			_instance._luaFunctionId=luaFunctionId;
			_instance.init();
		}
	}
	/**
	 * Like the other static senders, this needs initLuaCall first and only queues the packet.
	 */
	public static void connectWife(String name,String key,int port)
	{
		_instance.sendConnectCmd(name, key, port);
	}
	/**
	 * 
	 * @param type 1 sends "HF-A11ASSISTHREAD", anything else sends "+ok"
	 */
	public static void sendSTACmd(int type)
	{
		String staCmd="+ok";
		if(type==1)
		{
			staCmd="HF-A11ASSISTHREAD";
		}
		_instance.sendStaCmd(staCmd);
	}
	public static void getWifiList(int port)
	{
		_instance.sendGetWifiList(port);
	}
	public static void disposeLuaCall()
	{
		_instance.dispose();
		_instance=null;
	}
	public static AirProjectLuaCall getInstance()
	{
		// Null before initLuaCall and after disposeLuaCall.
		return _instance;
	}
}
