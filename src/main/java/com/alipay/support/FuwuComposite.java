/*
 * Builds an SWT panel that sends requests to a configured gateway and shows the results. A combo
 * lists rows of the `fuwuchuang` SQLite table, and choosing one fills the description label and
 * the `biz_content` box, and records the row id in the static `currentInterfaceId`. The request
 * button first saves the edited text back to that row. It then builds a URL with `mkUrl`, which
 * sorts the parameters, signs them and re-encodes them. It hands that URL to `sendRequestUrl`,
 * which posts it on a background thread and appends the reply to the output box. The constructor
 * also calls `readProp`, which first creates the properties file from `initMap` if the file is
 * missing.
 */
package com.alipay.support;

import com.alipay.fuwu.FuwuMerchantConfig;
import com.alipay.support.util.SupportUtil;
import com.alipay.tool.db.SqliteDbTool;
import com.java.util.config.PropertiesUtil;
import com.java.util.http.HttpUtils;
import com.java.util.http.UrlUtil;
import com.java.util.json.GsonUtils;
import com.java.util.log.LogUtils;
import com.java.util.sqlite.SqliteDB;
import com.java.util.string.StringUtil;
import com.java.util.time.DateUtil;
import com.java.util.xml.XmlUtil;
import com.test.common.crypto.SignUtils;
import com.test.common.crypto.SignUtilsImpl;
import com.util.swt.listener.KeyListenerUtil;
import com.util.swt.text.TextUtil;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * A two-column grid panel: the left column holds right-aligned captions and the right column holds
 * the controls.
 */
public class FuwuComposite extends Composite
{
    
    /**
     * Shows the `desc` column of the row chosen in the combo.
     */
    private Label lblDescription;
    
    /**
     * Editable request body; the combo listener fills it with formatted text, and `mkUrl` reads
     * and compacts it.
     */
    private Text biz_content;
    
    private Composite composite;
    
    private Button btnNewButton;
    
    private Button button;
    
    /**
     * Items are built by `initItemsByDb`; `mkUrl` takes the service name from the selected text.
     */
    private Combo service;
    
    private Text text_response;
    
    private Map<String, String> interfaceMap; // 存储接口列表
    
    /**
     * Static and shared by every instance; it stays 0 until a row is chosen, and the request
     * button passes it to the database update.
     */
    public static int currentInterfaceId = 0;
    
    /**
     * A path relative to the working directory, used by both `readProp` and `saveProp`.
     */
    private static String prop = "./prop/fuwu_interface.prop";
    
    public FuwuComposite(Composite parent, int style)
    {
        super(parent, style);
        setLayout(new GridLayout(2, false));
        
        // An empty label fills the first grid cell, so the button strip lands in the second
        // column.
        new Label(this, SWT.NONE);
        
        composite = new Composite(this, SWT.NONE);
        GridData gd_composite = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
        // The buttons inside are placed with absolute bounds and no layout, so this width keeps
        // the second button, at x 399 to 471, inside the strip.
        gd_composite.widthHint = 471;
        composite.setLayoutData(gd_composite);
        
        btnNewButton = new Button(composite, SWT.NONE);
        btnNewButton.setBounds(208, 10, 72, 22);
        btnNewButton.setText("发起请求");
        btnNewButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                // Stores the edited body on the current row before sending, so the edits are kept
                // even if the request fails.
                SqliteDbTool.updateFuwuchuangBizContent(currentInterfaceId, TextUtil.getString(biz_content));
                
                String url = null;
                try
                {
                    // If encoding fails, `url` stays null; the log line then shows "null", and
                    // `sendRequestUrl` checks the URL with `isEmpty` before sending.
                    url = mkUrl();
                }
                catch (UnsupportedEncodingException e1)
                {
                    e1.printStackTrace();
                }
                TextUtil.asyncAppendText(text_response, "发出请求： " + url + "\r\n\r\n");
                // Always passes true, so button requests take the POST path.
                sendRequestUrl(true, url);
            }
        });
        
        button = new Button(composite, SWT.NONE);
        button.setBounds(399, 10, 72, 22);
        button.setText("配置");
        button.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                // An application-modal dialog, so the panel can't send while the configuration is
                // being edited.
                FuwuConfigDialog dialog = new FuwuConfigDialog(Display.getCurrent().getActiveShell(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
                dialog.open();
            }
        });
        
        Label lblService = new Label(this, SWT.NONE);
        lblService.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
        lblService.setText("service:");
        
        interfaceMap = readProp();

        String[] items = initItemsByDb();
        
        service = new Combo(this, SWT.FLAT);
        service.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
        service.setItems(items);
        // The prompt isn't one of the items; `mkUrl` would send it unchanged as the method.
        service.setText("选择测试接口");
        service.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                int i = service.getSelectionIndex();
                // Items look like "alipay.mobile.public.menu.get - [7] - type - name", so the text
                // between the first "[" and "]" is "7".
                String key = service.getItem(i);
                String idstr = key.substring(key.indexOf("[")+1, key.indexOf("]"));
                if (StringUtil.isEmpty(idstr)) {
                    return;
                }
                int id = Integer.parseInt(idstr);
                SqliteDB sdb = new SqliteDB(SqliteDbTool.db);
                // The id has already been parsed as an int, so only digits go into the SQL text.
                ResultSet rs = sdb.query("select * from fuwuchuang where id="+ id);
                try
                {
                    if (rs.next())
                    {
                        // Later sends save the body to this row.
                        currentInterfaceId = rs.getInt("id");
                        String desc = rs.getString("desc");
                        lblDescription.setText(desc);

                        String content = rs.getString("biz_content");
                        
                        if (!StringUtil.isEmpty(content))
                        {
                            // Content containing "<XML>" is handled as XML; anything else is
                            // pretty-printed as JSON.
                            if(content.contains("<XML>")) {
                                // xml
                                if (content.contains("<?xml") || content.contains("<?XML")) {
                                    // Drops everything up to the first ">", so "<?xml
                                    // version=\"1.0\"?><XML>…" becomes "<XML>…" before formatting.
                                    content = content.substring(content.indexOf(">") + ">".length());
                                }
                                try
                                {
                                    content = XmlUtil.formatXML(content);
                                }
                                catch (Exception e1)
                                {
                                    e1.printStackTrace();
                                }
                                // If the formatted text carries a declaration again, it is removed
                                // in the same way and surrounding whitespace is trimmed.
                                if (content.contains("<?xml") || content.contains("<?XML")) {
                                    content = content.substring(content.indexOf(">") + ">".length()).trim();
                                }
                            } else {
                                // json
                                content = GsonUtils.formatJson(content);
                            }
                        }
                        biz_content.setText(content);
                    }
                }
                catch (SQLException e1)
                {
                    e1.printStackTrace();
                }
                finally
                {
                    // Closed in `finally`, so the connection is released whether or not a row was
                    // found.
                    sdb.close();
                }
                
            }
        });
        
        Label lblDesc = new Label(this, SWT.NONE);
        lblDesc.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
        lblDesc.setText("接口描述:");
        
        lblDescription = new Label(this, SWT.NONE);
        GridData gd_Description = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
        gd_Description.heightHint = 50;
        lblDescription.setLayoutData(gd_Description);
        
        
        Label lblBizcontent = new Label(this, SWT.NONE);
        lblBizcontent.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
        lblBizcontent.setText("biz_content:\n业务参数：");
        
        biz_content = new Text(this, SWT.BORDER | SWT.WRAP | SWT.V_SCROLL | SWT.MULTI);
        GridData gd_biz_content = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
        gd_biz_content.heightHint = 200;
        biz_content.setLayoutData(gd_biz_content);
        // Lets Ctrl+A select all text in the box.
        biz_content.addKeyListener(KeyListenerUtil.mkCtrlAKeyListener(biz_content));
        
        Label label = new Label(this, SWT.NONE);
        label.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
        label.setText("输出：");
        
        text_response = new Text(this, SWT.BORDER | SWT.WRAP | SWT.V_SCROLL | SWT.MULTI);
        GridData gd_text_response = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
        gd_text_response.heightHint = 200;
        text_response.setLayoutData(gd_text_response);
        text_response.addKeyListener(KeyListenerUtil.mkCtrlAKeyListener(text_response));
        
        Label label_blank = new Label(this, SWT.NONE);
        label_blank.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
        label_blank.setText("");
        
        Label lbl_output_desc = new Label(this, SWT.NONE);
        GridData gd_output_desc = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
        lbl_output_desc.setLayoutData(gd_output_desc);
        // Tells the user to change the charset in the configuration dialog if Chinese text in the
        // body causes an invalid-signature reply.
        lbl_output_desc.setText("如果biz_content中包含中文，发送请求时输出返回无效签名，请尝试在配置中修改一下编码。");
        
    }
    
    @Override
    protected void checkSubclass()
    {
        // Disable the check that prevents subclassing of SWT components
    }
    
    /**
     * Builds the signed URL: it collects the parameters, sorts them by key, URL-decodes them,
     * signs the decoded string with SHA1withRSA and the configured private key, appends the
     * encoded signature, and finally URL-encodes the `biz_content` value again.
     */
    public String mkUrl() throws UnsupportedEncodingException
    {
        // 获取商户配置
        FuwuMerchantConfig config = FuwuMerchantConfig.getInstance();
        
        String method = service.getText().trim();
        // Items are shaped "service - [id] - ..." as built by initItemsByDb. Text without " - ["
        // (a service typed into the combo, or the placeholder prompt) is sent as it is.
        if (method.indexOf(" - [") >= 0) {
            method = method.substring(0, method.indexOf(" - [")).trim();
        }
        // Reads the box using the configured charset, so the signed bytes match what is sent.
        String biz_content = TextUtil.getString(this.biz_content, config.charset);
        biz_content = SupportUtil.getInputString(biz_content, config.charset);
        // Collapses formatted text by removing line breaks, two-space pairs and tabs; for example
        // "{\n  \"a\": 1\n}" becomes "{\"a\": 1}", and single spaces are kept.
        biz_content = StringUtil.filterLineSeparator(biz_content);
        biz_content = biz_content.replace("  ", "");
        biz_content = biz_content.replace("\t", "");
        String params = "";
        String gateway = config.gateway;
        // The check uses > 0, so the marker is only found after the first character; matching text
        // switches to the merchant gateway and sends the name as `service` instead of `method`.
        if (service.getText().trim().indexOf("发给商户") > 0)
        {
            gateway = config.mGateway;
            params += "service=" + method;
        }
        else
        {
            params += "method=" + method;
        }
        // The body is encoded here so that any "&" or "=" inside it doesn't split the string when
        // `getUrlParamsMap` parses it.
        params += "&biz_content=" + URLEncoder.encode(biz_content, config.charset) + 
                "&charset=" + config.charset + 
                "&sign_type=RSA&app_id=" + config.appid + "&timestamp=" + DateUtil.getCurrentDateTime();
        
        Map<String, String> hashMap = UrlUtil.getUrlParamsMap(params);
        // A TreeMap orders the keys lexicographically: app_id, biz_content, charset, method (or
        // service), sign_type, timestamp.
        TreeMap<String, String> treeMap = new TreeMap<String, String>(hashMap);
        // 按字典排序后
        params = UrlUtil.getUrlParamsByMap(treeMap);
        // The signature is computed over the decoded text, so it covers the raw `biz_content`
        // value rather than its encoded form.
        params = URLDecoder.decode(params, config.charset);
        SignUtils signUtils = new SignUtilsImpl(); // 获取签名类
        // A static field, so it changes the charset for every use of `SignUtilsImpl`, not just
        // this call.
        SignUtilsImpl.charset = config.charset;
        // 签名后，再拼到url地址
        String sign = signUtils.sign(params, config.privatekey, "SHA1withRSA");
        
        // The signature is encoded because its characters would otherwise be misread in a query
        // string.
        params += "&sign=" + URLEncoder.encode(sign, config.charset);
        
        // After the decode, the body sits raw in `params`; the sorted order puts `charset`
        // straight after `biz_content`, which is what `getBizcontentStr` relies on to cut it out.
        String biz = getBizcontentStr(params);
        params = params.replace(biz, URLEncoder.encode(biz, config.charset));
        
        // 拼url
        String url = gateway + "?" + params;
        return url;
    }
    
    /**
     * Only `isPost` chooses the transport; the network call runs on a new thread so the UI stays
     * responsive, and all output goes through `asyncAppendText`.
     */
    public void sendRequestUrl(final boolean isPost, final String url) {
        // 获取商户配置
        final FuwuMerchantConfig config = FuwuMerchantConfig.getInstance();
        
        // Static and global, so it affects every other `HttpUtils` call made after this one.
        HttpUtils.CHARSET = config.charset;
        
        if (StringUtil.isEmpty(url)) {
            MessageDialog.openWarning(getShell(), "警告", "请求URL不能为空。");
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run()
            {
                String response = null;
                try
                {
                    if (isPost) {
                        // 请求服务端，根据返回的重定向url打开页面
                        HttpUtils.redirectRunnable = new HttpUtils.RedirectRunnable() {
                            @Override
                            public void run() {
                                LogUtils.getLogger(getClass()).info("跳转打开重定向URL： " + this.url);
                                UrlUtil.openURL(this.url);
                            }
                        };
                        // Splits the URL into the gateway and the parameter map so that the
                        // parameters can be sent as a POST body.
                        String gateway = UrlUtil.getUrlGageway(url);
                        String params = UrlUtil.getUrlParams(url);
                        Map<String, String> paramsMap = UrlUtil.getUrlParamsMap(params);
                        // 带charset参数请求
                        if (paramsMap.containsKey("_input_charset")) {
                            // `_input_charset` wins over `charset`; one of them is copied onto the
                            // gateway query so the server knows how to decode the body.
                            gateway += ("?_input_charset=" + paramsMap.get("_input_charset"));
                        } else if (paramsMap.containsKey("charset")) {
                            gateway += ("?charset=" + paramsMap.get("charset"));
                        }
                        // url解码
                        if (url.contains("%")) {
                            // The parameter map is decoded only when the URL holds "%" escapes, so
                            // the POST receives plain values.
                            paramsMap = UrlUtil.paramsUrlDecode(paramsMap, config.charset);
                        }
                        response = HttpUtils.getResponseByPost(gateway, paramsMap);
                    }
                    else {
                        // The GET path sends the URL exactly as it was built.
                        response = HttpUtils.getResponseByGet(url);
                    }
                    TextUtil.asyncAppendText(text_response, "\r\n返回内容：" + response + "\r\n\r\n");
                }
                catch (IOException e)
                {
                    // Only an `IOException` is reported in the output box; other exceptions end
                    // the thread without any output there.
                    e.printStackTrace();
                    TextUtil.asyncAppendTextException(text_response, e);
                }
                
            }
        }).start();
        
    }
    
    /* 
     * 定义接口列表
     */
    public static Map<String, String> initMap() {
        // A TreeMap, so the keys come back sorted; values are sample JSON bodies, and some
        // interfaces have an empty body.
        Map<String, String> map = new TreeMap<String, String>();
        // 主动发消息
        map.put("alipay.mobile.public.message.total.send", 
                "{"
                + "\"msgType\":\"text\","
                + "\"text\":{\"content\":\"你好\"}"
                + "}");
        // 主动发消息
        map.put("alipay.mobile.public.message.custom.send", 
                "{"
                + "\"toUserId\":\"EXAMPLE_TO_USER_ID\","
                + "\"msgType\":\"text\","
                + "\"createTime\":1406634435601,"
                + "\"text\":{\"content\":\"你好\"}"
                + "}");
        // 发模板消息
        map.put("alipay.mobile.public.message.single.send", 
                "{"
                + "\"toUserId\":\"EXAMPLE_TO_USER_ID\","
                + "\"template\":{\"templateId\":\"cbb9fdded2b74fe4bb082de3ed1e1eb2\",\"context\":{\"headColor\":\"#85be53\",\"url\":\"http://m.baidu.com\",\"actionName\":\"查看详情\",\"keyword1\":{\"color\":\"#000000\",\"value\":\"2014-09-24\"},\"keyword2\":{\"color\":\"#85be53\",\"value\":\"HU7142\"}}}"
                + "}");
        // Push
        map.put("alipay.mobile.public.message.push", "");
        // 查询关注者列表
        map.put("alipay.mobile.public.follow.list", 
                "{"
                + "\"nextUserId\":\"EXAMPLE_NEXT_USER_ID\""
                + "}");
        // 用户地理位置获取
        map.put("alipay.mobile.public.gis.get", 
                "{"
                + "\"userId\":\"\""
                + "}");
        // 获取自定义菜单
        map.put("alipay.mobile.public.menu.get", "{}");
        // 自定义菜单更新
        map.put("alipay.mobile.public.menu.update", "");
        // 创建自定义菜单
        map.put("alipay.mobile.public.menu.add", "");
        // 二维码创建
        map.put("alipay.mobile.public.qrcode.create", 
                "{"
                + "\"codeInfo\":{\"scene\":{\"sceneId\":\"1234\"}},"
                + "\"codeType\":\"TEMP\","
                + "\"expireSecond\":\"1800\","
                + "\"showLogo\":\"N\""
                + "}");
        // 短链创建
        map.put("alipay.mobile.public.shortlink.create", 
                "{"
                + "\"sceneId\":\"store_pay_01\","
                + "\"remark\":\"门店1支付推广\""
                + "}");
        // 账户列表查询
        map.put("alipay.mobile.public.account.query", 
                "{"
                + "\"userId\":\"\""
                + "}");
        // 账户添加
        map.put("alipay.mobile.public.account.add", 
                "{"
                + "\"displayName\":\"\","
                + "\"appId\":\"\","
                + "\"realName\":\"\","
                + "\"bindAccountNo\":\"\","
                + "\"fromUserId\":\"\""
                + "}");
        // 账户删除
        map.put("alipay.mobile.public.account.delete", 
                "{"
                + "\"agreementId\":\"\","
                + "\"displayName\":\"\","
                + "\"appId\":\"\","
                + "\"realName\":\"\","
                + "\"bindAccountNo\":\"\","
                + "\"fromUserId\":\"\""
                + "}");
        
        return map;
    }
    
    public static void saveProp(Map<String, String> map) {
        // When the file is missing, the argument is replaced by the defaults, which is why
        // `readProp` can pass null.
        if (!new File(prop).exists()) {
            map = initMap();
        }
        try
        {
            // Writes the map through `PropertiesUtil`; any failure is only printed, and the method
            // returns normally.
            PropertiesUtil p = new PropertiesUtil(prop);
            p.setProperties(map);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    public static Map<String, String> readProp() {
        // Creates the file with the defaults on first use, so the read below has something to
        // load.
        if (!new File(prop).exists()) {
            saveProp(null);
        }
        // Copies the entries into a TreeMap so callers get them sorted by key; an `IOException`
        // leaves the map empty.
        TreeMap<String, String> map = new TreeMap<String, String>();
        try
        {
            PropertiesUtil p = new PropertiesUtil(FuwuComposite.prop);
            Properties prop = p.getProperties();
            Map<String, String> map2 = p.properties2Map(prop);
            map.putAll(map2);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return map;
    }
    
    public static String[] initItems(Map<String, String> map)
    {
        // Fills the array with the map's keys in its iteration order, which is sorted order for
        // the TreeMap that `readProp` returns.
        String[] items = new String[map.size()];
        
        int i = 0;
        for (Iterator<Map.Entry<String, String>> it = map.entrySet().iterator(); it.hasNext();)
        {
            Map.Entry<String, String> entry = it.next();
            items[i] = entry.getKey();
            i++;
        }
        return items;
    }
    
    public static String[] initItemsByDb()
    {
        String[] items = null;
        // Opens "data.db" directly; the combo listener opens `SqliteDbTool.db` instead.
        SqliteDB sdb = new SqliteDB("data.db");
        ResultSet rs = sdb.query("select count(*) from fuwuchuang");
        try
        {
            if (rs.next())
            {
                // The array is sized from the first query's row count and then filled by the
                // second query, in the same order.
                items = new String[rs.getInt("count(*)")];
            }
            rs = sdb.query("select * from fuwuchuang order by service asc;");
            int i = 0;
            while (rs.next()) {
                // Produces text such as "alipay.mobile.public.menu.get - [3] - type - name"; the
                // "[id]" part is what the combo listener and `mkUrl` parse back.
                items[i] = rs.getString("service") + " - [" + rs.getInt("id") + "]"
                            + " - "
                            + rs.getString("type") + " - " + rs.getString("name");
                i++;
            }
        }
        catch (SQLException e)
        {
            // On a SQL error, the array may be null or only partly filled when it is returned.
            e.printStackTrace();
        }
        sdb.close();
        
        return items;
    }
    
    /* 
     * 抽取 url 中的 biz_content 参数值
     */
    public static String getBizcontentStr(String url) {
        // Takes the text between "&biz_content=" and "&charset="; for
        // "a=1&biz_content=X&charset=UTF-8" the start is 16 and the end is 17, giving "X". If
        // "&charset=" is absent, `end` is -1 and `substring` throws a
        // `StringIndexOutOfBoundsException`.
        int start = url.indexOf("&biz_content=") + "&biz_content=".length();
        int end = url.indexOf("&charset=");
        return url.substring(start, end);
    }
    
}
