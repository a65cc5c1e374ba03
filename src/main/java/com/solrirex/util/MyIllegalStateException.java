/*
 * Checked exception IabHelper throws when it is called before setup or set up twice.
 */
package com.solrirex.util;

public class MyIllegalStateException extends Exception
{
	public MyIllegalStateException(String message)
	{
		super(message);
	}
}
