/*
 * Builds a log4j configuration in memory from four static settings and applies it through
 * PropertyConfigurator. The settings are static fields, so the constructors, the static setters
 * and every instance share one state. The constructors only store values; nothing takes effect
 * until an initProperties overload runs. Each overload first sets the fields it is given and then
 * calls the no-argument initProperties. That method composes the root logger line from the level
 * plus the optional Console and R appenders, and defines both appenders. The default log folder is
 * the parent of the folder or jar this class was loaded from.
 */
package com.java.util.log;

import com.java.util.file.FileUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Properties;

import org.apache.log4j.PropertyConfigurator;

public class Log4jProperties {
	public static String level = "DEBUG";
	public static boolean isOutputConsole = true;
	public static boolean isOutputR = false;
	/**
	 * Computed once at class load by getPackagePath, so the default folder is fixed before any
	 * setter runs.
	 */
	public static String logOutputDir = getPackagePath();
	
	public Log4jProperties() {
	}
	
	/**
	 * Sets level, console and file output and the log folder; initProperties() then applies them.
	 */
	public Log4jProperties(String level, boolean isOutputConsole, boolean isOutputR, String logOutputDir) {
		setLevel(level);
		setOutputConsole(isOutputConsole);
		setOutputR(isOutputR);
		setLogOutputDir(logOutputDir);
	}
	
	public static String getPackagePath() {
		Class clazz = new Log4jProperties().getClass();
		// 获得class文件的位置路径
		String filePath = clazz.getProtectionDomain().getCodeSource().getLocation().getPath();
		
		try {
			// The URL path is still percent-encoded, so it is decoded after taking the parent,
			// e.g. "/my%20app/lib/x.jar" becomes "/my app/lib". If decoding throws, the full
			// undecoded location is returned, not its parent.
			filePath = URLDecoder.decode(new File(filePath).getParent(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return filePath;
	}
	
	public static String getLevel() {
		return level;
	}
	public static void setLevel(String level) {
		Log4jProperties.level = level;
	}
	public static boolean isOutputConsole() {
		return isOutputConsole;
	}
	public static void setOutputConsole(boolean isOutputConsole) {
		Log4jProperties.isOutputConsole = isOutputConsole;
	}
	public static boolean isOutputR() {
		return isOutputR;
	}
	public static void setOutputR(boolean isOutputR) {
		Log4jProperties.isOutputR = isOutputR;
	}
	public static String getLogOutputDir() {
		return logOutputDir;
	}
	/**
	 * 设置日志路径，默认为应用启动目录
	 * @param logOutputDir
	 */
	public static void setLogOutputDir(String logOutputDir) {
		// A null or blank argument keeps the previous folder instead of clearing it.
		if(logOutputDir != null && logOutputDir.trim().length() > 0){
			Log4jProperties.logOutputDir = logOutputDir;
		}
		
	}
	/**
	 * 初始化properties
	 * @param level 日志级别
	 * @param isOutputConsole 是否输出到控制台
	 */
	public static void initProperties(String level, boolean isOutputConsole){
		setLevel(level);
		// isOutputR and logOutputDir are not touched here, so file output stays on if an earlier
		// call enabled it.
		setOutputConsole(isOutputConsole);
		initProperties();
	}
	
	public static void initProperties(String level, boolean isOutputConsole, boolean isOutputR, String logOutputDir){
		setLevel(level);
		setOutputConsole(isOutputConsole);
		setOutputR(isOutputR);
		setLogOutputDir(logOutputDir);
		initProperties();
	}
	
	public static void initProperties(){
		Properties pro = new Properties();
		/*level, [appenderName], [appenderName2] ... 
		 * the root logger will be set to level and will have the appenders called 
		 * [appenderName] and [appenderName2].
		 */
		String rootLogger = level;
		// For example, level "INFO" with both outputs on gives "INFO,Console,R"; with both off the
		// root logger gets only "INFO" and no appenders.
		rootLogger += isOutputConsole?",Console":"";
		rootLogger += isOutputR?",R":"";
		pro.put("log4j.rootLogger", rootLogger);
		//控制台
		pro.put("log4j.appender.Console","org.apache.log4j.ConsoleAppender");
		// The console passes everything from DEBUG up, so the root level alone filters it; the
		// file threshold of INFO keeps debug lines out of the file.
		pro.put("log4j.appender.Console.Threshold","DEBUG");
		pro.put("log4j.appender.Console.layout","org.apache.log4j.PatternLayout");
		pro.put("log4j.appender.Console.layout.ConversionPattern","[%d{yyyy-MM-dd HH:mm:ss}][%c][%t][%p] %m%n");
		// 日志文件到达指定大小时会自动备份日志
		String logPath=logOutputDir; 
		// The file is always named log.log inside logOutputDir, e.g. "/app/lib" gives
		// "/app/lib/log.log" on Unix.
		logPath+=File.separator+"log.log";
		// Appender R is defined on every call, but it only receives events when isOutputR added it
		// to the root logger.
		pro.put("log4j.appender.R","org.apache.log4j.RollingFileAppender");
		pro.put("log4j.appender.R.File",logPath); 
		// The file rolls over at 100000KB, keeping at most 20 numbered backups.
		pro.put("log4j.appender.R.MaxFileSize","100000KB");
		pro.put("log4j.appender.R.MaxBackupIndex","20");
		pro.put("log4j.appender.R.Threshold","INFO");
		pro.put("log4j.appender.R.layout","org.apache.log4j.PatternLayout");
		pro.put("log4j.appender.R.layout.ConversionPattern","[%d{yyyy-MM-dd HH:mm:ss}][%c][%t][%p] %m%n");//输出的方式 
		PropertyConfigurator.configure(pro);
	}
	
	public static void initConsoleOutputProperties(String level){
		initProperties(level, true);
	}
	
	public static void initFileOutputProperties(String level,String dir){
		// Turns the console off and the file on, writing under dir, or under the current folder if
		// dir is blank.
		initProperties(level, false, true, dir);
	}
	
	public static void main(String [] args){
		Class clazz = new Log4jProperties().getClass();
		String filePath = clazz.getProtectionDomain().getCodeSource().getLocation().getPath();
		System.out.println(logOutputDir);
		System.out.println(FileUtil.newInstance(filePath).getParent());
		//检查 com/jobinfo/web/Log4jProperties.class 是否存在
		System.out.println(FileUtil.newInstance(filePath+"com/jobinfo/web/Log4jProperties.class").exists());
	}
}
