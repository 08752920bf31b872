/*
 * Holds one router from a 0x81 frame: its SSID and its strength, read as an unsigned byte.
 */
package com.valletor.autolink;

/**
 * A router seen by the module: its SSID and its signal strength.
 */
public class Item
{
	private String name;
	private int dbm;
	public Item(String name,int dbm)
	{
		this.name=name;
		this.dbm=dbm;
	}
	public String getName()
	{
		return name;
	}
	public int getDbm()
	{
		return dbm;
	}
}
