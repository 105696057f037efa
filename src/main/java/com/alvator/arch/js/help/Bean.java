package com.alvator.arch.js.help;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.alvator.util.ClassUtil;

/**
 * An object of a Java class in the help tree: its children are the class's public methods
 * (those of Object left out), each inserting "name(". The class is looked up when the children
 * are first asked for; an unknown class has none.
 */
public class Bean implements INode
{
    /**
     * A bean named after the simple name of the class.
     */
    public Bean(String className)
    {
        this(className.substring(className.lastIndexOf('.') + 1), className);
    }

    public Bean(String name, String className)
    {
        m_Name = name;
        m_ClassName = className;
    }

    public String getName()
    {
        return m_Name;
    }

    public String getClassName()
    {
        return m_ClassName;
    }

    public String getText()
    {
        return m_Name;
    }

    public synchronized List<INode> getChildren()
    {
        if (m_Children == null)
        {
            m_Children = new ArrayList<INode>();
            Class<?> cls = ClassUtil.getClassSilent(m_ClassName);
            if (cls != null)
            {
                Method[] methods = cls.getMethods();
                Arrays.sort(methods, new Comparator<Method>()
                {
                    public int compare(Method a, Method b)
                    {
                        return a.getName().compareTo(b.getName());
                    }
                });
                for (Method m : methods)
                {
                    if (m.getDeclaringClass() == Object.class || !Modifier.isPublic(m.getModifiers()))
                    {
                        continue;
                    }
                    m_Children.add(new BasicNode(signature(m), m.getName() + "("));
                }
            }
        }
        return Collections.unmodifiableList(m_Children);
    }

    public boolean isLeaf()
    {
        return false;
    }

    @Override
    public String toString()
    {
        return m_Name;
    }

    private static String signature(Method m)
    {
        StringBuilder sb = new StringBuilder(m.getName()).append('(');
        Class<?>[] params = m.getParameterTypes();
        for (int i = 0; i < params.length; i++)
        {
            if (i > 0)
            {
                sb.append(", ");
            }
            sb.append(params[i].getSimpleName());
        }
        sb.append(") : ").append(m.getReturnType().getSimpleName());
        return sb.toString();
    }

    private final String m_Name;
    private final String m_ClassName;
    private List<INode> m_Children;
}
