/*
 * Stand-in for the Wi-Fi serial module, a device: on 127.0.0.1 it answers text commands on port
 * 48899 and framed ones on 49000 from the routers (SSID to strength) and MAC it is given.
 */
package device;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.*;
import java.util.*;

public class WifiModule
{
	private final Map<String,Integer> routers;
	private final String mac;
	private final List<DatagramSocket> sockets=new ArrayList<>();

	public WifiModule(Map<String,Integer> routers,String mac) throws IOException
	{
		this.routers=routers;
		this.mac=mac;
		for(int port:new int[]{48899,49000})
		{
			DatagramSocket socket=new DatagramSocket(port,InetAddress.getLoopbackAddress());
			sockets.add(socket);
			new Thread(()->serve(socket)).start();
		}
	}
	private void serve(DatagramSocket socket)
	{
		byte[] buf=new byte[1024];
		DatagramPacket in=new DatagramPacket(buf,buf.length);
		try {
			while(true)
			{
				socket.receive(in);
				byte[] out=(socket.getLocalPort()==48899)==(buf[0]!=-1)?answer(Arrays.copyOf(buf,in.getLength())):null;
				if(out!=null)
					socket.send(new DatagramPacket(out,out.length,in.getSocketAddress()));
			}
		} catch (IOException closed) {
			// close() ends it
		}
	}
	private byte[] answer(byte[] data)
	{
		String text=new String(data);
		if(text.equals("HF-A11ASSISTHREAD"))
			return (InetAddress.getLoopbackAddress().getHostAddress()+","+mac+",HF-LPB100").getBytes();
		if(text.equals("+ok"))
		{
			System.out.println("module: +ok, command mode");
			return null;
		}
		ByteArrayOutputStream body=new ByteArrayOutputStream();
		if(data[3]==0x01)
		{
			body.write(routers.size());
			routers.entrySet().stream().sorted(Map.Entry.<String,Integer>comparingByValue().reversed()).forEach(r->{
				body.writeBytes(r.getKey().getBytes(UTF_8));
				body.writeBytes(new byte[]{0,r.getValue().byteValue(),0x0d,0x0a});
			});
		}
		else
		{
			String[] set=new String(data,5,data.length-6,UTF_8).split("\r\n",2);
			body.writeBytes(new byte[]{(byte)(routers.containsKey(set[0])?1:0),(byte)(set[1].length()>=8?1:0)});
		}
		byte[] b=body.toByteArray();
		byte[] f=new byte[b.length+5];
		f[0]=(byte)0xff;
		f[1]=(byte)((b.length+1)>>8);
		f[2]=(byte)(b.length+1);
		f[3]=(byte)(data[3]|0x80);
		System.arraycopy(b,0,f,4,b.length);
		for(int i=1;i<f.length-1;i++)
			f[f.length-1]+=f[i];
		return f;
	}
	public void close()
	{
		for(DatagramSocket socket:sockets)
			socket.close();
	}
}
