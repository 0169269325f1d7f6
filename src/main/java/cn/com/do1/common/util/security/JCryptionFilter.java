/*
 * Intercepts requests that carry an encrypted "jCryption" parameter, decrypts it with the 32 bytes
 * stored in the session under "key", and forwards the request to the same servlet path with the
 * decrypted text as its query string. Requests without the parameter go down the filter chain
 * unchanged. The session key is set by JCryptionServlet's handshake, so that exchange must finish
 * in the same session before any encrypted request arrives.
 */
package cn.com.do1.common.util.security;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 解密过滤器
 */
public class JCryptionFilter implements Filter {
    private static final Logger logger = LoggerFactory.getLogger(JCryptionFilter.class);

    @Override
    public void doFilter(ServletRequest req, ServletResponse resp, FilterChain chain) throws ServletException, IOException {
        HttpServletRequest request = (HttpServletRequest) req;
        HttpServletResponse response = (HttpServletResponse) resp;
        String jCryption = request.getParameter("jCryption");
        if (jCryption != null) {
            // The first 16 bytes of the session key become the key and bytes 16 to 31 the IV, so
            // the attribute must hold at least 32 bytes.
            byte[] keyBs = (byte[]) request.getSession().getAttribute("key");
            byte[] key = new byte[16];
            byte[] iv = new byte[16];
            System.arraycopy(keyBs, 0, key, 0, key.length);
            System.arraycopy(keyBs, 16, iv, 0, iv.length);
            try {
                byte[] qsb = AESCryptUtil.decrypt(AESCryptUtil.decryptBASE64(jCryption), key, false, iv);
                // The decrypted bytes are turned into text with the platform default charset and
                // used as the query string, so parameters inside the encrypted payload reach the
                // target as ordinary request parameters.
                request.getRequestDispatcher(request.getServletPath() + "?" + new String(qsb)).forward(request, response);
            } catch (Exception e) {
                logger.error("解密出错", e);
                // Any decoding, decryption or forwarding failure is logged and rethrown, so the
                // request is not passed on.
                throw new ServletException(e);
            }
        } else {
            chain.doFilter(req, resp);
        }
    }

    @Override
    public void init(FilterConfig config) throws ServletException {
    }

    @Override
    public void destroy() {
    }
}
