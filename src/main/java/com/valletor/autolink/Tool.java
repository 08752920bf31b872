/*
 * Builds and parses the module's binary frames, and turns bytes into uppercase hex, two digits
 * each. Both decoders take a whole received frame and start reading its body at byte 4, after
 * 0xFF, the two length bytes and the command. A frame shorter than its count implies throws
 * ArrayIndexOutOfBoundsException.
 */
package com.valletor.autolink;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Frames: 0xFF, a 2-byte length, the command, the body, and the sum of the bytes after 0xFF.
 */
public class Tool
{
	public static String bytesToHexString(byte[] b)
	{
		StringBuilder sb=new StringBuilder();
		for(byte x:b)
		{
			sb.append(String.format("%02X", x));
		}
		return sb.toString();
	}
	// 0x81: the router count, then per router its SSID, 0x00, its strength, 0x0D 0x0A.
	public static ArrayList<Item> decode_81_data(byte[] data)
	{
		ArrayList<Item> list=new ArrayList<Item>();
		int start=5;
		// The count is read unsigned, so up to 255 routers.
		for(int n=0;n<(data[4]&0xff);n++)
		{
			int end=start;
			while(data[end]!=0)
			{
				end++;
			}
			list.add(new Item(new String(data,start,end-start,StandardCharsets.UTF_8),data[end+1]&0xff));
			// Steps past the 0x00, the strength byte, 0x0D and 0x0A to the next SSID.
			start=end+4;
		}
		return list;
	}
	// 0x82: SSID found (1) or not (0), then password right (1) or not (0).
	public static int[] decode_82_data(byte[] data)
	{
		return new int[]{data[4],data[5]};
	}
	// 0x02: the reserved byte, the SSID, 0x0D 0x0A, the key.
	public static byte[] generate_02_data(String name,String key,int reserved)
	{
		byte[] body=(name+"\r\n"+key).getBytes(StandardCharsets.UTF_8);
		byte[] data=new byte[body.length+6];
		data[0]=(byte)0xff;
		// The length covers the command, the reserved byte and the body. For example, TEST1 and
		// 123456 give a 13-byte body, so 15, written as 0x00 0x0F.
		data[1]=(byte)((body.length+2)>>8);
		data[2]=(byte)(body.length+2);
		data[3]=0x02;
		data[4]=(byte)reserved;
		System.arraycopy(body, 0, data, 5, body.length);
		for(int i=1;i<data.length-1;i++)
		{
			// The last byte starts at zero and sums bytes 1 through length-2, wrapping modulo 256.
			data[data.length-1]+=data[i];
		}
		return data;
	}
}
