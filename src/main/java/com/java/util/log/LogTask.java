/*
 * Static helpers that each write one message to the commons-logging log of the given class, after
 * checking that the matching level is enabled. Every call looks its logger up again through
 * LogFactory, so nothing is cached here. The start and end helpers wrap the method name in a fixed
 * prefix before logging at info level.
 */
package com.java.util.log;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <pre>
 * 日志操作类
 * 使用commons.logging
 * </pre>
 */
public class LogTask {
	
	
	public static void main(String[] args) {
	}

	/**
	 * Private, so the class is used only through its static methods.
	 */
	private LogTask() {
		
	}
	/**
	 * 
	 * <pre>
	 * 打印Method执行开始日志
	 * </pre>
	 * @param clazz
	 * @param methodName
	 * @param message
	 */
	public static void logMethodStart(Class<?> clazz,String methodName,String message){
		Log log = LogFactory.getLog(clazz);
		if(log.isInfoEnabled()){
			StringBuffer strBuff = new StringBuffer();
			// For example, methodName "save" with a null message logs "[Method Start][save]:"; a
			// null message leaves the colon with nothing after it.
			strBuff.append("[Method Start][").append(methodName).append("]:");
			if(message != null){
				strBuff.append(message);
			}
			log.info(strBuff.toString());
		}
	}
	/**
	 * <pre>
	 * 打印Method执行结束日志
	 * </pre>
	 * @param clazz
	 * @param methodName
	 * @param message
	 */
	public static void logMethodEnd(Class<?> clazz,String methodName,String message){
		Log log = LogFactory.getLog(clazz);
		if(log.isInfoEnabled()){
			StringBuffer strBuff = new StringBuffer();
			strBuff.append("[Method End][").append(methodName).append("]:");
			if(message != null){
				strBuff.append(message);
			}
			log.info(strBuff.toString());
		}
	}
	
	public static void logInfo(Class<?> clazz,String message){
		Log log = LogFactory.getLog(clazz);
		if(log.isInfoEnabled())
			log.info(message);
	}
	
	public static void logDebug(Class<?> clazz,String message){
		Log log = LogFactory.getLog(clazz);
		if(log.isDebugEnabled())
			log.debug(message);
	}
	/**
	 * 打印异常
	 *<pre>
	 *	void error(Object message, Throwable t)* 
	 *</pre> 
	 * @param clazz
	 * @param message
	 * @param exception
	 */
	public static void logError(Class<?> clazz,String message,Throwable exception){
		Log log = LogFactory.getLog(clazz);
		// The throwable is passed separately, so the logging backend can print its stack trace
		// after the message.
		if(log.isErrorEnabled())
			log.error(message,exception);
	}
	
	public static void logFatal(Class<?> clazz,String message){
		Log log = LogFactory.getLog(clazz);
		if(log.isFatalEnabled())
			log.fatal(message);
	}
	
	public static void logWarn(Class<?> clazz,String message){
		Log log = LogFactory.getLog(clazz);
		if(log.isFatalEnabled())
			log.warn(message);
	}
}
