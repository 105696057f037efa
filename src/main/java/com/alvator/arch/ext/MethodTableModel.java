package com.alvator.arch.ext;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import org.apache.log4j.Logger;

import com.alvator.arch.Elixir;
import com.alvator.arch.IExt;

/**
 * The public static methods of an extension class, as scripts can call them: column 0 is the
 * signature ("name(int, String)"), column 1 the return type. An unknown class has no rows.
 */
public class MethodTableModel extends AbstractTableModel
{
    private static final long serialVersionUID = 1L;
    private static final Logger m_Log = Logger.getLogger(MethodTableModel.class);

    private static final String[] COLUMNS = {"Method", "Returns"};

    public MethodTableModel(String className)
    {
        if (className == null)
        {
            return;
        }
        Class<?> cls = load(className);
        if (cls == null)
        {
            return;
        }
        for (Method m : cls.getDeclaredMethods())
        {
            int mod = m.getModifiers();
            if (Modifier.isPublic(mod) && Modifier.isStatic(mod))
            {
                m_Methods.add(m);
            }
        }
        Collections.sort(m_Methods, new Comparator<Method>()
        {
            public int compare(Method a, Method b)
            {
                return signature(a).compareTo(signature(b));
            }
        });
    }

    public int getRowCount()
    {
        return m_Methods.size();
    }

    public int getColumnCount()
    {
        return COLUMNS.length;
    }

    @Override
    public String getColumnName(int col)
    {
        return COLUMNS[col];
    }

    public Object getValueAt(int row, int col)
    {
        Method m = m_Methods.get(row);
        return col == 0 ? signature(m) : m.getReturnType().getSimpleName();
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
        return sb.append(')').toString();
    }

    private static Class<?> load(String className)
    {
        ClassLoader cl = null;
        IExt ext = Elixir.isRegistered(IExt.class) ? Elixir.get(IExt.class) : null;
        if (ext instanceof LocalExt)
        {
            cl = ((LocalExt) ext).getClassLoader();
        }
        if (cl == null)
        {
            cl = LocalExt.newLoader(Elixir.getExtDir());
        }
        try
        {
            return Class.forName(className, false, cl);
        }
        catch (ClassNotFoundException ex)
        {
            m_Log.warn("Extension class not found: " + className);
        }
        catch (LinkageError ex)
        {
            m_Log.warn("Extension class cannot be loaded: " + className + ": " + ex);
        }
        return null;
    }

    private final List<Method> m_Methods = new ArrayList<Method>();
}
