/*
 * Tests JavaScriptUtil, whose shared static engine keeps global variables between calls. A script
 * string defines total, a function from a second string doubles it, and functions loaded from a
 * UTF-8 file are called with arguments. Results are read back through engine.get, so each step
 * depends on the one before.
 */
package com.java.util.script;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JavaScriptUtilTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void evaluatesStringsAndCallsFunctionsFromStringsAndFiles() throws Exception {
		JavaScriptUtil.invokeJs("var total = 1 + 2;");
		// The engine may return the number as Integer or Double, so it is compared through Number.
		assertEquals(3, ((Number) JavaScriptUtil.engine.get("total")).intValue());
		JavaScriptUtil.invokeJsFunction("function twice() { total = total * 2; }", "twice");
		assertEquals(6, ((Number) JavaScriptUtil.engine.get("total")).intValue());

		File js = tmp.newFile("f.js");
		Files.write(js.toPath(), "function join(a, b) { joined = a + '-' + b; } function reset() { joined = ''; }".getBytes("UTF-8"));
		JavaScriptUtil.invokeJsFileFunction(js.getPath(), "join", "当面付", "ok");
		assertEquals("当面付-ok", JavaScriptUtil.engine.get("joined"));
		// The file is loaded again for a second function, which resets joined to an empty string.
		JavaScriptUtil.invokeJsFileFunction(js.getPath(), "reset");
		assertEquals("", JavaScriptUtil.engine.get("joined"));
	}
}
