package com.welvivel.zidan.userinfo.mymoney.wxpay;

/**
*微信支付需要用到的ID
*
*/
public class Constants {
	/**
	 * Three app, merchant and key sets. These fields are public static and not final, so any code
	 * can reassign them at runtime.
	 */
	public static String APP_ID = "YOUR_APP_ID";//公众账号ID
	public static String MCH_ID = "YOUR_MCH_ID";// 商户号ID
	public static String API_KEY = "YOUR_API_KEY";// 商户密钥

	//new ID
	public static String APP_ID_NEW = "YOUR_APP_ID";//公众账号ID (new)
	public static String MCH_ID_NEW = "YOUR_MCH_ID";// 商户号ID (new)
	public static String API_KEY_NEW = "YOUR_API_KEY";// 商户密钥

	//old ID
	public static String APP_ID_OLD = "YOUR_APP_ID";//公众账号ID (old)
	public static String MCH_ID_OLD = "YOUR_MCH_ID";// 商户号ID (old)
	public static String API_KEY_OLD = "YOUR_API_KEY";// 商户密钥


}
