/*
 * Records which other states one state needs, ignoring the state itself and duplicates. It is
 * satisfied when every needed state appears in the given list.
 */
package com.alvator.perspective.state;

import java.util.ArrayList;
import java.util.List;

public class Dependency {
    
    public Dependency(IState state) {
        m_State = state;
    }

    public IState getState() {
        return m_State;
    }
    
    public void addDependent(IState state) {
        if (state == m_State) return;
        
        if(!m_Dependents.contains(state)) {
            m_Dependents.add(state);
        }
    }
    
    public boolean isSatisfied(List<IState> states) {
        // With no dependents, the loop does not run and the dependency counts as satisfied.
        for(IState dependent: m_Dependents) {
            if(!states.contains(dependent)) return false;
        }
        return true;
    }
    
    public boolean contains(IState state) {
        return m_Dependents.contains(state);
    }

    private IState m_State;
    private List<IState> m_Dependents = new ArrayList<IState>();
}
