/*
 * Builds the weekday dictionary in code: getItems makes a new list of seven enabled items on each
 * call, and getItemByCode searches a freshly built list.
 */
package cn.com.do1.example;

import cn.com.do1.common.annotation.reger.ProcesserUnit;
import cn.com.do1.common.dictionary.IDictMethod;
import cn.com.do1.common.dictionary.vo.ExItemObj;

import java.util.ArrayList;
import java.util.List;

/** A dictionary type served by code, not by the dictionary table: type "weekday". */
@ProcesserUnit(name = "weekday")
public class WeekdayDict implements IDictMethod {
    private static final String[] DAYS = {"Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun"};

    public String getTypeDesc() { return "Weekday"; }

    public List<ExItemObj> getItems() {
        List<ExItemObj> items = new ArrayList<ExItemObj>();
        for (int i = 0; i < DAYS.length; i++) {
            ExItemObj item = new ExItemObj();
            item.setFsType("weekday");
            // Codes are one-based: DAYS[0] (Mon) gets "1" and DAYS[6] (Sun) gets "7".
            item.setFsItemCode(String.valueOf(i + 1));
            item.setFsItemDesc(DAYS[i]);
            item.setFsStatus(ExItemObj.STAT_ENABLE);
            items.add(item);
        }
        return items;
    }

    public ExItemObj getItemByCode(String code) {
        for (ExItemObj item : getItems()) {
            // A null code, or any code outside "1" to "7", matches nothing and falls through to
            // null.
            if (item.getFsItemCode().equals(code)) return item;
        }
        return null;
    }

    /**
     * Returns a new empty list for any parent, null included.
     */
    public List<ExItemObj> getItemsByParent(String parent) { return new ArrayList<ExItemObj>(); }
}
