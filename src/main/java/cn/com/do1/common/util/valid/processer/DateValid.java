/*
 * Declares a validator for date-type parameters that implements IValidType's valid(tipName, value)
 * contract and is tagged through ProcesserUnit with the fixed name dqdp_date.
 */
package cn.com.do1.common.util.valid.processer;

import cn.com.do1.common.annotation.reger.ProcesserUnit;
import cn.com.do1.common.exception.BaseException;
import cn.com.do1.common.util.valid.IValidType;

/**
 * 验证参数中的日期类型
 * 名称固定为dqdp_date
 *
 */
@ProcesserUnit(name="dqdp_date")
public class DateValid implements IValidType{

    public DateValid() {
        
    }

    @Override
    public void valid(String tipName, Object value) throws Exception,BaseException {
        
    }

}
