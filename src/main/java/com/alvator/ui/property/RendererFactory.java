package com.alvator.ui.property;

import com.alvator.property.PropertyNode;
import com.alvator.property.PropertyType;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * The registry of IPropertyRenderer classes by property type (matched by type id). A
 * PropertyTable asks it for a new renderer for each row whose type has one.
 */
public class RendererFactory
{
    private RendererFactory()
    {
    }

    /**
     * Registers the renderer class (which needs a no-argument constructor) for the type, replacing
     * an earlier one.
     */
    public static synchronized void addRenderer(PropertyType type,
                                                Class<? extends IPropertyRenderer> renderer)
    {
        s_Renderers.put(Integer.valueOf(type.getTypeId()), renderer);
    }

    /**
     * A new renderer for the node's type, initialised with the editor and node; null when none is
     * registered or it cannot be built.
     */
    public static IPropertyRenderer getRenderer(PropertyTableEditor editor, PropertyNode node)
    {
        Class<? extends IPropertyRenderer> cls;
        synchronized (RendererFactory.class) {
            cls = s_Renderers.get(Integer.valueOf(node.getType().getTypeId()));
        }
        if (cls == null) {
            return null;
        }
        try {
            IPropertyRenderer ret = cls.getDeclaredConstructor().newInstance();
            ret.init(editor, node);
            return ret;
        } catch (Exception ex) {
            m_Log.error("Can't create the renderer " + cls.getName() + " for "
                        + node.getName() + ": " + ex, ex);
            return null;
        }
    }

    private static final Map<Integer, Class<? extends IPropertyRenderer>> s_Renderers =
        new HashMap<Integer, Class<? extends IPropertyRenderer>>();

    private static final Logger m_Log = Logger.getLogger(RendererFactory.class);
}
