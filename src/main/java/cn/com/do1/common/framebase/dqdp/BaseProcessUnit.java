package cn.com.do1.common.framebase.dqdp;

import cn.com.do1.common.annotation.reger.ProcesserUnit;

/**
 * 处理单元基类
 */
public class BaseProcessUnit
{
    /**
     * 依据@ProcesserUnit注解的order进行比较
     * 
     * @param o
     * @return
     */
    public int compareTo(Object o)
    {
        // Both classes must carry @ProcesserUnit, or reading its order fails.
        ProcesserUnit myAnotan = this.getClass().getAnnotation(ProcesserUnit.class);
        ProcesserUnit otherAnotan = o.getClass().getAnnotation(ProcesserUnit.class);

        // Negative, zero or positive, so the lower order sorts first.
        return Integer.compare(myAnotan.order(), otherAnotan.order());
    }
}
