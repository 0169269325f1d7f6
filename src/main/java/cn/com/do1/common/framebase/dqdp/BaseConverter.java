/*
 * Wraps a freshly created instance of the given class in a dynamic proxy that reformats selected
 * getter results. addRule maps a property name to a pattern, and invoke handles every call made
 * through the proxy returned by getTargetObj. A getter whose property has a rule is formatted with
 * DateUtil when ClassTypeUtil.isData accepts the field type, or with a DecimalFormat when it is a
 * number type. All other calls go straight to the wrapped object. Each call reads ruleMap when it
 * runs, so rules added later also apply to a proxy already handed out.
 */
package cn.com.do1.common.framebase.dqdp;

import cn.com.do1.common.util.DateUtil;
import cn.com.do1.common.util.reflation.ClassTypeUtil;
import cn.com.do1.common.util.reflation.ClassUtil;
import cn.com.do1.common.util.string.StringUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 数据项转换器
 */
public abstract class BaseConverter<T>  implements InvocationHandler
{
    /** 目标PO*/
    protected T obj;
    
    /**
     * Property name to format pattern; adding a rule for a name that already has one replaces its
     * pattern.
     */
    Map<String,String> ruleMap = new HashMap<String, String>();
    
    /**
     * The class needs an accessible no-argument constructor; reflection failures propagate to the
     * caller.
     */
    public BaseConverter(Class<? extends T> clz) throws IllegalAccessException, InstantiationException
    {
        obj = clz.newInstance();
    }
    
    /**
     * 
     * @param <Z> 目标PO类型
     * @return 代理转换后的po
     */
    @SuppressWarnings("unchecked") 
    public <Z extends T> Z getTargetObj()
    {
      // The proxy implements only the interfaces declared directly by the wrapped object's class,
      // so Z must be one of them; casting to the class itself fails.
      return (Z)Proxy.newProxyInstance(obj.getClass().getClassLoader(),  
                obj.getClass().getInterfaces(), this);
    }
    
    /**
     * 增加属性转换规则
     * 
     * @param fieldName 属性名称
     * @param format 格式
     */
    public void addRule(String fieldName, String format)
    {
        ruleMap.put(fieldName, format);
    }
    
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable 
    {
       String methodName = method.getName();
       if (method.getName().indexOf("get") == 0)
       {
           // The rule key is the getter name without its "get" prefix, passed through
           // StringUtil.smallFirstChar.
           String fieldName = StringUtil.smallFirstChar(methodName.substring(3,methodName.length()));
           if (!ruleMap.containsKey(fieldName))
           {
               return method.invoke(obj, args);
           }
           else {
            String formatPatn = ruleMap.get(fieldName);
            // The key must also name a field that ClassUtil.getField finds on the wrapped class,
            // because the field's type picks the formatting.
            Class fieldClz = ClassUtil.getField(obj.getClass(), fieldName).getType();
               
            if(ClassTypeUtil.isData(fieldClz)) return DateUtil.format((Date)method.invoke(obj, args), formatPatn);
            if (ClassTypeUtil.isNumberType(fieldClz)) 
            {
                // For example, the pattern "#,##0.00" turns 1234.5 into "1,234.50"; the pattern is
                // parsed again on every call.
                NumberFormat format = new DecimalFormat(formatPatn);
                return format.format(method.invoke(obj, args));
            }
            return method.invoke(obj, args);
        }
       }  
       else
       {
         return method.invoke(obj, args);  
       }
    }

}
