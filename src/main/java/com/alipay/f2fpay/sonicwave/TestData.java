/*
 * Builds signed payment request URLs, posts them and reads the replies, in two protocol styles
 * chosen by F2fpayConfig.version. With version "1", each mk*Url method builds a partner and MD5
 * query string carrying a placeholder sign, and replies are XML read through getResponseElement.
 * Any other version builds an app_id request whose biz_content is JSON signed with the RSA key,
 * and replies are JSON searched as text. Every builder ends in mkSignedUrl, whose output
 * postRequest splits back into gateway and form fields. The QR helpers chain these: they post a
 * precreate URL, pull the code out and render it to qr.png.
 */
package com.alipay.f2fpay.sonicwave;

import com.alipay.f2fpay.Order;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.common.BitMatrix;
import com.java.util.http.HttpUtils;
import com.java.util.http.UrlUtil;
import com.java.util.time.DateUtil;
import com.java.util.xml.XmlParser;
import com.java.util.xml.XmlUtil;
import com.test.common.crypto.MD5;
import com.test.common.crypto.SignUtils;
import com.test.common.crypto.SignUtilsImpl;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;

public class TestData {

	/**
	 * Sent as the charset parameter of version 2 URLs and used by postRequest to URL-decode
	 * parameters.
	 */
	public static String charset = "UTF-8";

	public static void main(String[] args) throws UnsupportedEncodingException {
	}

	// 创建并支付接口（alipay.trade.createandpay / alipay.trade.pay）
	public static String mkPayUrl(String out_order_no, String subject, String total_fee) {

		// An Order.dynamicIdType of "soundwave" selects the sound-wave product and the wave_code
		// scene, and any other value falls to barcode; product_code only goes into the version "1"
		// URL, and authCodeType only into the biz_content scene.
		String product_code = "";
		String authCodeType = "";
		if (Order.dynamicIdType.equals("soundwave")) {
			product_code = "SOUNDWAVE_PAY_OFFLINE";
			authCodeType = "wave_code";
		} else {
			product_code = "BARCODE_PAY_OFFLINE";
			authCodeType = "bar_code";
		}
		String url = "";
		// Version "1" builds a partner query string with sign=* as a placeholder that mkSignedUrl
		// removes and replaces; any other value builds the app_id form with JSON biz_content,
		// whose string values pass through json so a quote cannot end them early.
		if (F2fpayConfig.getInstance().version.equals("1")) {
			/**
			 * 构造主扫支付请求URL
			 */
			url = new StringBuilder().append(F2fpayConfig.getInstance().gateway).append("?")
					.append("_input_charset=UTF-8") 
					 /**
					 * 解码模块识别出的码
					 */
					 .append("&&dynamic_id=").append(Order.danamicId)
					 .append("&dynamic_id_type=").append(Order.dynamicIdType) //识别码类型，可查看Order.java 文件中 dynamicIdType 成员变量
					 .append("&product_code=").append(product_code)
					 .append("&seller_email=").append(F2fpayConfig.getInstance().seller_email)
					 .append("&out_trade_no=").append(out_order_no)
					 .append("&subject=").append(subject)
					 .append("&total_fee=").append(total_fee)
					 .append("&partner=").append(F2fpayConfig.getInstance().partner)
					 .append("&service=alipay.trade.createandpay")
					 .append("&it_b_pay=5m")
					 /**
					 * 签名方式
					 */
					 .append("&sign=*")
					 .append("&sign_type=MD5")
					 .toString();
		}else{
			/**
			 * 构造主扫支付请求URL
			 */
			url = new StringBuilder().append(F2fpayConfig.getInstance().gateway2).append("?")
					.append("app_id=").append(F2fpayConfig.getInstance().appid)
					.append("&biz_content={")
					.append("\"out_trade_no\":\"").append(json(out_order_no)).append("\",")
					.append("\"scene\":\"").append(authCodeType).append("\",")
					.append("\"auth_code\":\"").append(json(Order.danamicId)).append("\",")
					.append("\"total_amount\":\"").append(total_fee).append("\",")
					.append("\"discountable_amount\":\"0\",")
					.append("\"subject\":\"").append(json(subject)).append("\",")
					.append("\"goods_detail\":[{\"goods_id\":\"apple-01\",\"goods_name\":\"ipad\",\"goods_category\":\"7788230\",\"price\":\"1.00\",\"quantity\":\"1\"}],")
					.append("\"operator_id\":\"op001\",")
					.append("\"store_id\":\"pudong001\",")
					.append("\"terminal_id\":\"t_001\",")
					.append("\"time_expire\":\"").append(DateUtil.getDateTime(System.currentTimeMillis() + (5 * 60 * 1000))).append("\"}") // 订单支付超时时间（5分钟后）
					.append("&charset=").append(charset)
					.append("&method=").append("alipay.trade.pay")
					.append("&sign_type=").append("RSA")
					.append("&timestamp=").append(DateUtil.getCurrentDateTime())
					.toString();
		}
		// The unsigned URL only carries gateway and parameters; the signed one returned is what
		// postRequest expects.
		return mkSignedUrl(url);
	}

	// 撤销订单接口（alipay.trade.cancel）
	public static String mkCancelUrl(String out_order_no) {
		String url = "";
		// Same split as mkPayUrl: the version "1" form keeps the sign=* placeholder, and the other
		// puts only out_trade_no in biz_content.
		if (F2fpayConfig.getInstance().version.equals("1")) {
			/**
			 * 撤销订单请求URL（alipay.trade.cancel）
			 */
			url = new StringBuilder().append(F2fpayConfig.getInstance().gateway).append("?")
					.append("_input_charset=UTF-8")
					.append("&alipay_ca_request=2")
					.append("&operator_id=OP01")
					.append("&out_trade_no=").append(out_order_no)
					.append("&partner=").append(F2fpayConfig.getInstance().partner)
					.append("&service=alipay.trade.cancel")
					.append("&sign=*")
					.append("&sign_type=MD5")
					.toString();
		}else{
			/**
			 * 撤销订单请求URL（alipay.trade.cancel）
			 */
			url = new StringBuilder().append(F2fpayConfig.getInstance().gateway2).append("?")
					.append("app_id=").append(F2fpayConfig.getInstance().appid)
					.append("&biz_content={")
					.append("\"out_trade_no\":\"").append(json(out_order_no)).append("\"}")
					.append("&charset=").append(charset)
					.append("&method=").append("alipay.trade.cancel")
					.append("&sign_type=").append("RSA")
					.append("&timestamp=").append(DateUtil.getCurrentDateTime())
					.toString();
		}
		return mkSignedUrl(url);
	}

	// 查询订单接口（alipay.trade.query）
	public static String mkQueryUrl(String out_order_no) {
		String url = "";
		if (F2fpayConfig.getInstance().version.equals("1")) {
			/**
			 * 查询请求URL
			 */
			
			url = new StringBuilder().append(F2fpayConfig.getInstance().gateway).append("?")
					.append("_input_charset=UTF-8")
					.append("&alipay_ca_request=2")
					.append("&out_trade_no=").append(out_order_no)
					.append("&partner=").append(F2fpayConfig.getInstance().partner)
					.append("&service=alipay.trade.query")
					.append("&sign=*")
					.append("&sign_type=MD5")
					.toString();
		}else{
			/**
			 * 查询请求URL
			 */
			url = new StringBuilder().append(F2fpayConfig.getInstance().gateway2).append("?")
					.append("app_id=").append(F2fpayConfig.getInstance().appid)
					.append("&biz_content={")
					.append("\"out_trade_no\":\"").append(json(out_order_no)).append("\"}")
					.append("&charset=").append(charset)
					.append("&method=").append("alipay.trade.query")
					.append("&sign_type=").append("RSA")
					.append("&timestamp=").append(DateUtil.getCurrentDateTime())
					.toString();
		}
		return mkSignedUrl(url);
	}

	// 预创建二维码接口（alipay.trade.precreate）
	public static String mkPreCreateUrl(String out_order_no, String subject, String total_fee) {
		String url = "";
		System.out.println(F2fpayConfig.getInstance().version);
		if (F2fpayConfig.getInstance().version.equals("1")) {
			/**
			 * 构造预创建二维码URL
			 */
			url = new StringBuilder().append(F2fpayConfig.getInstance().gateway).append("?")
					.append("_input_charset=UTF-8")
					.append("&alipay_ca_request=2")
					.append("&extend_params={\"STORE_ID\":\"323231\",\"STORE_TYPE\":\"1\"}")
					.append("&it_b_pay=1d")
					.append("&operator_id=sky")
					.append("&out_trade_no=").append(out_order_no)
					.append("&product_code=QR_CODE_OFFLINE") // 固定值QR_CODE_OFFLINE
					.append("&subject=").append(subject)
					.append("&total_fee=").append(total_fee)
					.append("&partner=").append(F2fpayConfig.getInstance().partner)
					.append("&service=alipay.trade.precreate") // 固定值alipay.trade.precreate
					.append("&it_b_pay=5m") // 订单支付超时时间（单位：分钟）
					.append("&sign=*")
					.append("&sign_type=MD5")
					.toString();
		} else{
			/**
			 * 构造预创建二维码URL
			 * 类型："alipay.trade.precreate"
			 */
			url = new StringBuilder().append(F2fpayConfig.getInstance().gateway2).append("?")
					.append("app_id=").append(F2fpayConfig.getInstance().appid)
					.append("&biz_content={")
					.append("\"out_trade_no\":\"").append(json(out_order_no)).append("\",")
					.append("\"total_amount\":\"").append(total_fee).append("\",")
					.append("\"discountable_amount\":\"0.00\",")
					.append("\"subject\":\"").append(json(subject)).append("\",")
					.append("\"goods_detail\":[{\"goods_id\":\"apple-01\",\"goods_name\":\"ipad\",\"goods_category\":\"7788230\",\"price\":\"1.00\",\"quantity\":\"1\"},")
					.append("{\"goods_id\":\"apple-02\",\"goods_name\":\"iphone\",\"goods_category\":\"7788231\",\"price\":\"1.00\",\"quantity\":\"1\"}],")
					.append("\"operator_id\":\"op001\",")
					.append("\"store_id\":\"pudong001\",")
					.append("\"terminal_id\":\"t_001\",")
					.append("\"time_expire\":\"").append(DateUtil.getDateTime(System.currentTimeMillis() + (5 * 60 * 1000))).append("\"}") // 订单支付超时时间（5分钟后）
					.append("&charset=").append(charset)
					.append("&method=").append("alipay.trade.precreate")
					.append("&sign_type=").append("RSA")
					.append("&timestamp=").append(DateUtil.getCurrentDateTime())
					.toString();
		}
		url = mkSignedUrl(url);

		return url;
	}

	// 获取预订单二维码图片
	public static String getQrCodePic(String url) {
		// Reads a version "1" XML reply: success is judged by the is_success flag, then the
		// picture link is taken from response/alipay/small_pic_url, with "" on failure.
		String response = postRequest(url);
		System.out.println(response);
		if (is_success(response)) {
			Element element = getResponseElement(response);
			System.out.println(element.asXML());
			String smallQrCodePicUrl = element.element("alipay").elementText("small_pic_url");
			return smallQrCodePicUrl;
		} else {
			return "";
		}
	}

	// 从二维码生成接口返回结果中解析出二维码内容，创建二维码图片文件
	public static String mkQrCodePicByUrl(String url) {
		String response = postRequest(url);
		System.out.println(response);
		// 解析出二维码内容
		if (response.contains("\"code\":\"10000\"")) {
			int start = response.indexOf("\"qr_code\":\"") + "\"qr_code\":\"".length();
			int end = response.indexOf("\"},\"sign\"");
			String qr_code = response.substring(start, end);
			System.out.println(qr_code);
			return mkQrPic(qr_code);
		}
		// Null when the reply lacks the success code, where getQrCodePic returns "" instead.
		return null;
	}

	// 创建二维码图片文件具体实现
	public static String mkQrPic(String text) {
		// Renders a 256 by 256 PNG QR code with UTF-8 as the text encoding hint.
		int width = 256;
		int height = 256;
		String format = "png";
		Hashtable hints = new Hashtable();
		hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
		BitMatrix bitMatrix;
		try {
			bitMatrix = new MultiFormatWriter().encode(text, BarcodeFormat.QR_CODE, width, height, hints);
			// Always the same relative file, so each call overwrites the previous picture in the
			// working directory; its absolute path is returned, or null if encoding or writing
			// fails.
			final File outputFile = new File("qr.png");
			MatrixToImageWriter.writeToFile(bitMatrix, format, outputFile);
			return outputFile.getAbsolutePath();
		} catch (WriterException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	// 构造加签url
	public static String mkSignedUrl(String url) {
		// Splits the URL into its gateway and query string; both branches rebuild the URL from
		// these two parts.
		String gageway = UrlUtil.getUrlGageway(url);
		String params = UrlUtil.getUrlParams(url);
		
		String url2="";
		if (F2fpayConfig.getInstance().version.equals("1")) {
			// The sign and sign_type placeholders are dropped so they are not signed, and the
			// TreeMap orders the remaining keys ascending before MD5 signing with md5_key; sign
			// and sign_type are then appended after the signed parameters.
			Map paramsMap = UrlUtil.getUrlParamsMap(params);
			paramsMap.remove("sign");
			paramsMap.remove("sign_type");
			TreeMap<String, String> paramsTreeMap = new TreeMap(paramsMap);
			params = UrlUtil.getUrlParamsByMap(paramsTreeMap);
			params = UrlUtil.sortParams(params);
			String sign = MD5.sign(params, F2fpayConfig.getInstance().md5_key, "UTF-8");
			url2 = gageway + "?" + params + "&sign=" + sign;
			url2 += "&sign_type=" + "MD5";
		}else{
			// The RSA branch passes the parameter string to the signer as built, without the
			// removal and sorting of the 1.0 branch, so the append order of the builders is what
			// gets signed; SignUtilsImpl.charset is a static field shared by all users of that
			// class.
			SignUtils signUtils = new SignUtilsImpl();
			SignUtilsImpl.charset = "UTF-8";
			String sign = signUtils.sign(params,F2fpayConfig.getInstance().rsa_pri ,"SHA1withRSA");
			try {
				// Encoding happens after signing, so the signature covers the raw text; the raw
				// biz_content JSON, found between &biz_content= and &charset=, is then replaced by
				// its encoded form.
				params += "&sign=" + URLEncoder.encode(sign, "UTF-8");
				// biz_content 整体做URL编码
				String bizcontent = getBizcontentStr(params);
				params = params.replace(bizcontent,URLEncoder.encode(bizcontent, "UTF-8") ) ;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			url2 = gageway + "?" + params;
		}
		System.out.println(url2);

		return url2;
	}

	/**
	 * Signs a map that carries its own controls: md5_key and _input_charset are read from it, and
	 * gateway, sign, sign_type and md5_key are filtered out before the sorted remainder is
	 * assembled and signed.
	 */
	public static String uniOrderMd5Sign(TreeMap<String, String> paramsTreeMap) {
		List<String> filterKeyList = new ArrayList<String>();
		filterKeyList.add("gateway");
		filterKeyList.add("sign");
		filterKeyList.add("sign_type");
		filterKeyList.add("md5_key");
		String key = paramsTreeMap.get("md5_key");
		String charset = paramsTreeMap.get("_input_charset");
		String url = UrlUtil.assembleUrlParams(paramsTreeMap, filterKeyList);
		String sign = MD5.sign(url, key, charset);
		return sign;
	}

	public static String postRequest(String url) {
		System.out.println(url);
		String gageway = UrlUtil.getUrlGageway(url);
		String params = UrlUtil.getUrlParams(url);
		Map paramsMap = UrlUtil.getUrlParamsMap(params);
		// When the URL has _input_charset, as the version "1" ones do, its value is also put back
		// on the gateway as a query string while still being sent as a form field.
		if (paramsMap.containsKey("_input_charset")) {
			gageway += "?_input_charset=" + paramsMap.get("_input_charset");
		}
		// Any % means some value was URL-encoded, as mkSignedUrl does for the version 2 sign and
		// biz_content; the whole map is decoded with charset so raw values are posted.
		if (url.contains("%")) {
			try {
				paramsMap = UrlUtil.paramsUrlDecode(paramsMap, charset);
			} catch (UnsupportedEncodingException e2) {
				e2.printStackTrace();
			}
		}		
		String response = "";
		HttpUtils.CHARSET = "UTF-8";
		try {
			// On an I/O failure the trace is printed and "" is returned, which is_success and the
			// "10000" check both treat as failure.
			response = HttpUtils.getResponseByPost(gageway, paramsMap);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return response;
	}

	// The 2.0 biz_content is JSON: a quote or backslash in a value typed or passed in is escaped.
	private static String json(String value) {
		// Backslashes are doubled first so the ones added before quotes are not doubled again:
		// a"b\c becomes a\"b\\c; a null value throws NullPointerException.
		return value.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	// 根据返回结果判断请求是否成功
	public static boolean is_success(String response) {
		// A plain substring test on the raw XML with no parsing; any reply without the exact T
		// flag counts as failure.
		if (response.contains("<is_success>T</is_success>"))
			return true;
		else
			return false;
	}

	// 取得返回结果中的response元素内容
	public static Element getResponseElement(String response) {
		Document doc = null;
		try {
			// If parsing fails the trace is printed and doc stays null, so getRootElement throws
			// NullPointerException; a reply with no response child yields null.
			doc = XmlParser.getDocumentByXml(response);
		} catch (DocumentException e) {
			e.printStackTrace();
		}
		Element root = doc.getRootElement();
		Element element = root.element("response");
		return element;
	}

	/**
	 * A formatting failure leaves the unformatted XML of the response element.
	 */
	public static String getResponseElementXml(String response) {
		Element element = getResponseElement(response);
		String xml = element.asXML();
		try {
			xml = XmlUtil.formatXML(xml);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return xml;
	}

	public static String getResponseNode(String response, String node) {
		Element element = getResponseElement(response);
		// Reads one child text under response/alipay, null when that child is absent.
		return element.element("alipay").elementText(node);
	}

	public static String getBizcontentStr(String url) {
		// Takes everything after &biz_content= up to the first &charset=, which relies on charset
		// following biz_content as the builders append it:
		// app_id=1&biz_content={"a":"b"}&charset=UTF-8 gives {"a":"b"}.
		int start = url.indexOf("&biz_content=") + "&biz_content=".length();
		int end = url.indexOf("&charset=");
		return url.substring(start, end);
	}
}
