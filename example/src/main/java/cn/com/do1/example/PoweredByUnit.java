/*
 * Filter unit named poweredBy with order 1. Each doFilter call sets the X-Dqdp-Unit response
 * header to poweredBy, replacing any earlier value of that header, and does nothing else.
 */
package cn.com.do1.example;

import cn.com.do1.common.annotation.reger.ProcesserUnit;
import cn.com.do1.common.framebase.dqdp.BaseProcessUnit;
import cn.com.do1.common.framebase.dqdp.IDqdpFilter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** A DqdpFilter unit: marks every response it has seen. */
@ProcesserUnit(name = "poweredBy", order = 1)
public class PoweredByUnit extends BaseProcessUnit implements IDqdpFilter {
    public void doFilter(HttpServletRequest request, HttpServletResponse response) {
        response.setHeader("X-Dqdp-Unit", "poweredBy");
    }
}
