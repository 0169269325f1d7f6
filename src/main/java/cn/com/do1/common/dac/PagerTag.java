/*
 * JSP tag that renders a pager's navigation as an HTML div. It looks up an IPager in any scope by
 * the name attribute and writes the row and page totals, first and previous links, up to ten
 * numbered links, and next and last links. It then emits the doJump and doAjaxJump script
 * functions. With useAjax set, links call doAjaxJump with useAjax as the area to replace;
 * otherwise doJump navigates to url plus "&page=" and the number.
 */
package cn.com.do1.common.dac;

import cn.com.do1.common.framebase.dqdp.IPager;
import cn.com.do1.common.util.AssertUtil;

import java.io.IOException;
import java.nio.charset.UnsupportedCharsetException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class PagerTag extends BodyTagSupport {
	private String name;
	
	/**
	 * 文本
	 */
	private String text;
	
	/**
	 * 页面请求URL地址
	 */
	private String url;
	
	private String agreeTag;
	
	private String note;
	
	private String style;
	
	private String useAjax;
	
	public String getAgreeTag() {
		return agreeTag;
	}

	public void setAgreeTag(String agreeTag) {
		this.agreeTag = agreeTag;
	}

	public int doStartTag() throws JspException {
		// A missing attribute gives null, and the first getter call below throws NullPointerException.
		IPager pageControl = (IPager) pageContext.findAttribute(getName());
		try {
			StringBuilder sb = new StringBuilder();
			long currentPage = pageControl.getCurrentPage();
			long maxPage = pageControl.getTotalPages();
			long maxRowCount = pageControl.getTotalRows();

			pageContext.getRequest().setCharacterEncoding("UTF-8");
			pageContext.getResponse().setContentType("text/html; charset=UTF-8");
			
			// style is appended as is, so a null style prints the text "null".
			sb.append("<div class=\"pagetd\" style=\"").append(style).append("\"><span class=\"pageText\">"); 
			// 显示分页数据
			sb.append("共 <strong>").append(maxRowCount).append("</strong> 条信息　共").append(maxPage).append("页");
			sb.append("</span>");
			sb.append("<span class=\"button\">");			
			// On the first page prev stays 1 and on the last page next stays maxPage; the links
			// using them are written only when they lead to another page.
			long prevPage = (currentPage > 1) ? currentPage - 1 : 1;
			long nextPage = (currentPage < maxPage) ? currentPage + 1 : maxPage;
			if (currentPage > 1) {
				sb.append("<a href=\"javascript:").append(AssertUtil.isEmpty(useAjax) ? "doJump('1','"+url+"')" : "doAjaxJump('1','"+url+"','"+useAjax+"')").append(";\"><<</a>");
				sb.append("<a href=\"javascript:").append(AssertUtil.isEmpty(useAjax) ? "doJump('"+prevPage+"','"+url+"')" : "doAjaxJump('"+prevPage+"','"+url+"','"+useAjax+"')").append(";\"><</a>");
			}
			
			long maxDisplayPages = 10;
			// 得出显示的起始页
			long startPage = 1;
			// The window shifts only once currentPage exceeds 10: page 11 starts at 6 and shows 6
			// to 15, while pages 1 to 10 start from 1.
			if ((currentPage - maxDisplayPages) > 0) {
				startPage = currentPage - maxDisplayPages/2;
			}
			
			// 显示的页码最多为maxDisplayPages页码
			for(int i=0, j=(int)startPage; i<maxDisplayPages && j <= maxPage; i++, j++){
				// The link for currentPage gets an inline highlight style; the others get an empty
				// style attribute.
				sb.append("<a href=\"javascript:").append(AssertUtil.isEmpty(useAjax) ? "doJump('"+j+"','"+url+"')" : "doAjaxJump('"+j+"','"+url+"','"+useAjax+"')").append(";\" style=\"").append(j == currentPage ? "background-position:-69px -54px; text-decoration:none;" : "").append("\" >").append(j).append("</a>");
			}
			
			// 显示最后一页，或者下一页
			if(currentPage < maxPage){
				sb.append("<a href=\"javascript:").append(AssertUtil.isEmpty(useAjax) ? "doJump('"+nextPage+"','"+url+"')" : "doAjaxJump('"+nextPage+"','"+url+"','"+useAjax+"')").append(";\">></a>");
				sb.append("<a href=\"javascript:").append(AssertUtil.isEmpty(useAjax) ? "doJump('"+maxPage+"','"+url+"')" : "doAjaxJump('"+maxPage+"','"+url+"','"+useAjax+"')").append(";\">>></a>");
			}
			sb.append("");
			
			sb.append("</span>");
			sb.append("</div>");
			
			// The script is written by every use of the tag, and doAjaxJump expects a global
			// XMLHttpUtil constructor to exist on the page.
			sb.append("<script type=\"text/javascript\">\n" +
					"    function doJump($index,$url){\n" +
					"       document.location.href=$url+\"&page=\"+$index;\n" +
					"    }\n" +
					"    function doAjaxJump($index,$url,$replaceArea){\n" +
					"        var ajaxHtp = new XMLHttpUtil();\n" +
					"        ajaxHtp.replaceHTML(ajaxHtp,$replaceArea,$url+\"&page=\"+$index,true);\n" +
					"    }\n" +
					"</script>");
			
			JspWriter jw = pageContext.getOut();
			jw.write(sb.toString());
			return EVAL_PAGE;
		} catch (UnsupportedCharsetException e) {
			throw new JspException(e.getMessage(), e);
		} catch (IOException e) {
			throw new JspException(e.getMessage(), e);
		}
	}

	public int doAfterBody() throws JspException {
		// Stores the evaluated body as text and stops further body evaluation.
		text = bodyContent.getString();
		return SKIP_BODY;
	}
	
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getUseAjax() {
		return useAjax;
	}

	public void setUseAjax(String useAjax) {
		this.useAjax = useAjax;
	}
}
