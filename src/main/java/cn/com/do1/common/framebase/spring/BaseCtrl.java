/*
 * Base controller that keeps a result code, description and optional URL set by setActionResult,
 * plus a shared JSONObject that helper methods fill and the doJsonOut variants serialize. Callers
 * set the result and add entries first, then call an output method. Entries stay in the shared
 * object across calls on the same instance, so later output also contains earlier additions.
 */
package cn.com.do1.common.framebase.spring;

import cn.com.do1.common.dac.Pager;
import cn.com.do1.common.exception.BaseException;
import cn.com.do1.common.framebase.dqdp.ErrorCode;
import cn.com.do1.common.util.AssertUtil;

import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * 控制器基类
 */
public class BaseCtrl {

	/**
	 * Only the setActionResult overloads write these fields, and they stay null until one of them
	 * is called.
	 */
	private String resultCode;
	private String resultDesc;
	private String resultURL;

	public void setActionResult(String _resultCode, String _resultDesc) {
		this.resultCode = _resultCode;
		this.resultDesc = _resultDesc;
	}

	public void setActionResult(String _resultCode, String _resultDesc,
			String _resultURL) {
		this.resultCode = _resultCode;
		this.resultDesc = _resultDesc;
		this.resultURL = _resultURL;
	}

	public void setActionResult(String _resultURL) {
		this.resultURL = _resultURL;
	}

	/**
	 * Shared accumulator: addJsonObj, addJsonArray and addJsonPager put keys here, while
	 * doJsonOut(JSONObject), doJsonOut(JSONArray) and doEasyuiJsonOut write code and desc straight
	 * into it.
	 */
	JSONObject json = new JSONObject();

	public String doJsonOut(JSONObject obj) {
		json.put("code", resultCode);
		json.put("desc", resultDesc);
		json.put("data", obj);

		return json.toString();
	}

	public String doJsonOut() {
		JSONObject outJson = new JSONObject();
		outJson.put("code", resultCode);
		outJson.put("desc", resultDesc);
		// Nests the accumulated object under data, so after addJsonObj("name", x) the output is
		// {code, desc, data:{name:x}}.
		outJson.put("data", json);
		return outJson.toString();
	}

	public String doJsonOut(JSONArray array) {
		json.put("code", resultCode);
		json.put("desc", resultDesc);
		json.put("data", array);
		return json.toString();
	}

	@SuppressWarnings("rawtypes")
	public String doEasyuiJsonOut(Pager pager) {
		json.put("code", resultCode);
		json.put("desc", resultDesc);
		json.put("total", pager.getTotalRows());
		json.put("rows", pager.getPageData());
		return json.toString();
	}
	

	/**
	 * Copies the exception's code and message into the result and leaves resultURL unchanged.
	 */
	public void setActionResult(BaseException exception) {
		this.setActionResult(exception.getErrCode(), exception.getErrMsg());
	}

	public void addJsonObj(String key, Object obj) {
		json.put(key, obj);
	}

	@SuppressWarnings("rawtypes")
	public void addJsonArray(String key, List list) {
		json.put(key, list);
	}

	/**
	 * 校验参数均不为空，否则抛出异常
	 * 
	 * @param parm
	 *            待校验的参数
	 * @return 校验通过时返回 true
	 */
	public boolean checkParm(Object... parm) throws BaseException {
		// Stops at the first argument that AssertUtil.isEmpty reports as empty, so the method
		// either returns true or throws; with no arguments it returns true.
		for (Object obj : parm) {
			boolean ckResult = AssertUtil.isEmpty(obj);
			if (ckResult) {
				throw new BaseException(ErrorCode.PARAMTER_NULL, "参数传入错误");
			}
		}
		return true;
	}

	@SuppressWarnings("rawtypes")
	public void addJsonPager(String collName, Pager pager) {
		// A null pager adds nothing.
		if (pager != null) {
			json.put("maxPage", pager.getTotalPages());
			json.put("currPage", pager.getCurrentPage());
			json.put("totalRows", pager.getTotalRows());
			json.put(collName, pager.getPageData());
		}
	}
}
