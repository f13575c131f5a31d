package com.develop.jawin;

/*
 * Stand-in for the JAWIN bridge's exception, which cannot be had here (see DispatchPtr): a COM call
 * that failed, with the failure's text.
 */
public class COMException extends Exception
{
	public COMException(String message)
	{
		super(message);
	}
}
