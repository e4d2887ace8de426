/*
 * Checked exception that carries only a message string, passed straight to Exception's
 * constructor.
 */
package com.bm.usecar.exception;

public class ServiceRulesException extends Exception
{

	private static final long serialVersionUID = 7674369722371197535L;

	/**
	 * 创建一个新的实例 ServiceRulesException.
	 */
	public ServiceRulesException(String msg)
	{
		super(msg);
	}

}
