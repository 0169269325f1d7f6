package cn.com.do1.common.dictionary.servlet;

import cn.com.do1.common.dictionary.DictOperater;
import cn.com.do1.common.dictionary.ejb.DictSession;
import cn.com.do1.common.dictionary.ejb.DictSessionBean;
import cn.com.do1.common.dictionary.vo.ExItemObj;
import cn.com.do1.common.dictionary.vo.ItemObj;
import cn.com.do1.common.exception.BaseException;
import cn.com.do1.common.util.reflation.BeanHelper;
import cn.com.do1.common.util.string.StringUtil;
import cn.com.do1.common.util.web.WebUtil;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 实现数据字典的编辑
 * <P>
 */
public class DictAdd extends HttpServlet {


    /**
     * Destruction of the servlet. <br>
     */
    public void destroy() {
    }

    /**
     * The doGet method of the servlet. <br>
     * <p/>
     * This method is called when a form has its tag value method equals to get.
     *
     * @param request  the request send by the client to the server
     * @param response the response send by the server to the client
     * @throws ServletException if an error occurred
     * @throws IOException      if an error occurred
     */
    public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
    }

    /**
     * The doPost method of the servlet. <br>
     * <p/>
     * This method is called when a form has its tag value method equals to post.
     *
     * @param request  the request send by the client to the server
     * @param response the response send by the server to the client
     * @throws ServletException if an error occurred
     * @throws IOException      if an error occurred
     */
    public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

        // The encoding must be set before the first getParameter call, or it has no effect on the
        // parameters.
        request.setCharacterEncoding("GBK");
        String node = request.getParameter("node");
        if (WebUtil.ParmIsNull(node)) {
            throw new ServletException("错误,未接收到要添加字典项的结点");
        }
        // node is a comma-separated path. With three parts, level is 2 and the last part becomes
        // the parent code. A single part gives level 0 and no parent.
        String[] nodes = StringUtil.splitString(node, ",");
        int level = nodes.length - 1;
        ItemObj itemObj = null;
        try {
            itemObj = BeanHelper.getBeanFromRequest(request, ItemObj.class);
            // The class is looked up from the submitted type, so the type must already exist.
            itemObj.setFsClass(DictOperater.getClassByType(itemObj.getFsType()));
            itemObj.setFiLevel(level);
            if (level > 0) {
                itemObj.setFsParentType(nodes[level]);
            }
            // Built directly rather than through the container, so addItem gets no session context
            // and marks no rollback.
            DictSession session = new DictSessionBean();
            session.addItem(new ExItemObj(itemObj));
            response.sendRedirect("/hr/xmltree/hr.xml");
        } catch (BaseException e) {

            throw new ServletException(e);
        } catch (Exception e) {
            throw new ServletException(e);
        }
    }

    /**
     * Initialization of the servlet. <br>
     *
     * @throws ServletException if an error occure
     */
    public void init() throws ServletException {
    }

}
