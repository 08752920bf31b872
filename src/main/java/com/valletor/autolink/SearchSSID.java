/*
 * Sends datagrams to the module and, once started as a thread, receives replies and posts each one
 * to the handler as message 1 with its bytes. One unbound socket does both jobs, so replies come
 * back to the port the sends went out from. Any socket or send error prints its trace and tells
 * Lua NET_WORK_FAIL.
 */
package com.valletor.autolink;

import android.os.Handler;

import java.io.IOException;
import java.net.*;
import java.util.Arrays;

import org.cocos2dx.lua.AirProjectLuaCall;
import org.cocos2dx.lua.Cmd;

/**
 * A UDP socket to the module at the system property autolink.host, by default broadcast.
 */
public class SearchSSID extends Thread
{
	private Handler handler;
	private DatagramSocket socket;
	private volatile boolean receive=true;
	public SearchSSID(Handler handler)
	{
		this.handler=handler;
		try {
			socket=new DatagramSocket();
			socket.setBroadcast(true);
		} catch (IOException e) {
			// With receive false, run never enters its loop on the socket that failed to open.
			receive=false;
			fail(e);
		}
	}
	public void setReceive(boolean receive)
	{
		this.receive=receive;
	}
	public void sendMsg(byte[] msg,int port)
	{
		try {
			socket.send(new DatagramPacket(msg, msg.length, InetAddress.getByName(System.getProperty("autolink.host", "255.255.255.255")), port));
		} catch (Exception e) {
			fail(e);
		}
	}
	public void run()
	{
		byte[] buf=new byte[1024];
		DatagramPacket packet=new DatagramPacket(buf, buf.length);
		try {
			while(receive)
			{
				socket.receive(packet);
				// Copies only the received length, because buf is reused by the next receive.
				handler.obtainMessage(1, Arrays.copyOf(buf, packet.getLength())).sendToTarget();
			}
		} catch (IOException e) {
			// closed
		}
	}
	public void close()
	{
		if(socket!=null)
		{
			// Closing makes a blocked receive throw, which ends run even while receive is still
			// true.
			socket.close();
		}
	}
	private void fail(Exception e)
	{
		e.printStackTrace();
		AirProjectLuaCall.getInstance().sendCmdToLua(Cmd.NET_WORK_FAIL);
	}
}
