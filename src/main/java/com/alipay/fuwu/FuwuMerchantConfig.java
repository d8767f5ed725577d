package com.alipay.fuwu;

import com.alibaba.common.lang.StringUtil;
import com.java.util.config.PropertiesUtil;

import java.util.Properties;

public class FuwuMerchantConfig {
	
	private static FuwuMerchantConfig instance;
	
	public String gateway = "https://openapi.alipay.com/gateway.do";
	
	public String mGateway = "";
	
	public String appid = "";
	
	public String charset = "";
	
	public String privatekey = "";
	
	private String prop = "./prop/fuwuchuang.prop";
	
	public static FuwuMerchantConfig getInstance() {
		if ( instance == null ) {
			// The instance is assigned before readText runs because readText calls getInstance
			// itself; in the other order that call would recurse without end.
			instance = new FuwuMerchantConfig();
			instance.readText();
		}
		return instance;
	}
	
	/**
	 * Writes to the shared instance, not to this object, then stores all five fields in the prop
	 * file. A failed write is printed and returns false; the new values stay in memory.
	 */
	public boolean saveText(String gateway, String mGateway, String appid, String charset, String privatekey) {
		FuwuMerchantConfig fuwuObj = getInstance();
		
		fuwuObj.gateway = gateway;
		fuwuObj.mGateway = mGateway;
		fuwuObj.appid = appid;
		fuwuObj.charset = charset;
		fuwuObj.privatekey = privatekey;
		
		try {
			new PropertiesUtil(prop).setProperties(fuwuObj);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	/**
	 * A missing or empty key becomes "", except the gateway, which then keeps its value (the
	 * built-in default at first). If the file can't be read, the fields keep their previous values.
	 */
	public FuwuMerchantConfig readText() {
		FuwuMerchantConfig fuwuObj = getInstance();
		
		try {
			Properties p = new PropertiesUtil(prop).getProperties();
			fuwuObj.gateway = StringUtil.isEmpty(p.getProperty("gateway")) ? fuwuObj.gateway : p.getProperty("gateway");
			fuwuObj.mGateway = StringUtil.isEmpty(p.getProperty("mGateway")) ? "" : p.getProperty("mGateway");
			fuwuObj.appid = StringUtil.isEmpty(p.getProperty("appid")) ? "" : p.getProperty("appid");
			fuwuObj.charset = StringUtil.isEmpty(p.getProperty("charset")) ? "" : p.getProperty("charset");
			fuwuObj.privatekey = StringUtil.isEmpty(p.getProperty("privatekey")) ? "" : p.getProperty("privatekey");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return fuwuObj;
	}
	
}
