/*
 * Builds a new instance of the target class and copies into it every non-null, non-static field
 * declared on the source object's own class, passing each value through the subclass's getValue
 * first.
 */
package cn.com.do1.common.dac;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;

public abstract class Convertor<T>  extends HashMap{
	Class<T> convertTarget;
	public Convertor(Class<T> convertTarget)
	{
		this.convertTarget=convertTarget;
	}
	public abstract Object getValue(String memberName,Object value)throws Exception;
	public T exeConvert(Object pageData)throws Exception
	{
		if(pageData==null){
			return null;
		
		}
		T rObj=convertTarget.newInstance();
		Field[] fields = pageData.getClass().getDeclaredFields();
		for (Field tempField : fields) {
			tempField.setAccessible(true);
		}
		for (Field tempField : fields) {
			Object value = tempField.get(pageData);
			// Static fields, such as a serialVersionUID, belong to the class and are not copied.
			if (value != null && !Modifier.isStatic(tempField.getModifiers())) {
				// The target must declare a field of the same name, else getDeclaredField throws
				// NoSuchFieldException and the copy stops.
				Field targetFiled=rObj.getClass().getDeclaredField(tempField.getName());
				targetFiled.setAccessible(true);
				targetFiled.set(rObj, this.getValue(tempField.getName(), value));
			}
		}
		return rObj;
	}
}
