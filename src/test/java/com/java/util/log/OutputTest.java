/*
 * Tests Output's joining helpers. Arrays and lists put the separator between items and write null
 * items as null, and empty input gives null. array2String falls back to a comma when the separator
 * is empty, while the map helpers write the separator after every entry.
 */
package com.java.util.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

public class OutputTest {

	@Test
	public void joinsArraysListsAndMaps() {
		assertEquals("a|null|c", Output.array2String(new String[] { "a", null, "c" }, "|"));
		assertEquals("1,2", Output.array2String(new Integer[] { 1, 2 }, ""));
		assertNull(Output.array2String(new String[0], ","));
		assertEquals("x\r\ny", Output.list2String(Arrays.asList("x", "y"), "\r\n"));
		assertNull(Output.list2String(new ArrayList<String>(), ","));
		Map<String, Integer> map = new LinkedHashMap<String, Integer>();
		map.put("a", 1);
		map.put("b", 2);
		// Each entry becomes 'key : value' followed by ';', so the result ends with the separator.
		assertEquals("a : 1;b : 2;", Output.map2String(map, ";"));
		assertEquals("a;b;", Output.mapKey2String(map, ";"));
		assertEquals("1;2;", Output.mapValue2String(map, ";"));
	}
}
