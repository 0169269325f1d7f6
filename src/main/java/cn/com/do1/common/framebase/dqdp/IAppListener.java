/*
 * Joins the servlet context, session and session-attribute listener interfaces into one type, so
 * an implementation registered with the container gets startup and shutdown, session creation and
 * destruction, and attribute add, remove and replace callbacks. The redeclared methods keep their
 * inherited contracts, and an implementing class must define all seven.
 */
package cn.com.do1.common.framebase.dqdp;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.http.HttpSessionAttributeListener;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

public interface IAppListener extends ServletContextListener, HttpSessionListener, HttpSessionAttributeListener
{

    @Override
    public abstract void contextInitialized(ServletContextEvent evt);

    @Override
    public abstract void contextDestroyed(ServletContextEvent evt);

    @Override
    public abstract void sessionCreated(HttpSessionEvent httpsessionevent);

    @Override
    public abstract void sessionDestroyed(HttpSessionEvent httpsessionevent);

    @Override
    public abstract void attributeAdded(HttpSessionBindingEvent httpsessionbindingevent);

    @Override
    public abstract void attributeRemoved(HttpSessionBindingEvent httpsessionbindingevent);

    @Override
    public abstract void attributeReplaced(HttpSessionBindingEvent httpsessionbindingevent);

}
