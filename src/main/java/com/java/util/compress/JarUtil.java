/*
 * Helpers for locating and reading what is packaged with a class: the directory holding its code
 * source, a resource stream, or a resource passed with a file path to
 * StreamUtils.inputStream2File, which returns that path.
 */
package com.java.util.compress;

import com.java.util.stream.StreamUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class JarUtil {
	/** 
	 * 获得jar包所在目录路径
	 * @param cls 
	 * @return String  
	 */
	public static <T> String getPackagePath(Class<T> cls) throws UnsupportedEncodingException {
		String path = cls.getProtectionDomain().getCodeSource().getLocation().getPath();
		// For a location /opt/app/lib/tool.jar this yields /opt/app/lib, with URL escapes such as
		// %20 decoded to spaces.
		path = URLDecoder.decode(new File(path).getParent(), "UTF-8");
		return path;
	}
	
	public static <T> InputStream getResourceStream(Class<T> cls , String internalPath) {
		InputStream is = cls.getResourceAsStream(internalPath);
		return is;
	}
	
	public static <T> String extractFileFromJar(Class<T> cls,String pathInJar,String path) throws IOException {
		StreamUtils.inputStream2File(cls.getResourceAsStream(pathInJar), path);
		return path;
	}
	
	public static void main(String[] args) throws UnsupportedEncodingException {
		System.out.println(getPackagePath(JarUtil.class));
		System.out.println(getResourceStream(JarUtil.class,"log4j.properties"));
	}
}
