package com.iap.helper;

/**
 * NIAP Helper 관련 Defaults 값
 */
public class Defaults {
	/**
	 * Undefined Error Code 
	 */
	public static int defaultErrorCode = -999;
}
