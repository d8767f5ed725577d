/*
 * Helpers for SWT Text widgets: reading trimmed text with optional charset conversion, sending
 * System.out and System.err into a Text and back, copying a set of Text widgets to and from a
 * properties file keyed by the map keys, and queuing text changes on the UI thread. MyPrintStream
 * keeps the stream it replaced in its console field, so SystemPrintOut can restore that stream.
 */
package com.util.swt.text;

import com.java.util.config.PropertiesUtil;
import com.java.util.log.LogUtils;
import com.java.util.string.charset.ChangeCharset;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;

public class TextUtil {
	public static void main(String[] args) {
	
	}
	/**
	 * 获取Text--trim
	 */
	public static String getString(Text text){
		return text.getText().trim();
	}
	/**
	 * 获取Text--trim--按指定编码(utf8/utf-8/gbk)转换
	 */
	public static String getString(Text text,String charset){
		 String str=getString(text);
		 try {
			// The charset is trimmed and lowercased first: "utf8" or "utf-8" uses toUTF_8, "gbk"
			// uses toGBK, and any other name returns the trimmed text unchanged.
			if(!"utf8".equals(charset.trim().toLowerCase())&&!"utf-8".equals(charset.trim().toLowerCase())){
				 if("gbk".equals(charset.trim().toLowerCase())){
					 str=ChangeCharset.getInstance().toGBK(str);
				 }
			 }else{
				 str=ChangeCharset.getInstance().toUTF_8(str);
			 }
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return str;
	}
	/**
	 * System.out.print转向Text
	 */
	public static void SystemPrint2Text(Text text){
		// The current System.out is wrapped, and both out and err are pointed at the same stream,
		// so both end up in the Text.
		MyPrintStream mps = new MyPrintStream(System.out,text);
	    System.setOut(mps);
	    System.setErr(mps);
	}
	/**
	 * System.out.print转向Out
	 */
	public static void SystemPrintOut(){
		// A stream redirecting to a Text is unwrapped, so output returns to the stream it wrapped.
		PrintStream current = System.out;
		ConsolePrintStream cps = new ConsolePrintStream(current instanceof MyPrintStream ? ((MyPrintStream) current).console : current);
	    System.setOut(cps);
	    System.setErr(cps);
	}
	public static class ConsolePrintStream extends PrintStream{
		public ConsolePrintStream(OutputStream out) {
			super(out);
		}
	}
	//定义内部类，继承打印流
	public static class MyPrintStream extends PrintStream{
		Text text;//所要打印内容的输出目标组件文本域
		OutputStream console;//转向前的输出流
		public MyPrintStream(OutputStream out,Text text) {
			super(out);
			this.console = out;
			this.text = text;
		}
		//重写write方法
		@Override
		public void write(byte buf[], int off, int len) {
			final String  message =  new String(buf,off,len);//创建String保存所要输出的内容
			/* SWT控件只能在UI线程中访问，
			 * 这里用syncExec()方法把追加文本的操作交给UI线程执行，并等待其完成
			 * */
			Display.getDefault().syncExec((new Thread(){
			public void run() {
					// Output sent after the widget is disposed, or with a null widget, is dropped.
					if((text!=null)&&(!text.isDisposed())){
						text.append(message);
					}
				}
			}));		
		}
	}
	
	/**
	 *  将文本框Map集合中的内容保存到properties文件中
	 * @param map 文本框组件
	 * @param filePath properties文件路径
	 * @throws Exception 文件IO流异常
	 */
	public static void saveText2Properties(Map<String, Text>map,String filePath)
			throws Exception{
		Map<String,String> textMap = new HashMap<String,String>();
		Iterator<String> iterator = map.keySet().iterator();
		while(iterator.hasNext()){
			String key = iterator.next();
			// Each Text's trimmed contents are stored under its map key, and PropertiesUtil then
			// writes the collected pairs to filePath.
			String value = map.get(key).getText().trim();//获取该key的值
			textMap.put(key, value);//添加到textMap集合
		}
		PropertiesUtil prop = new PropertiesUtil(filePath);//获取properties文件
		prop.setProperties(textMap);
	}
	
	/**
	 * 将properties文件中的内容显示的文本框中
	 * @param map 文本框组件
	 * @param filePath Properties文件路径
	 * @throws IOException 文件的IO流异常
	 */
	public static void setTextByProperties(Map<String, Text> map,String filePath)
			throws IOException{
		// If the file is missing, the widgets are left untouched. A key that is absent from the
		// file clears its widget to an empty string.
		if(new File(filePath).exists()){//判断指定文件是否存在
			PropertiesUtil prop = new PropertiesUtil(filePath);
			Properties p = prop.getProperties();
			Iterator<String> iterator = map.keySet().iterator();
			while(iterator.hasNext()){
				String key = iterator.next();
				String value = p.getProperty(key, "");//获取该key的值
				map.get(key).setText(value);//显示在控件上
			}
		}
		
	}
	   public static void asyncSetText(final Text text,final String string){
		    // This returns before the text is set; a widget disposed by then is skipped.
		    Display.getDefault().asyncExec(new Runnable() {
				public void run() {
					if (!text.isDisposed()) text.setText(string);
				}
			});
	    }
	    public static void asyncAppendText(final Text text,final String string){
	    	// Returns at once, like asyncSetText, and a widget disposed before the UI thread runs
	    	// is skipped.
	    	Display.getDefault().asyncExec(new Runnable() {
				public void run() {
					if (!text.isDisposed()) text.append(string);
				}
			});
	    }
	    public static void asyncAppendTextException(final Text text, final Exception e){
	    	Display.getDefault().asyncExec(new Runnable() {
				
				@Override
				public void run() {
					// The exception is converted to text on the UI thread and appended after a
					// CRLF line break.
					String exception = LogUtils.exception2String(e);
					text.append("\r\n"+exception);
				}
			});
	    }
}
