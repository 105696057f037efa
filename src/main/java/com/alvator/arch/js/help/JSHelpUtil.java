package com.alvator.arch.js.help;

import java.lang.reflect.Method;

import org.apache.log4j.Logger;

import com.alvator.util.ClassUtil;

/**
 * Builds parts of the script help tree.
 */
public final class JSHelpUtil
{
    private static final Logger m_Log = Logger.getLogger(JSHelpUtil.class);

    private JSHelpUtil()
    {
    }

    /**
     * Adds a bean for every class of a model package to the category. The package's classes are
     * those its BeanMap class ("package.BeanMap") lists with its static beanNames() method; a
     * package without one adds nothing.
     */
    public static void buildPackage(Category category, String packageName)
    {
        Class<?> map = ClassUtil.getClassSilent(packageName + ".BeanMap");
        if (map == null)
        {
            return;
        }
        try
        {
            Method m = map.getMethod("beanNames");
            Object names = m.invoke(null);
            if (names instanceof String[])
            {
                for (String cls : (String[]) names)
                {
                    category.add(new Bean(cls));
                }
            }
        }
        catch (Exception ex)
        {
            m_Log.warn("Cannot list the beans of " + packageName + ": " + ex);
        }
    }
}
