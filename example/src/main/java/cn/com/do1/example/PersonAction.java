/*
 * Serves the /person action. list puts one page of person search results in the request for the
 * "list" view, and ajaxList sends the same page as JSON. add, update, get, delete and batchDelete
 * pass the po, id or ids field to BaseAction's helpers. Both list methods go through search(), so
 * their @SearchValueTypes must stay identical for the two to filter alike. check, whoami and stats
 * rely on annotations rather than code: parameter binding and validation, a role requirement, and
 * a declared development reply.
 */
package cn.com.do1.example;

import cn.com.do1.common.annotation.bean.DefaultValue;
import cn.com.do1.common.annotation.bean.FormatMask;
import cn.com.do1.common.annotation.bean.Validation;
import cn.com.do1.common.annotation.struts.ActionRoles;
import cn.com.do1.common.annotation.struts.CatchException;
import cn.com.do1.common.annotation.struts.InterfaceMethod;
import cn.com.do1.common.annotation.struts.InterfaceParam;
import cn.com.do1.common.annotation.struts.JSONOut;
import cn.com.do1.common.annotation.struts.ReturnElement;
import cn.com.do1.common.annotation.struts.ReturnStruct;
import cn.com.do1.common.annotation.struts.SearchValueType;
import cn.com.do1.common.annotation.struts.SearchValueTypes;
import cn.com.do1.common.dac.Pager;
import cn.com.do1.common.exception.BaseException;
import cn.com.do1.common.framebase.dqdp.IBaseDAO;
import cn.com.do1.common.framebase.struts.BaseAction;
import cn.com.do1.common.framebase.struts.IInterfaceAction;
import cn.com.do1.common.util.DateUtil;
import cn.com.do1.common.util.valid.ValidFunc;

import java.util.Date;

import javax.annotation.Resource;

/** The one action: the list page, the ajax CRUD of BaseAction, and the annotated interface methods. */
public class PersonAction extends BaseAction<PersonPO> implements IInterfaceAction {
    @Resource
    private IBaseDAO personDAO;
    private PersonPO po;
    private String id;
    private String[] ids;
    private Integer page;

    public String getActionPath() { return "/person"; }

    /** The list page: one page of a search, shown by list.jsp with the pager tag. */
    @SearchValueTypes({@SearchValueType(name = "name", format = "%%%s%%"),
            @SearchValueType(name = "birthday", type = "date", format = "yyyy-MM-dd")})
    public String list() throws Exception, BaseException {
        // Stores the Pager under the request key "pager" for the list view before the "list"
        // result is returned.
        getReqeust().put("pager", search());
        return "list";
    }

    /** The same search as JSON. */
    @JSONOut(catchException = @CatchException(successMsg = "ok", faileMsg = "list failed"))
    @SearchValueTypes({@SearchValueType(name = "name", format = "%%%s%%"),
            @SearchValueType(name = "birthday", type = "date", format = "yyyy-MM-dd")})
    public void ajaxList() throws Exception, BaseException {
        // Writes the Pager into the JSON reply under "persons"; the success and failure texts come
        // from the @JSONOut above.
        addJsonFormatePager("persons", search());
    }

    /**
     * Fetches the "count" and "list" SQL by ID and passes them count first, with the converted
     * search values and the current pager, so renaming either ID breaks both list methods.
     */
    private Pager search() throws Exception, BaseException {
        return personDAO.pageSearchByField(PersonPO.class, personDAO.getSqlByID("count"),
                personDAO.getSqlByID("list"), getSearchValue(), getPager());
    }

    public void add() { ajaxAdd(po); }
    public void update() { ajaxUpdate(po); }
    /**
     * Looks the person up by the id field alone; po is not read here.
     */
    public void get() { searchByPk(PersonPO.class, id); }
    public void delete() { ajaxDelete(po); }
    public void batchDelete() { ajaxBatchDelete(PersonPO.class, ids); }

    /** Parameters read, checked and converted by ParamInterceptor. */
    @JSONOut(catchException = @CatchException(successMsg = "checked", faileMsg = "check failed"))
    public void check(@InterfaceParam(name = "name") @Validation(name = "name", must = true, length = 20) String name,
                      @InterfaceParam(name = "birthday") @FormatMask("yyyy-MM-dd")
                      @Validation(name = "birthday", must = true, validFunc = ValidFunc.ValidType, fieldType = "dqdp_date") Date birthday,
                      @InterfaceParam(name = "size") @DefaultValue("10") Integer size) {
        addJsonObj("name", name);
        // Formats the parsed Date back with the same yyyy-MM-dd mask, so the reply echoes the date
        // in the form it was sent.
        addJsonObj("birthday", DateUtil.format(birthday, "yyyy-MM-dd"));
        // With size absent from the request, the reply holds the @DefaultValue 10.
        addJsonObj("size", size);
    }

    /** Only for a logged-in user with ROLE_USER (SpringSecurityInterceptor). */
    @ActionRoles({"ROLE_USER"})
    @JSONOut(catchException = @CatchException(successMsg = "ok", faileMsg = "failed"))
    public void whoami() {
        // Replies with the log model's operationId, the value LogEvenMgr logs as the operator.
        addJsonObj("user", getLogModel().get("operationId"));
    }

    /** In development: the reply is made from the annotation, the body never runs. */
    @InterfaceMethod(name = "stats", desc = "person statistics", returnStruct = @ReturnStruct(returnType = 0, code = "0", desc = "dev reply",
            dataElement = {@ReturnElement(key = "total", value = "42"),
                    @ReturnElement(key = "sample", value = "cn.com.do1.example.PersonPO", valueType = 2)}))
    public void stats() {
        throw new IllegalStateException("not written yet");
    }

    public PersonPO getPo() { return po; }
    public void setPo(PersonPO po) { this.po = po; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String[] getIds() { return ids; }
    public void setIds(String[] ids) { this.ids = ids; }
    public Integer getPage() { return page; }
    public void setPage(Integer page) { this.page = page; }
}
