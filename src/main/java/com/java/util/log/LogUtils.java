/*
 * Keeps shared log5j loggers and configures log4j, either from a given properties file or from a
 * log4j.properties resource beside this class. logException flattens a stack trace into one string
 * so the whole trace is logged as a single error entry. main shows each level through both logger
 * styles.
 */
package com.java.util.log;

import com.spinn3r.log5j.Log;
import com.spinn3r.log5j.LogFactory;
import com.spinn3r.log5j.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Properties;

import org.apache.log4j.PropertyConfigurator;

public class LogUtils {

	public static Log log = LogFactory.getLog();
	public static Logger logger = Logger.getLogger(LogUtils.class);
	public static void main(String[] args) {
		try {
			LogUtils.setDefaltProperties();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		//log
		log.d("aaa");
		log.i("aaa");
		log.w("aaa");
		log.e("aaa");
		log.f("aaa");
		
		//Logger
		logger.debug("logger");
		logger.info("logger");
		logger.warn("logger");
		logger.error("logger");
		logger.fatal("logger");
		try {
			throw new Exception("exception");
		} catch (Exception e) {
			LogUtils.logException(logger, e);
		}
	}
	
	public void setProperties(String log4jConfFile) throws IOException{
		// A null path or a path with no file behind it falls back to the bundled defaults rather
		// than failing.
		if(log4jConfFile == null || !new File(log4jConfFile).exists()){
			setDefaltProperties();
		}else{
			PropertyConfigurator.configure(log4jConfFile); 
		}
	}
	public static void setDefaltProperties() throws IOException{
		Properties properties = new Properties();  
        // The relative name resolves inside this class's package on the classpath, so the file
        // must sit in com/java/util/log.
        try (InputStream in = LogUtils.class.getResourceAsStream("log4j.properties")) {
            properties.load(in);
        }
        PropertyConfigurator.configure(properties);
	}
	
	public static void logException(Logger logger,Exception e){
		logger.error(exception2String(e));
	}
	
	public static String exception2String(Exception e){
		StringWriter trace = new StringWriter();
		// printStackTrace writes the full trace, including any "Caused by" sections, into the
		// in-memory writer.
		e.printStackTrace(new PrintWriter(trace));
		return trace.toString();
	}
	
	public static Logger getLogger(Class clazz){
		Logger logger = Logger.getLogger(clazz);
		return logger;
	}
}
