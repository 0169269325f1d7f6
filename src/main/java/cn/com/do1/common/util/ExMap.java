/*
 * A HashMap with typed getters that read a value's toString, returning a default when the key is
 * missing or mapped to null.
 */
package cn.com.do1.common.util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExMap<K,V> extends HashMap<K,V> implements Map<K,V>  {

	public ExMap(){
		super();
	}
	
	public ExMap(Map<K,V> map){
		super(map);
	}
	
	public String getString(String key) {
		Object valueObj = get(key);
		if(valueObj==null)
			return "";
		
		return valueObj.toString();
	}
	
	public int getInt(String key) {
		Object valueObj = get(key);
		if(valueObj==null)
			return 0;
		
		// Non-integer text throws NumberFormatException; e.g. the value 12.5 fails here but parses
		// in getFloat.
		return Integer.valueOf(valueObj.toString());
	}
	
	public long getLong(String key) {
		Object valueObj = get(key);
		if(valueObj==null)
			return 0;
		
		return Long.valueOf(valueObj.toString());
	}
	
	public float getFloat(String key) {
		Object valueObj = get(key);
		if(valueObj==null)
			return 0.0F;
		
		return Float.valueOf(valueObj.toString());
	}
	
	public double getDouble(String key) {
		Object valueObj = get(key);
		if(valueObj==null)
			return 0.0D;
		
		return Double.valueOf(valueObj.toString()).doubleValue();
	}
	
	/**
	 * A missing key gives null, not an empty list; a non-List value throws ClassCastException.
	 */
	public List getList(String key) {
		Object valueObj = get(key);
		if(valueObj==null)
			return null;
		
		return (List) valueObj;
	}
	
	public String getToString(){
		StringBuilder sb = new StringBuilder();
		if(!this.isEmpty()){
			for( Object obj: entrySet() ){
				@SuppressWarnings("unchecked")
				Entry<Object, Object> entry = (Entry)obj;
				// Each entry becomes key=value followed by " || ", so an empty map yields an empty
				// string.
				sb.append(entry.getKey()).append("=").append(entry.getValue()).append(" || ");
			}
		}
		return sb.toString();
	}

}
