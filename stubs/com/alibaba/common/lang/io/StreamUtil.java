/*
 * Stand-in for the outside common-lang StreamUtil (com.alibaba.common.lang.io), which no registry
 * serves: io() copies everything from the input to the output.
 */
package com.alibaba.common.lang.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;

public class StreamUtil {
	public static void io(InputStream in, OutputStream out) throws IOException {
		in.transferTo(out);
		out.flush();
	}

	public static void io(Reader in, Writer out) throws IOException {
		in.transferTo(out);
		out.flush();
	}
}
