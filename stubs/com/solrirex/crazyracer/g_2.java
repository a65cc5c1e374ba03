// Stand-in for the game's native engine and its JNI bridge, which are not rebuilt here.
package com.solrirex.crazyracer;

public class g_2
{
	public static String channel;
	public static boolean[] states = new boolean[64];
	public static int fId, kType, kValue;
	public static String fResult;

	public static boolean b(int state)
	{
		return states[state];
	}

	public static void f(int id, String result)
	{
		fId = id;
		fResult = result;
	}

	public static void k(int type, int value)
	{
		kType = type;
		kValue = value;
	}

	public static String j(int id)
	{
		return String.valueOf(id);
	}

	public static String i(int n)
	{
		return String.valueOf(n);
	}
}
