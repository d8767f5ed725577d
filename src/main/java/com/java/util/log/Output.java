/*
 * Joins the elements of arrays, lists and maps into delimited strings and prints them to standard
 * output. Each print overload builds the string with the matching ...2String method. The array
 * overload defaults to a comma separator and the list and map overloads default to CRLF.
 */
package com.java.util.log;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Output {

	public static void main(String[] args) {
	}
	
	public static <T> void print(T[] args){
		print(args, ",");
	}
	
	public static <T> void print(T[] args, String splitBy){
		System.out.println(array2String(args, splitBy));
	}
	
	public static <T> String array2String(T[] args, String splitBy){
		// Null or empty input returns null, which the print overloads then print as "null".
		if(args == null || args.length == 0){
			return null;
		}
		
		// An empty or null separator falls back to a comma.
		if (splitBy == null || splitBy.length() == 0) {
			splitBy = ",";
		}
		StringBuilder sb = new StringBuilder();
		int i = 1;
		for (T string : args) {
			sb.append(string);
			// The separator goes only between items: ["a","b","c"] with "|" gives "a|b|c". A null
			// element is appended as "null".
			if(i < args.length){
				sb.append(splitBy);
			}
			i++;
		}
		return sb.toString();
	}
	
	public static <T> void print(List<T> list){
		print(list, "\r\n");
	}
	
	public static <T> void print(List<T> list, String splitBy){
		System.out.println(list2String(list, splitBy));
	}
	
	public static <T> String list2String(List<T> list, String splitBy){
		if(list == null || list.size() == 0){
			return null;
		}
		
		if (splitBy == null || splitBy.length() == 0) {
			splitBy = ",";
		}
		StringBuilder sb = new StringBuilder();
		int i = 1;
		for (T string : list) {
			// This calls toString on each element, so a null element throws NullPointerException,
			// whereas array2String appends "null".
			sb.append(string.toString());
			if(i < list.size()){
				sb.append(splitBy);
			}
			i++;
		}
		return sb.toString();
	}
	
	public static <T> void print(Map<String, T> map){
		print(map, "\r\n");
	}
	
	public static <T> void print(Map<String, T> map, String splitBy){
		System.out.println(map2String(map, splitBy));
	}
	
	public static <T> String map2String(Map<String, T> map, String splitBy){
		// Unlike the array and list versions, there is no null or empty check: an empty map
		// returns "" and a null map throws NullPointerException.
		StringBuilder sb = new StringBuilder();
		Iterator<Map.Entry<String, T>> it = map.entrySet().iterator();
		while(it.hasNext()){
			Map.Entry<String, T> entry = it.next();
		    Object key = entry.getKey();
		    Object value = entry.getValue();
		    sb.append(key);
		    sb.append(" : ");
		    sb.append(value);
		    // The separator also follows the last entry: {a=1} with "\r\n" gives "a : 1\r\n".
		    // Entries come out in the map's own iteration order.
		    sb.append(splitBy);
		}
		return sb.toString();
	}
	
	public static <T> String mapKey2String(Map<String, T> map, String splitBy){
		StringBuilder sb = new StringBuilder();
		Iterator<Map.Entry<String, T>> it = map.entrySet().iterator();
		while(it.hasNext()){
			Map.Entry<String, T> entry = it.next();
		    Object key = entry.getKey();
		    sb.append(key);
		    // Also leaves a trailing separator, e.g. keys a and b with "," give "a,b,".
		    sb.append(splitBy);
		}
		return sb.toString();
	}
	
	public static <T> String mapValue2String(Map<String, T> map, String splitBy){
		StringBuilder sb = new StringBuilder();
		Iterator<Map.Entry<String, T>> it = map.entrySet().iterator();
		while(it.hasNext()){
			Map.Entry<String, T> entry = it.next();
		    Object value = entry.getValue();
		    // Values are appended with String.valueOf semantics, so a null value appears as
		    // "null", followed by the separator.
		    sb.append(value);
		    sb.append(splitBy);
		}
		return sb.toString();
	}
}
