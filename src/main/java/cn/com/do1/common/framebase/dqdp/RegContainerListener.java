/*
 * Runs two classpath scans over the same packages at startup: one for @RegContainer classes, then
 * one for concrete classes assignable to any container's declared type. Each container is
 * instantiated once and offered only the units of its own type, so a class that implements two
 * declared interfaces reaches both containers. Any failure, a bad cast included, leaves
 * contextInitialized as an IllegalStateException, and contextDestroyed does nothing.
 */
package cn.com.do1.common.framebase.dqdp;

import cn.com.do1.common.annotation.reger.ProcesserUnit;
import cn.com.do1.common.annotation.reger.RegContainer;
import cn.com.do1.common.util.AssertUtil;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.core.type.filter.AnnotationTypeFilter;
import org.springframework.core.type.filter.AssignableTypeFilter;
import org.springframework.core.type.filter.TypeFilter;
import org.springframework.util.ClassUtils;
import org.springframework.util.StringUtils;

/**
 * 注册监听器: 在 context-param regScanPackages 所列的包中找出每个 @RegContainer 容器,
 * 以及实现其接口的每个具体类, 以 @ProcesserUnit(name) (无则类名) 调用容器的 reg.
 */
public class RegContainerListener implements ServletContextListener
{
    private static final Logger log = LoggerFactory.getLogger(RegContainerListener.class);

    public static final String SCAN_PACKAGES = "regScanPackages";

    @Override
    public void contextInitialized(ServletContextEvent event)
    {
        // Splits on commas, semicolons and whitespace, trimming tokens and dropping empty ones, so
        // "cn.com.do1, a.b" yields two packages.
        String[] packages = StringUtils.tokenizeToStringArray(event.getServletContext().getInitParameter(SCAN_PACKAGES), ",; \t\n");
        try
        {
            List<Class<?>> containers = find(packages, new AnnotationTypeFilter(RegContainer.class));
            List<TypeFilter> unitFilters = new ArrayList<TypeFilter>();
            for (Class<?> containerClz : containers)
            {
                // One assignable-type filter per container, so the unit scan collects every
                // container's units in one pass.
                unitFilters.add(new AssignableTypeFilter(containerClz.getAnnotation(RegContainer.class).value()));
            }
            List<Class<?>> units = find(packages, unitFilters.toArray(new TypeFilter[unitFilters.size()]));
            for (Class<?> containerClz : containers)
            {
                // Needs a public no-argument constructor; a class that is not an IRegeContainer
                // fails this cast and lands in the catch below.
                IRegeContainer container = (IRegeContainer) containerClz.newInstance();
                Class<?> unitType = containerClz.getAnnotation(RegContainer.class).value();
                for (Class<?> unitClz : units)
                {
                    // units mixes the types of all containers, so each container skips the classes
                    // not assignable to its own type.
                    if (!unitType.isAssignableFrom(unitClz))
                    {
                        continue;
                    }
                    ProcesserUnit unit = unitClz.getAnnotation(ProcesserUnit.class);
                    // A missing annotation, or the default empty name, falls back to the fully
                    // qualified class name; WeekdayDict would register as weekday and
                    // PoweredByUnit as poweredBy.
                    String name = unit == null || AssertUtil.isEmpty(unit.name()) ? unitClz.getName() : unit.name();
                    log.info("{} reg {} as {}", containerClz.getName(), unitClz.getName(), name);
                    container.reg(name, unitClz);
                }
            }
        }
        catch (Exception e)
        {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    @Override
    public void contextDestroyed(ServletContextEvent event)
    {
    }

    /** The concrete classes in the packages that match any of the filters, each scanned once. */
    private static List<Class<?>> find(String[] packages, TypeFilter... filters) throws ClassNotFoundException
    {
        // false turns off the default component filters, so when no container exists the unit scan
        // has no filters and finds nothing.
        ClassPathScanningCandidateComponentProvider scanner = new ClassPathScanningCandidateComponentProvider(false);
        for (TypeFilter filter : filters)
        {
            scanner.addIncludeFilter(filter);
        }
        List<Class<?>> classes = new ArrayList<Class<?>>();
        // A class lying under two listed packages, such as a and a.b, is added once for each
        // package.
        for (String pkg : packages)
        {
            for (BeanDefinition bd : scanner.findCandidateComponents(pkg))
            {
                classes.add(ClassUtils.forName(bd.getBeanClassName(), Thread.currentThread().getContextClassLoader()));
            }
        }
        return classes;
    }
}
