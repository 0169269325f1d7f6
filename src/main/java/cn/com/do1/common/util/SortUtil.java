/*
 * Returns sorted copies of a map, either by key through a TreeMap or by entry through a sorted
 * entry list copied into a LinkedHashMap. Both methods return null, not an empty map, when the
 * input is null or empty, so callers must check for null.
 */
package cn.com.do1.common.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 排序工具类
 */
public class SortUtil {
	
	/**
	 * 根据一个比较方法,按靠Map中不为null的key来排序
	 * @param map
	 * @param comparator 不传入用key对象的比较方式
	 * @return
	 */
	public static Map sortMapByKey(Map map,Comparator comparator) {
		if(map != null && ! map.isEmpty()) {
//			这样排序不能插入null值
			Map sortMap = new TreeMap(comparator);
			// With a null comparator the TreeMap orders by the keys' natural ordering, so the keys
			// must then be mutually Comparable.
			sortMap.putAll(map);
			return sortMap;
		} else {
			return null;
		}
	}
	
	/**
	 * 根据一个比较方法,按照Map中的value来排序
	 * @param map
	 * @param comparator
	 * @return
	 */
	public static Map sortMapByValue(Map map,Comparator comparator) {
		if(map != null && ! map.isEmpty()) {
			Map sortedMap = new LinkedHashMap();
			List<Map.Entry> entryList = new ArrayList<Map.Entry>(map.entrySet());
			// The comparator is handed Map.Entry objects, not bare values, so the caller's
			// comparator must read getValue() itself to sort by value.
			Collections.sort(entryList, comparator);
			Iterator<Map.Entry> iter = entryList.iterator();
			Map.Entry tmpEntry = null;
			while (iter.hasNext()) {
				tmpEntry = iter.next();
				// LinkedHashMap keeps insertion order, so iterating the result yields the sorted
				// order; keys are unique because they come from a map.
				sortedMap.put(tmpEntry.getKey(), tmpEntry.getValue());
			}
			return sortedMap;
		} else {
			return null;
		}
	}
}
