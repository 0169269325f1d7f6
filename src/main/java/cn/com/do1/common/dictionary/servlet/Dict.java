/*
 * Answers tree-expansion requests by writing node records for a client-side tree script. The type
 * parameter picks the source: "class" lists the types of a class, "type" lists the top items of a
 * type, and "item" lists the children of an item given as "typeID~code". Each node is a run of
 * key:value pairs ended by semicolons, and nodes are joined by "@^@". Each node carries an expand
 * call that posts back here with the level raised by one. Request values placed into script text
 * are checked or escaped first.
 */
package cn.com.do1.common.dictionary.servlet;

import cn.com.do1.common.dictionary.DictOperater;
import cn.com.do1.common.dictionary.TypeObj;
import cn.com.do1.common.dictionary.vo.ExItemObj;
import cn.com.do1.common.exception.BaseException;
import cn.com.do1.common.util.reflation.ConvertUtil;
import cn.com.do1.common.util.web.WebUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.util.HtmlUtils;

/**
 * 输出数据字典树的节点数据
 * <P>
 */
public class Dict extends HttpServlet{
	
	public void doPost(HttpServletRequest request, HttpServletResponse response)
		throws ServletException, IOException {
		
		response.setContentType("text/html; charset=UTF-8");
		PrintWriter out = response.getWriter();
		
		String type = request.getParameter("type");
		String classID = request.getParameter("classID");
		String typeID = request.getParameter("typeID");
		String treeName = request.getParameter("treeName");
		// The "item" branch reads two parts, so an itemID without "~" fails on the index and ends
		// in the generic catch as a ServletException.
		String[] itemID = WebUtil.outString(request.getParameter("itemID")).split("~");
		// The children are one level below the requested node, e.g. level=2 in the request gives 3
		// in each child's expand call.
		int level = ConvertUtil.getInt(request.getParameter("level")) + 1;
		// treeName is emitted as a bare script identifier, so only letters, digits, '_', '$' and
		// '.' are accepted; a null treeName skips this check.
		if (treeName != null && !isScriptName(treeName)) {
			throw new ServletException("treeName参数格式不正确");
		}
		// These values go inside single-quoted script strings, so they are escaped rather than
		// rejected.
		String scriptClassID = escapeScript(classID);
		String scriptTypeID = escapeScript(typeID);
		
		StringBuilder sb = new StringBuilder();
		
		try {
			
			// The three branches are separate ifs; an unrecognised type leaves sb empty and the
			// response body empty.
			if ("class".equals(type)) {
				
				ArrayList list = DictOperater.getTypeByClass(classID);
				TypeObj obj;
				for (int i = 0; i < list.size(); i++) {
					obj = (TypeObj) list.get(i);
					if (i > 0){
						sb.append("@^@");
					}
					sb.append("text:").append(HtmlUtils.htmlEscape(WebUtil.outString(obj.getTypeDesc()), "UTF-8")).append(";");
					sb.append("icon:book.gif;expandIcon:bookopen.gif;");
					sb.append("mainID:").append(obj.getTypeID()).append(";");
					sb.append("hasChild:true;");
					// The last node gets 2 and every other node gets 1, e.g. three types yield 1,
					// 1, 2.
					sb.append("posion:").append(i == list.size() - 1 ? "2" : "1").append(";");
					// For treeName t, classID c1, type T1 and level 2 this yields t.doExpand(
					// this,'type=type&classID=c1&typeID=T1',2);
					sb.append("expandMethod:").append(treeName).append(".doExpand( this,'type=type&classID=").append(scriptClassID).append("&typeID=").append(obj.getTypeID()).append("',").append(level).append(");");
					sb.append("onclick:doChoose('").append(obj.getTypeID()).append("','','');");
				}
			}
			if ("type".equals(type)) {
				
				List list = DictOperater.getChildItemByType(typeID);
				// The item branch below also prefixes node ids with the typeID parameter, not
				// itemID[0].
				parseItem(list, sb, scriptTypeID, level, treeName);
			}
			if ("item".equals(type)) {
				
				List list = DictOperater.getItemByParent(itemID[0], itemID[1]);
				parseItem(list, sb, scriptTypeID, level, treeName);
			}
			// Output is written only once the whole string is built, so a failure part-way prints
			// just the exception message.
			out.print(sb.toString());
		} catch (BaseException e) {
			out.println(e.getMessage());
			throw new ServletException(e);
		} catch (Exception e) {
			out.println(e.getMessage());
			throw new ServletException(e);
		}
	}
	
	/**
	 * Returns true for an empty string, since no character is rejected.
	 */
	private static boolean isScriptName(String s) {
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (!(Character.isLetterOrDigit(c) || c == '_' || c == '$' || c == '.')) {
				return false;
			}
		}
		return true;
	}
	
	private static String escapeScript(String s) {
		if (s == null) {
			return null;
		}
		StringBuilder b = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == '.') {
				b.append(c);
			} else {
				b.append(String.format("\\u%04x", (int) c));
			}
		}
		return b.toString();
	}
	
	/**
	 * Writes one node per ExItemObj: the description in grey when the item is not enabled and its
	 * code in red. The mainID is typeID~code, the same form the "item" branch splits, and hasChild
	 * reflects the in-memory children list.
	 */
	private static void parseItem(List list, StringBuilder sb, String typeID, int level, String treeName) {
		
		ExItemObj obj;
		String stat, text;
		for (int i = 0; i < list.size(); i++) {
			obj = (ExItemObj) list.get(i);
			stat =  obj.isEnable() ? "true" : "false";
			text = HtmlUtils.htmlEscape(WebUtil.outString(obj.getFsItemDesc()), "UTF-8");
			text =  obj.isEnable() ? text :
				new StringBuilder("<font color=#cccccc>")
					.append(text)
					.append("</font>").toString();
			
			if (i > 0)
				sb.append("@^@");
			sb.append("text:").append(text).append("(<font color=red>")
				.append(obj.getFsItemCode()).append("</font>)").append(";");
			sb.append("icon:cust2.gif;expandIcon:cust2.gif;");
			sb.append("mainID:").append(typeID).append("~")
				.append(obj.getFsItemCode()).append(";");
			sb.append("hasChild:").append(obj.hasChild() ? "true" : "false").append(";");
			sb.append("posion:").append(i == (list.size() - 1) ? "2" : "1").append(";");
			sb.append("expandMethod:").append(treeName).append(".doExpand( this,'type=item&classID=").append(obj.getFsClass()).append("&typeID=").append(typeID).append("&itemID=").append(typeID).append("~").append(obj.getFsItemCode()).append("',").append(level).append(");");
			sb.append("onclick:doChoose('").append(typeID).append("','").append(obj.getFsItemCode()).append("','").append(stat).append("');");
		}
		
	}

}
