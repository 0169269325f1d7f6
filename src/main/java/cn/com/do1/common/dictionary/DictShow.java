package cn.com.do1.common.dictionary;

import cn.com.do1.common.dictionary.vo.ExItemObj;
import cn.com.do1.common.exception.BaseException;
import cn.com.do1.common.util.AssertUtil;
import cn.com.do1.common.util.web.WebUtil;

import java.util.List;

import org.springframework.web.util.HtmlUtils;

/**
 * 用于输出字典数据的类
 */
@SuppressWarnings("unchecked")
public class DictShow {
    /**
     * 字典树最大级数
     */
    public static final int LEVEL_MAX = -1;

    /**
     * Returns "&nbsp;" instead of an empty string so that a blank description still occupies a
     * table cell when rendered as HTML.
     */
    public static String getShowDesc(String _type, String _code) throws BaseException {
        return getDictDesc(_type, _code, "&nbsp;");
    }

    /**
     * Uses "" as the fallback because the value goes into an input field, where "&nbsp;" would
     * show up as literal text.
     */
    public static String getInputDesc(String _type, String _code) throws BaseException {
        return getDictDesc(_type, _code, "");
    }

    /**
     * 因为输出描述的时候，如果描述是空的话，由于HTML不显示，而影响界面布局
     * 所以加入该静态变量，传入替换字符
     */
    public static String getDictDesc(String _type, String _code, String _chart) throws BaseException {
        // A null or empty code skips the dictionary lookup and returns the fallback text.
        if (AssertUtil.isEmpty(_code)) {
            return _chart;
        }
        String desc = DictOperater.getItemDesc(_type, _code);
        // The fallback is also used when the code exists but its description is empty.
        if (AssertUtil.isEmpty(desc)) {
            return _chart;
        } else {
            return desc;
        }
    }

    /**
     * 根据typeID person_statu
     * 生成一个包含该字典数据的 select 语句
     *
     * @param _typeID  select 的ID name
     * @param _default 默认选择
     * @return 生成好的 下拉列表
     * @throws BaseException
     */
    public static String getTypeSelect(String _typeID, String _proName, String _default) throws BaseException {
        return getTypeSelect(_typeID, _proName, _default, "", true);
    }

    /**
     * 根据typeID person_statu
     * 生成一个包含该字典数据的 select 语句
     *
     * @param _typeID   select 的ID name
     * @param _default  默认选择
     * @param _appendHTML 附加的html代码，如JavaScript函数等
     * @return 生成好的 下拉列表
     * @throws BaseException
     */
    public static String getTypeSelect(String _typeID, String _proName, String _default, String _appendHTML) throws BaseException {
        return getTypeSelect(_typeID, _proName, _default, _appendHTML, true);
    }

    /**
     * 根据typeID person_statu
     * 生成一个包含该字典数据的 select 语句
     *
     * @param _typeID   select 的ID name
     * @param _default  默认选择
     * @param _getAll   all 是否取得所有
     * @return 生成好的 下拉列表
     * @throws BaseException
     */
    public static String getTypeSelect(String _typeID, String _proName, String _default, boolean _getAll) throws BaseException {
        return getTypeSelect(_typeID, _proName, _default, "", _getAll);
    }

    /**
     * 根据typeID person_statu
     * 生成一个包含该字典数据的 select 语句
     *
     * @param _typeID   select 的ID name
     * @param _default  默认选择
     * @param _appendHTML 附加的html代码，如JavaScript函数等
     * @param _getAll   all 是否取得所有
     * @return 生成好的 下拉列表
     * @throws BaseException
     */
    public static String getTypeSelect(String _typeID, String _proName, String _default, String _appendHTML, boolean _getAll) throws BaseException {
        // _getAll maps to LEVEL_MAX (-1), which means the whole tree. false maps to 1, which means
        // top-level items only, with no OPTGROUPs.
        return _getAll
                ? getTypeSelect(_typeID, "", _proName, _default, _appendHTML, LEVEL_MAX)
                : getTypeSelect(_typeID, "", _proName, _default, _appendHTML, 1);
    }

    /**
     * 根据typeID person_statu
     * 生成一个包含该字典数据的 select 语句
     *
     * @param _code     code 上级节点 ID
     * @param _proName  select 的ID name
     * @param _default  默认选择
     * @param _appendHTML 附加的html代码，如JavaScript函数等
     * @param _level    设置几级 level= -1 为全部 小于等于0会抛出异常  大于0则是需要的等级
     * @return 生成好的 下拉列表
     * @throws BaseException
     */
    public static String getTypeSelect(String _typeID, String _code, String _proName, String _default, String _appendHTML, int _level) throws BaseException {
        return getTypeSelect(_typeID, _code, _proName, _default, _appendHTML, _level, true, "");
    }

    /**
     * 根据typeID person_statu
     * 生成一个包含该字典数据的 select 语句
     *
     * @param _code                code 上级节点 ID
     * @param _proName             select 的ID name
     * @param _default             默认选择
     * @param _appendHTML            附加的html代码，如JavaScript函数等
     * @param _level               设置几级 level= -1 为全部 小于等于0会抛出异常  大于0则是需要的等级
     * @param _allowEmpty          是否设置默认的选择列
     * @param _emptyText           默认选择显示的字符串
     * @return 生成好的 下拉列表
     * @throws BaseException
     */
    public static String getTypeSelect(String _typeID, String _code, String _proName, String _default, String _appendHTML, int _level, boolean _allowEmpty, String _emptyText) throws BaseException {
        // The only valid levels are LEVEL_MAX (-1) and positive values. 0 and other negatives are
        // rejected before any HTML is built.
        if (_level == 0 || (_level < 0 && _level != LEVEL_MAX))
            throw new IllegalArgumentException("传入参数有误，获取字典级数应该大于0");

        StringBuilder select = new StringBuilder();
        select.append("<select name='").append(escapeAttr(_proName)).append("' ");
        // _appendHTML is inserted into the tag raw, unlike the escaped name, so that callers can
        // pass attributes such as event handlers.
        select.append(_appendHTML).append(">");
        if (_allowEmpty) {
            select.append("<option value=''>").append(_emptyText == null ? "" : _emptyText).append("</option>");
        }
        List items = null;
        // When there is no parent code, the top-level items of the type are listed. Otherwise the
        // children of that item are listed.
        if (AssertUtil.isEmpty(_code)) {
            items = DictOperater.getChildItemByType(_typeID);
        } else {
            items = DictOperater.getItem(_typeID, _code).getChildren();
        }
        for (Object item : items) {
            ExItemObj obj = (ExItemObj) item;
            // The level is reduced by one before the top items are passed to getOption. For
            // example, _level 2 passes 1, so each top item with children becomes an OPTGROUP whose
            // children are plain options. _level 1 passes 0, so every top item becomes a plain
            // option.
            getOption(obj, select, _default, _level == LEVEL_MAX ? LEVEL_MAX : _level - 1, "");
        }
        select.append("</select>");
        return select.toString();
    }

    /**
     * 根据typeID person_statu
     * 生成一个包含该字典数据的 select 语句
     * wap专用
     *
     * @param _code               code 上级节点 ID
     * @param _proName            select 的ID name
     * @param _default            默认选择
     * @param _appendHTML           附加的html代码，如JavaScript函数等
     * @param _level              设置几级 level= -1 为全部 小于等于0会抛出异常  大于0则是需要的等级
     * @param _allowEmpty         是否设置默认的选择列
     * @param _emptyText          默认选择显示的字符串
     * @return 生成好的 下拉列表
     * @throws BaseException
     */
    public static String getTypeSelectWAP(String _typeID, String _code, String _proName, String _default, String _appendHTML, int _level, boolean _allowEmpty, String _emptyText) throws BaseException {
        // This method keeps the same level rules as getTypeSelect.
        if (_level == 0 || (_level < 0 && _level != LEVEL_MAX))
            throw new IllegalArgumentException("传入参数有误，获取字典级数应该大于0");
        // Items are loaded before the tag is written because the opening tag needs the selected
        // value from them.
        List items = null;
        if (AssertUtil.isEmpty(_code)) {
            items = DictOperater.getChildItemByType(_typeID);
        } else {
            items = DictOperater.getItem(_typeID, _code).getChildren();
        }

        StringBuilder select = new StringBuilder();
        select.append("<select name='").append(escapeAttr(_proName)).append("' ");
        select.append(_appendHTML);

        // The selection is expressed as a value attribute on the select tag rather than on an
        // option. This loop checks top-level items only. If several items match, the attribute is
        // appended more than once.
        for (Object item : items) {
            ExItemObj obj = (ExItemObj) item;
            if (obj.getFsItemCode().equals(_default)) {
                select.append(" value='").append(escapeAttr(_default)).append("'");
            }
        }
        select.append(">");
        if (_allowEmpty) {
            select.append("<option value=''>").append(_emptyText == null ? "" : _emptyText).append("</option>");
        }
        for (Object item : items) {
            ExItemObj obj = (ExItemObj) item;
            getOptionWAP(obj, select, _default, _level == LEVEL_MAX ? LEVEL_MAX : _level - 1, "");
        }
        select.append("</select>");
        return select.toString();
    }

    /**
     * 根据typeID person_statu
     * 生成一个包含该字典数据的 checkobox 语句
     *
     * @param name  checkbox 的ID nameAndCode
     * @param codes 已选择的 code的集合
     * @param typeID 字典表ID
     * @return 生成好的 checkbox 集合
     * @throws BaseException
     */
    public static String getTypeCheckbox(String name, String codes, String typeID) throws BaseException {
        // Both null and empty codes are rejected, so the split below always has input.
        if (codes == null || "".equals(codes))
            throw new IllegalArgumentException("传入参数有误，获取字典数应该大于0");
        // Each comma-separated code becomes one checkbox, and duplicates produce duplicate boxes.
        // No box is rendered as checked.
        String[] code = codes.split(",");
        StringBuilder checkbox = new StringBuilder();
        for (String areaCode : code) {
            String desc = DictOperater.getItemDesc(typeID, areaCode);
            checkbox.append("<input type='checkbox' name='").append(escapeAttr(name));
            // The id is the name followed directly by the code. For example, name "area" and code
            // "01" give id "area01".
            checkbox.append("' id='").append(escapeAttr(name)).append(escapeAttr(areaCode));
            checkbox.append("' value='").append(escapeAttr(areaCode));
            checkbox.append("'>");
            checkbox.append(desc);
            checkbox.append("</input>&nbsp;");
        }
        return checkbox.toString();
    }

    /**
     * 根据typeID person_statu
     * 生成一个包含该字典数据的 checkobox 语句
     *
     * @param name  checkbox 的ID name
     * @param typeID 字典表ID
     * @param code  上级节点 ID
     * @return 生成好的 checkbox 集合
     * @throws BaseException
     */
    public static String getTypeCheckboxs(String name, String typeID, String code, String appendHTML) throws BaseException {
        // This result is always replaced by the branch below.
        List items = DictOperater.getChildItemByType(typeID);
        StringBuilder checkbox = new StringBuilder();
        if (AssertUtil.isEmpty(code)) {
            items = DictOperater.getChildItemByType(typeID);
        } else {
            items = DictOperater.getItem(typeID, code).getChildren();
        }

        for (int i = 0; i < items.size(); i++) {
            ExItemObj areaCode = (ExItemObj) items.get(i);
            checkbox.append("<input type='checkbox' name='").append(escapeAttr(name));
            checkbox.append("' id='").append(escapeAttr(name)).append(areaCode.getFsItemCode());
            checkbox.append("' value='").append(areaCode.getFsItemCode()).append("' ");
            if (!AssertUtil.isEmpty(appendHTML)) {
                checkbox.append(appendHTML);
            }
            checkbox.append(">");
            checkbox.append(escapeAttr(areaCode.getFsItemDesc()));
            checkbox.append("</input>&nbsp;");
        }
        return checkbox.toString();
    }

    /**
     * 内部帮助函数
     *
     * @param _itemObj
     * @param _sb
     * @param _default
     * @param _level
     */
    public static void getOption(ExItemObj _itemObj, StringBuilder _sb, String _default, int _level, String _after) {
        // A disabled item is dropped together with its whole subtree.
        if (_itemObj.isDisabled()) {
            return;
        }
        // A node becomes an OPTGROUP only while depth remains and it has children. Otherwise it is
        // rendered as a selectable option, even if it has children.
        if ((_level == LEVEL_MAX || _level > 0) && _itemObj.hasChild()) {
            _sb.append("<OPTGROUP label='");
            // Labels are passed through WebUtil.outString with a limit of 15 and prefixed with the
            // indentation accumulated so far.
            _sb.append(_after).append(escapeAttr(WebUtil.outString(_itemObj.getFsItemDesc(), 15)));
            _sb.append("'>");
            List child = _itemObj.getChildren();
            for (Object aChild : child) {
                // Each deeper level adds two "&nbsp;" to the prefix, so a third-level item is
                // indented by four spaces.
                getOption((ExItemObj) aChild, _sb, _default, _level == LEVEL_MAX ? LEVEL_MAX : _level - 1, "&nbsp;&nbsp;" + _after);
            }
            _sb.append("</OPTGROUP>");
        } else {
            _sb.append("<option value='");
            _sb.append(_itemObj.getFsItemCode());
            _sb.append("'");
            // The comparison is an exact, case-sensitive match against the item code. A null
            // _default never matches.
            if (_itemObj.getFsItemCode().equals(_default)) {
                _sb.append(" selected='selected'");
            }
            _sb.append(">");
            _sb.append(_after).append(escapeAttr(WebUtil.outString(_itemObj.getFsItemDesc(), 15)));
            _sb.append("</option>");
        }
    }

    /**
     * 内部帮助函数
     * wap专用
     *
     * @param _itemObj
     * @param _sb
     * @param _default
     * @param _level
     */
    public static void getOptionWAP(ExItemObj _itemObj, StringBuilder _sb, String _default, int _level, String _after) {
        // The skip and grouping rules match getOption. Options here never carry a selected marker
        // because the selection is written on the select tag.
        if (_itemObj.isDisabled()) {
            return;
        }
        if ((_level == LEVEL_MAX || _level > 0) && _itemObj.hasChild()) {
            _sb.append("<OPTGROUP label='");
            _sb.append(_after).append(escapeAttr(WebUtil.outString(_itemObj.getFsItemDesc(), 15)));
            _sb.append("'>");
            List child = _itemObj.getChildren();
            for (Object aChild : child) {
                getOptionWAP((ExItemObj) aChild, _sb, _default, _level == LEVEL_MAX ? LEVEL_MAX : _level - 1, "&nbsp;&nbsp;" + _after);
            }
            _sb.append("</OPTGROUP>");
        } else {
            _sb.append("<option value='");
            _sb.append(_itemObj.getFsItemCode());
            _sb.append("'");
            _sb.append(">");
            _sb.append(_after).append(escapeAttr(WebUtil.outString(_itemObj.getFsItemDesc(), 15)));
            _sb.append("</option>");
        }
    }

    /**
     * 根据字典的ID 一组一组的进行 生成 <b>不支持子节点</b>
     * 且是根据ID，给定一组值 自动关联
     *
     * @param _name    下拉列表名
     * @param _typeID    字典ID
     * @param _codes   字典值 数组
     * @param _default   默认选中 值
     * @param _appendHTML  附加脚本
     * @param _allowEmpty  是否显示空值
     * @param _emptyText   空值对应的 显示文字
     * @return 返回生成好的 下拉列表
     * @throws BaseException
     */
    public static String getSelectByCodes(String _name, String _typeID, String[] _codes, String _default, String _appendHTML, boolean _allowEmpty, String _emptyText) throws BaseException {
        // A null or empty type or code array is rejected with an IllegalArgumentException.
        if (AssertUtil.isEmpty(_typeID) || AssertUtil.isEmpty(_codes))
            throw new IllegalArgumentException("试图取得一批字典ID对应值的下拉选框时发生错误：传入的参数不完整");
        if (_codes.length < 1)
            throw new IllegalArgumentException("试图取得一批字典ID对应值的下拉选框时发生错误：传入的ID集合为空");
        StringBuilder select = new StringBuilder();

        select.append("<select name='").append(escapeAttr(_name)).append("' ");
        if (!AssertUtil.isEmpty(_appendHTML)) {
            select.append(_appendHTML);
        }
        select.append(">");
        if (_allowEmpty) {
            select.append("<option value=''>").append(_emptyText == null ? "" : _emptyText).append("</option>");
        }
        // Options follow the order of _codes. Each code must exist in the dictionary, because its
        // item is dereferenced without a check.
        for (String code : _codes) {
            ExItemObj dictItem = DictOperater.getItem(_typeID, code);
            select.append("<option value=\"");
            select.append(dictItem.getFsItemCode()).append("\"");
            if (dictItem.getFsItemCode().equals(_default)) {
                select.append(" selected='true'");
            }
            select.append(">");
            select.append(escapeAttr(dictItem.getFsItemDesc())).append("</option>");
        }
        select.append("</select>");

        return select.toString();
    }

    /**
     * 根据字典的ID 一组一组的进行 生成 <b>不支持子节点</b>
     * 且是根据ID，给定一组值 自动关联
     * wap专用
     *
     * @param _name      下拉列表名
     * @param _typeID    字典ID
     * @param _codes   字典值 数组
     * @param _default   默认选中 值
     * @param _appendHTML  附加脚本
     * @param _allowEmpty  是否显示空值
     * @param _emptyText   空值对应的 显示文字
     * @return 返回生成好的 下拉列表
     * @throws BaseException
     */
    public static String getSelectByCodesWAP(String _name, String _typeID, String[] _codes, String _default, String _appendHTML, boolean _allowEmpty, String _emptyText) throws BaseException {
        if (AssertUtil.isEmpty(_typeID) || AssertUtil.isEmpty(_codes))
            throw new IllegalArgumentException("试图取得一批字典ID对应值的下拉选框时发生错误：传入的参数不完整");
        if (_codes.length < 1)
            throw new IllegalArgumentException("试图取得一批字典ID对应值的下拉选框时发生错误：传入的ID集合为空");
        StringBuilder select = new StringBuilder();

        select.append("<select name='").append(escapeAttr(_name)).append("' ");
        if (!AssertUtil.isEmpty(_appendHTML)) {
            select.append(_appendHTML);
        }
        // Every code is looked up twice, once for the value attribute and once for the options.
        // Duplicate codes produce duplicate options.
        for (String code : _codes) {
            ExItemObj dictItem = DictOperater.getItem(_typeID, code);
            if (dictItem.getFsItemCode().equals(_default)) {
                select.append(" value='").append(escapeAttr(_default)).append("'");
            }
        }
        select.append(">");
        if (_allowEmpty) {
            select.append("<option value=''>").append(_emptyText == null ? "" : _emptyText).append("</option>");
        }

        for (String code : _codes) {
            ExItemObj dictItem = DictOperater.getItem(_typeID, code);
            select.append("<option value=\"");
            select.append(dictItem.getFsItemCode()).append("\"");
            select.append(">");
            select.append(escapeAttr(dictItem.getFsItemDesc())).append("</option>");
        }
        select.append("</select>");

        return select.toString();
    }

    /**
     * The same escaping as the Dict servlet's; String.valueOf turns null into the text "null".
     */
    private static String escapeAttr(String value) {
        return HtmlUtils.htmlEscape(String.valueOf(value), "UTF-8");
    }
}
