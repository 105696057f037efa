/*
 * Creates report model elements of the class given at construction and opens their editors, which
 * are either a registered wizard or a tabbed property dialog. createBean builds the element by
 * reflection and attaches it to its parent and style. createShapeFor then lets the user fill the
 * element in through showWizard, and builds a shape only when that returns true.
 * showPropertyDialog prefers an editable wizard and otherwise falls back to tabs gathered from
 * ComponentRegistry. On either path it marks the current report dirty when the user finishes.
 */
package com.alvator.erd.reportdesigner.tool;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.arch.IViewModel;
import com.alvator.erd.reportdesigner.ReportTab;
import com.alvator.erd.reportdesigner.chunk.ChunkPanel;
import com.alvator.erd.reportdesigner.chunk.UiFactory;
import com.alvator.erd.reportdesigner.component.ComponentRegistry;
import com.alvator.erd.reportdesigner.shape.UiModelElementShape;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.IRawElementHolder;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.ui.ITabComponent;
import com.alvator.ui.property.IApplyRepainter;
import com.alvator.ui.property.PropertyDialog;
import com.alvator.ui.wizard.ISelectablePropertyWizard;
import com.alvator.ui.wizard.IWizard;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class UiElementBeanFactory implements IBeanFactory {

    public UiElementBeanFactory(Class<? extends RawModelElement> cls) {
        m_Class = cls;
    }

    public RawModelElement createBean(ChunkPanel cp,IRawElementHolder parent,String style) {
    	try {
    		// The class needs a public no-argument constructor. Any failure, including a failed
    		// cast, is logged and turned into null, so callers must check the result.
    		RawModelElement bean = (RawModelElement) m_Class.newInstance();
    		bean.setParent(parent);
    		bean.setStyleName(style);
    		return bean;
    	} catch (Exception ex) {
    		m_Log.error("Can't create a " + m_Class.getName());
    		return null;
    	}
    }

    public UiModelElementShape createShapeFor(RawModelElement bean) {
    	// The wizard opens editable. When no wizard is registered, showWizard returns true, so the
    	// shape is built at once.
    	if (showWizard(bean,false)) {
    		return UiFactory.current().buildShape(bean);
    	}
    	return null;
    }

    public static boolean showWizard(RawModelElement bean,boolean readOnly) {
    	return showWizard(bean,null,readOnly);
    }
    
    public static boolean showWizard(RawModelElement bean,String property,boolean readOnly) {
    	ElixirFrame frame = Elixir.get(ElixirFrame.class);
        // The wait cursor covers only the registry lookup and is reset before any wizard opens.
        frame.setWaitCursor();
        IWizard wizard = ComponentRegistry.getWizard(bean,readOnly);
        frame.setArrowCursor();
        if(wizard!=null) {
        	if(property!=null && wizard instanceof ISelectablePropertyWizard) {
        		((ISelectablePropertyWizard) wizard).selectProperty(property);
        	}
        	frame.showWizard(wizard);
        	return wizard.isFinished();
        }
        // With no wizard there is nothing for the user to confirm, so this counts as finished.
        return true;
    }
    
    public static boolean showPropertyDialog(RawModelElement bean,boolean readOnly) {
    	return showPropertyDialog(bean,null,readOnly);
    }
    
    public static boolean showPropertyDialog(RawModelElement bean,String property,boolean readOnly) {
        IViewModel model = Elixir.get(IViewModel.class);
        // The cast assumes the current view is a ReportTab; any other view throws
        // ClassCastException before either editor opens.
        ReportTab tab = (ReportTab) model.getCurrentView();

    	if(ComponentRegistry.hasEditableWizard(bean)) {
    		boolean finished = showWizard(bean,property,readOnly);
    		if(finished) {
    			tab.getReport().setDirty(true);
    		}
    		return finished;
    	}

        List<ITabComponent> tabs = new ArrayList<ITabComponent>();
        ComponentRegistry.addTabs(bean,tabs);
        // With no tabs nothing is shown and false is returned, unlike showWizard, which returns
        // true when it has no wizard.
        if(tabs.size()>0) {
            ElixirFrame frame = Elixir.get(ElixirFrame.class);
            // The frame is cast to IApplyRepainter, so the ElixirFrame in use must implement it.
            PropertyDialog dlg = new PropertyDialog(frame.getFrame(),readOnly,I18N.ERD.getString("PropertyDialog.title"),(IApplyRepainter) frame); 
            for(ITabComponent t : tabs) {
            	dlg.addTab(t);
            }

        	if(property!=null)
        		dlg.selectProperty(property);
        	
        	dlg.pack();
        	Dimension dim = dlg.getSize();
        	// The width is fixed at 500, and the packed height is clamped to 400..600. For
        	// example, a packed height of 350 becomes 400, and 700 becomes 600.
        	dim.width = 500;
        	dim.height = Math.max(400, dim.height);
        	dim.height = Math.min(600, dim.height);
        	dlg.setSize(dim);
            dlg.setLocationRelativeTo(frame.getFrame());
            frame.showModal(dlg);
            boolean finished = dlg.isFinished();
            if(finished) {
            	tab.getReport().setDirty(true);
            }
            return finished;
        }
        return false;
    }
    private Class<? extends RawModelElement> m_Class;
    private static Logger m_Log = Logger.getLogger(UiElementBeanFactory.class);
}
