/*
 * Keeps the payment gateway settings in one lazily created shared instance whose public fields are
 * loaded from the properties file at prop. getInstance builds it on first use and fills it through
 * readText, and saveText overwrites the shared fields and hands the whole object to PropertiesUtil
 * to persist. Other code reads the fields directly, notably version to pick a request style.
 */
package com.alipay.f2fpay.sonicwave;

import com.alibaba.common.lang.StringUtil;
import com.java.util.config.PropertiesUtil;

import java.util.Properties;

public class F2fpayConfig {

	private static F2fpayConfig instance;
	public String gateway="https://mapi.alipay.com/gateway.do";
	public String partner="";
	public String seller_email="";
	public String md5_key="";
	public String gateway2="";
	public String appid="";
	public String rsa_pri = "";
	public String version="1";
	private static String prop = "./prop/f2fpay.prop";
	
	public static F2fpayConfig getInstance() {
		if (instance == null) {
			// The instance is assigned before readText runs, so the getInstance call inside
			// readText returns it instead of recursing.
			instance = new F2fpayConfig();
			instance.readText();
		}
		return instance;
	}
	
	public void saveText(String version,String gateway,String partner,String seller_email,String md5_key,String gateway2,String appid,String rsa_pri){
		// Whatever object this is called on, the shared instance is the one changed and saved.
		F2fpayConfig obj = getInstance();
		obj.version = version;
		obj.gateway = gateway;
		obj.partner = partner;
		obj.seller_email = seller_email;
		obj.md5_key = md5_key;
		obj.gateway2 = gateway2;
		obj.appid = appid;
		obj.rsa_pri = rsa_pri;
		try {
			PropertiesUtil pu = new PropertiesUtil(prop);
			pu.setProperties(obj);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public F2fpayConfig readText(){
		F2fpayConfig obj = getInstance();
		try {
			Properties p = new PropertiesUtil(prop).getProperties();
			// An absent or empty property becomes "", replacing the field defaults; with no
			// version entry, version is "" and callers take the non-"1" path.
			obj.gateway = StringUtil.isEmpty(p.getProperty("gateway"))?"":p.getProperty("gateway");
			obj.partner = StringUtil.isEmpty(p.getProperty("partner"))?"":p.getProperty("partner");
			obj.seller_email = StringUtil.isEmpty(p.getProperty("seller_email"))?"":p.getProperty("seller_email");
			obj.md5_key = StringUtil.isEmpty(p.getProperty("md5_key"))?"":p.getProperty("md5_key");
			obj.version = StringUtil.isEmpty(p.getProperty("version"))?"":p.getProperty("version");
			obj.gateway2 = StringUtil.isEmpty(p.getProperty("gateway2"))?"":p.getProperty("gateway2");
			obj.appid = StringUtil.isEmpty(p.getProperty("appid"))?"":p.getProperty("appid");
			obj.rsa_pri = StringUtil.isEmpty(p.getProperty("rsa_pri"))?"":p.getProperty("rsa_pri");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj;
	}
}
