/*
 * Command names placed in the "cmd" field of the JSON passed to Lua; each value matches its
 * constant's name.
 */
package org.cocos2dx.lua;

public class Cmd
{
	//nowifi 没有找到设备
	public static final String WIFE_NOT_FIND="WIFE_NOT_FIND";
	//密码太短
	public static final String WIFE_PWD_LEN_ERROR="WIFE_PWD_LEN_ERROR";
	//安装成功
	public static final String WIFE_INSTET_SUCCESS="WIFE_INSTET_SUCCESS";
	public static final String GETWIFILIST="GETWIFILIST";
	//启动网络失败
	public static final String NET_WORK_FAIL="NET_WORK_FAIL";
	//收到mac指令
	public static final String WIFE_INFO_OK="WIFE_INFO_OK";
}
