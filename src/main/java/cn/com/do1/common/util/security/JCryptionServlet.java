/*
 * Runs a two-step key exchange, with GET handled the same as POST. A "getPublicKey" request
 * creates an RSA key pair, keeps the private key in the session as "rsa_pk" and returns the public
 * key as JSON. A later "handshake" request sends a Base64, RSA-encrypted "key"; it is decrypted
 * with that session private key and stored as session "key" for JCryptionFilter. The reply is a
 * challenge: the key encrypted under its own first 16 bytes as key and next 16 as IV, in Base64. A
 * request with neither parameter gets an empty body.
 */
package cn.com.do1.common.util.security;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JCryptionServlet extends HttpServlet {
    private static final Logger logger = LoggerFactory.getLogger(JCryptionServlet.class);

    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        PrintWriter pw = response.getWriter();
        HttpSession session = request.getSession();
        // These headers stop clients and proxies from caching the per-session key responses.
        response.setHeader("Pragma", "No-cache");
        response.setHeader("Cache-Control", "no-cache");
        response.setDateHeader("Expires", 0);
        response.setContentType("text/html; charset=UTF-8");
        if (request.getParameter("getPublicKey") != null) {
            try {
                Map<String, Object> keyMap = RSACryptUtil.initKey();
                String publicKey = RSACryptUtil.getPublicKey(keyMap);
                String privateKey = RSACryptUtil.getPrivateKey(keyMap);
                session.setAttribute("rsa_pk", privateKey);
                // CRLF pairs are removed so the Base64 text stays a single JSON string value.
                pw.print("{\"publickey\":\"" + publicKey.replaceAll("\r\n", "") + "\"}");
            } catch (Exception e) {
                logger.error("getPublicKey出错", e);
                throw new ServletException(e);
            }
        } else if (request.getParameter("handshake") != null) {
            try {
                byte[] keyBs = RSACryptUtil.decryptBASE64(request.getParameter("key"));
                // This is null unless getPublicKey was called earlier in the same session.
                String rsaPk = (String) session.getAttribute("rsa_pk");
                keyBs = RSACryptUtil.decryptByPrivateKey(keyBs, rsaPk);
                // The whole decrypted array is stored, because JCryptionFilter later splits it
                // into key and IV itself.
                session.setAttribute("key", keyBs);
                byte[] key = new byte[16];
                byte[] iv = new byte[16];
                System.arraycopy(keyBs, 0, key, 0, key.length);
                System.arraycopy(keyBs, 16, iv, 0, iv.length);
                pw.print("{\"challenge\":\"" + AESCryptUtil.encryptBASE64(AESCryptUtil.encrypt(keyBs, key, false, iv)).replaceAll("\r\n", "") + "\"}");
            } catch (Exception e) {
                logger.error("handshake出错", e);
                throw new ServletException(e);
            }
        }
    }

    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        // GET requests run the same key exchange as POST.
        doPost(request, response);
    }
}
