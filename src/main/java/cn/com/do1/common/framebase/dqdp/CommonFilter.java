/*
 * Refuses HTTP TRACE requests, matching the method name without regard to case, and passes every
 * other request unchanged down the chain; OncePerRequestFilter runs it once per request.
 */
package cn.com.do1.common.framebase.dqdp;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.filter.OncePerRequestFilter;

/**
 * 通用filter,拒绝TRACE方式的请求
 */
public class CommonFilter extends OncePerRequestFilter
{

    /**
     * @see org.springframework.web.filter.OncePerRequestFilter#doFilterInternal(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse, javax.servlet.FilterChain)
     * 
     */
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain chain)
            throws ServletException, IOException
    {
        if ("TRACE".equalsIgnoreCase(request.getMethod()))
        {
            // An Error rather than an exception is thrown, so the chain is not continued and code
            // that catches only Exception will not handle it.
            throw new IllegalAccessError("错误的访问方式");
        }
        chain.doFilter(request, response);
    }
    


}
