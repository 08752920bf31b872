/*
 * Shows a short toast on the given context, from either literal text or a string resource id.
 */
package com.valletor.autolink;

import android.content.Context;
import android.widget.Toast;

public class UIUtil
{
	public static void toastShow(Context context,String str)
	{
		Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
	}
	public static void toastShow(Context context,int resId)
	{
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}
}
