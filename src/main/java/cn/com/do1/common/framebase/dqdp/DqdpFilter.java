/*
 * Runs a sorted list of registered IDqdpFilter units on each request before the rest of the
 * servlet chain. reg, from the IRegeContainer interface, instantiates each unit, adds it to a
 * static list and re-sorts that list. doFilterInternal makes sure a session exists, then runs the
 * units in order. A BaseException or any other Exception from a unit ends the request with an
 * error status, and the chain continues only when every unit returns normally.
 */
package cn.com.do1.common.framebase.dqdp;

import cn.com.do1.common.annotation.reger.ProcesserUnit;
import cn.com.do1.common.annotation.reger.RegContainer;
import cn.com.do1.common.exception.BaseException;
import cn.com.do1.common.util.reflation.ConvertUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.filter.OncePerRequestFilter;

@RegContainer(IDqdpFilter.class)
public class DqdpFilter extends OncePerRequestFilter implements IRegeContainer
{


    /**
     * Static, so every DqdpFilter instance shares the same units; Collections.sort needs
     * IDqdpFilter to have a natural order.
     */
    private static List<IDqdpFilter> filterList = new ArrayList<IDqdpFilter>();

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain filterChain) throws ServletException, IOException
    {
        logger.debug(String.format("reqeust:%s;sid from cookie:%b,sid from url:%b", request.getRequestURI(), request.isRequestedSessionIdFromCookie(), request.isRequestedSessionIdFromURL()));
        // Creates the session if the request has none, before any unit runs.
        request.getSession(true);
        try
        {
            // A unit that throws stops the units after it from running.
            for (IDqdpFilter filter : filterList)
            {
                filter.doFilter(request, response);
            }
        }
        catch (BaseException e)
        {
            logger.error(e.getMessage(), e);
            // Treats the exception's code string as the HTTP status sent back when it is one;
            // any other code, such as a nine-digit framework code, sends 500.
            int status = ConvertUtil.getInt(e.getErrCode());
            // For example, an AccessDeniedException built with code 403 sends 403, while one
            // carrying ERR_ACCESS_DENIED sends 500.
            response.sendError(status >= 100 && status < 600 ? status : HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e.getMessage());
            // The refused request goes no further down the chain.
            return;
        }
        catch (Exception e)
        {
            logger.error(e.getMessage(), e);
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e.getMessage());
            return;
        }
        filterChain.doFilter(request, response);
    }

    @Override
    public void reg(String name, Class regClz) throws IllegalAccessException, InstantiationException
    {
        // regClz needs an accessible no-argument constructor and a @ProcesserUnit annotation,
        // whose order is read for the log line.
        IDqdpFilter filter = (IDqdpFilter) regClz.newInstance();
        logger.info(String.format("DqdpFilter增加了一个处理单元:%s,其优先级别为%s", regClz.getName(),
                ((ProcesserUnit) regClz.getAnnotation(ProcesserUnit.class)).order()));
        filterList.add(filter);
        // The list is re-sorted after every addition; units that compare equal keep their
        // registration order because the sort is stable.
        Collections.sort(filterList);
    }
}
