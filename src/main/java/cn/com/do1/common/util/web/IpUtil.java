package cn.com.do1.common.util.web;

import cn.com.do1.common.framebase.dqdp.IConfigMgr;

import javax.servlet.http.HttpServletRequest;

public class IpUtil {

	/**
	 * The requester's address: the first address of X-Forwarded-For when the header is present,
	 * else the remote address. cfgMgr may be null.
	 */
	public static String getRequesterIp(HttpServletRequest request, IConfigMgr cfgMgr) {
		String forwarded = request.getHeader("X-Forwarded-For");
		if (forwarded != null) {
			// For "c, p1, p2" the first entry c is taken. A blank first entry falls back to the
			// remote address.
			String first = forwarded.split(",")[0].trim();
			if (first.length() > 0)
				return first;
		}
		return request.getRemoteAddr();
	}
}
