package com.alvator.perspective.panel;

import com.alvator.perspective.model.Card;
import com.alvator.perspective.model.Panel;
import com.alvator.perspective.model.SplitPanel;
import com.alvator.perspective.model.ViewPanel;
import com.alvator.perspective.view.PerspectiveLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Panel Factory constructs PanelHolders for Panels and hooks the
 * PanelHolders to the Panels.
 */
public class PanelFactory {

	public PanelFactory(PerspectiveLayout tab) {
		m_PerspectiveTab = tab;
	}
	
	/** Ensure that the passed panel and all of its subpanels have 
     * panel holders defined for them. 
     * Does not update the display.
     */
	public void ensureHoldersDefined(Panel p) {
    	
    	// Subpanels are handled first, so each child has its holder before its parent's holder is
    	// built.
    	int count = p.getPanelCount();
    	for(int i=0; i<count; i++) {
    		ensureHoldersDefined(p.getPanel(i));
    	}
    	
    	// A panel that already has a holder keeps it. CardHolder is itself a SplitPanelHolder, so
    	// the Card test has to come before the SplitPanel test.
    	if(p.getHolder() == null) {
    		// dynamic binding
    		if(p instanceof Card) {
    			CardHolder holder = new CardHolder(m_PerspectiveTab, (Card) p);
    			p.setHolder(holder);

    		} else if(p instanceof SplitPanel) {
    			SplitPanelHolder holder = new SplitPanelHolder(m_PerspectiveTab, (SplitPanel) p);
    			p.setHolder(holder);

    		} else if(p instanceof ViewPanel) {
    			ViewPanelHolder holder = new ViewPanelHolder(m_PerspectiveTab, (ViewPanel) p);
    			// View holders are keyed by name; a second holder with the same name replaces the
    			// first in this map.
    			m_ViewPanelHolders.put(holder.getName(), holder);

    		}
    	}
    }
    
    /**
     * This is the map's live value view, so later additions show up in it.
     */
    public Collection<ViewPanelHolder> getViewPanelHolders() {
    	return m_ViewPanelHolders.values();
    }
    
    public ViewPanelHolder getViewPanelHolder(String name) {
    	return m_ViewPanelHolders.get(name);
    }
    
    /**
     * Three passes run in order: content, then selection, then refresh. Each pass completes for
     * every view before the next one starts.
     */
    public void initViews() {
    	
    	// init content first since that impacts how we parse the
    	// sources and selections
    	List<ViewPanelHolder> holders = new ArrayList<ViewPanelHolder>();
    	// Copied into a list because the map's values cannot be sorted.
    	holders.addAll(m_ViewPanelHolders.values());
    	for(ViewPanelHolder ph : holders) {
    		ph.initContent();
    	}
    	
    	
    	// sort views based on their selection dependencies. This
    	// way when a view is initialized, it knows that its 
    	// selection sources have already been initialized
    	Collections.sort(holders, new SortDependencies());
    	for(ViewPanelHolder ph : holders) {
    		ph.initSelection();
    	}
    	
    	for(ViewPanelHolder ph : holders) {
    		ph.refresh();
    	}
    }
    
    private PerspectiveLayout m_PerspectiveTab;
    private Map<String, ViewPanelHolder> m_ViewPanelHolders = new HashMap<String, ViewPanelHolder>();
}
