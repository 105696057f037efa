/*
 * Central lookup from a model element's tag name to the ComponentDefinition that supplies its
 * wizard, icon, property tabs and renderer. Every query calls getTagName on the element and asks
 * the matching definition. An unregistered tag yields null or false, or adds no tabs. The static
 * block registers the built-in definitions once, when the class is initialized, each under its own
 * getName().
 */
package com.alvator.erd.reportdesigner.component;

import com.alvator.erd.reportdesigner.UiRenderer;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.ui.ITabComponent;
import com.alvator.ui.wizard.IWizard;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;

public class ComponentRegistry {
    public static IWizard getWizard(RawModelElement bean, boolean readOnly) {
        String tag = bean.getTagName();
        ComponentDefinition def = m_Definitions.get(tag);
        // A missing definition gives null, so callers have to cope with having no wizard.
        if (def != null) {
            return def.getWizard(bean, readOnly);
        }
        return null;
    }

    public static boolean hasProperties(RawModelElement bean) {
        String tag = bean.getTagName();
        ComponentDefinition def = m_Definitions.get(tag);
        if (def != null) {
            return def.hasProperties();
        }
        return false;
    }

    public static boolean hasEditableWizard(RawModelElement bean) {
        String tag = bean.getTagName();
        ComponentDefinition def = m_Definitions.get(tag);
        if (def != null) {
            return def.hasEditableWizard();
        }
        return false;
    }

    public static void addTabs(RawModelElement bean, List<ITabComponent> tabs) {
        String tag = bean.getTagName();
        ComponentDefinition def = m_Definitions.get(tag);
        if (def != null) {
            def.addTabs(bean, tabs);
        }
    }

    public static Icon getIcon(RawModelElement bean){
        ComponentDefinition def = m_Definitions.get(bean.getTagName());
        if (def != null) {
            return def.getIcon(bean);
        }
        return null;
    }

    public static UiRenderer getRenderer(RawModelElement bean){
        String tag = bean.getTagName();
        ComponentDefinition def = m_Definitions.get(tag);
        if (def != null) {
            return def.getRenderer();
        }
        return null;
    }

    /**
     * The key is the definition's own name, so that name must equal the tag name elements report,
     * or lookups will not find it.
     */
    public static void register(ComponentDefinition def) {
        register(def.getName(), def);
    }

    public static void register(String name, ComponentDefinition def) {
        // A second registration under the same name replaces the earlier definition.
        m_Definitions.put(name, def);
    }

    /**
     * Declared before the static block so the map exists when that block runs; static initializers
     * run in textual order.
     */
    private static Map<String, ComponentDefinition> m_Definitions = new HashMap<String, ComponentDefinition>();


    static {
        register(new BarcodeDefinition());
        register(new CallbackDefinition());
        register(new ChartDefinition());
        register(new CheckBoxDefinition());
        register(new CubeTableDefinition());
        register(new CubeMeasureDefinition());
        register(new CubeHeaderDefinition.Row());
        register(new CubeHeaderDefinition.Column());
        register(new FieldDefinition());
        register(new GridDefinition());
        register(new ImageDefinition());
        register(new LineDefinition());
        register(new MapDefinition());
        register(new CompositeChartDefinition());
        register(new PageBreakDefinition());
        register(new RectangleDefinition());
        register(new RTFDefinition());
        register(new SubReportDefinition());
        register(new SVGDefinition());
        register(new TableDefinition());

        // Definitions for the detail, group and section headers and footers go into the same map,
        // keyed by name.
        register(new DetailDefinition());
        register(new GroupHeaderDefinition());
        register(new GroupFooterDefinition());
        register(new SectionHeaderDefinition());
        register(new SectionFooterDefinition());
    }
}
