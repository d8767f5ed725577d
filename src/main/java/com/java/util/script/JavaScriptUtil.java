/*
 * Runs JavaScript from strings or files through one engine held in static fields, so functions
 * defined by an earlier eval stay defined for later calls. The function helpers evaluate the
 * script first, then call the named function through the engine's Invocable view.
 */
package com.java.util.script;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;

import javax.script.Invocable;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

public class JavaScriptUtil {
	public static ScriptEngineManager manager = new ScriptEngineManager();
	public static ScriptEngine engine = manager.getEngineByName("JavaScript");

	public static void invokeJs(String js) throws ScriptException, NoSuchMethodException {
		engine.eval(js);
	}

	public static void invokeJsFunction(String js, String function) throws ScriptException, NoSuchMethodException {

		engine.eval(js);
		Invocable invocableEngine = (Invocable) engine;// 拥有方法执行
		invocableEngine.invokeFunction(function);
	}

	/**
	 * 运行js 文件中的函数
	 */
	public static void invokeJsFileFunction(String jsFile, String function)
			throws FileNotFoundException, ScriptException, NoSuchMethodException {
		// Passes a null array, not an empty one, which the overload below treats as calling the
		// function with no arguments.
		invokeJsFileFunction(jsFile, function, null);
	}

	/**
	 * @param jsFuncParams 调用的js 函数的参数
	 */
	public static void invokeJsFileFunction(String jsFile, String function, String... jsFuncParams)
			throws FileNotFoundException, ScriptException, NoSuchMethodException {
		File functionscript = new File(jsFile);
		Reader reader = new FileReader(functionscript);
		try {
			engine.eval(reader);
		} finally {
			// Closing runs even when eval throws; a close failure is only printed, so it never
			// hides the script error.
			try {
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		Invocable invocableEngine = (Invocable) engine;// 拥有方法执行
		if (jsFuncParams == null || jsFuncParams.length < 1) {
			invocableEngine.invokeFunction(function);
		} else {
			// Each string becomes a separate argument of the JavaScript function.
			invocableEngine.invokeFunction(function, jsFuncParams);
		}

	}

}
