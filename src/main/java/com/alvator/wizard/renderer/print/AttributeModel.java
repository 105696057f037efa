/*
 * Keeps a sorted list of print attributes for a Swing list, filled first from a RenderDetails
 * parameter map. Adding keeps the list in order. Each add, remove or change fires a list event for
 * just the one affected index, so views update without a full refresh.
 */
package com.alvator.wizard.renderer.print;

import com.alvator.report2.print.PrintAttribute;
import com.alvator.report2.raw.model.Parameter;
import com.alvator.report2.raw.model.RenderDetails;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractListModel;

public class AttributeModel extends AbstractListModel {

  /**
   * Parameters that PrintAttribute.create maps to null are skipped, and a null rd leaves the model
   * empty.
   */
  public AttributeModel(RenderDetails rd) {
    if (rd != null) {
      Iterator it = rd.getParameterMap().values().iterator();
      while (it.hasNext()) {
        Parameter p = (Parameter) it.next();
        PrintAttribute attr;
        if ((attr = PrintAttribute.create(p.getKey(), p.getValue())) != null) {
          addAttribute(attr);
        }
      }
    }
  }

  public int getSize() {
    return m_Attributes.size();
  }

  public Object getElementAt(int idx) {
    return m_Attributes.get(idx);
  }

  public void addAttribute(PrintAttribute attr) {
    assert attr != null : "PrintAttribute is null";
    m_Attributes.add(attr);
    // Because the list is sorted after every add, the event index comes from indexOf after the
    // sort: adding B to [A, C] gives [A, B, C] and fires an interval of 1 to 1.
    Collections.sort(m_Attributes);
    int idx = m_Attributes.indexOf(attr);
    fireIntervalAdded(this, idx, idx);
  }

  public void removeAttribute(PrintAttribute attr) {
    int idx = m_Attributes.indexOf(attr);
    if (idx >= 0) {
      m_Attributes.remove(idx);
      fireIntervalRemoved(this, idx, idx);
    }
  }

  public void attributeChanged(PrintAttribute attr) {
    int idx = m_Attributes.indexOf(attr);
    if (idx >= 0) {
      fireContentsChanged(this, idx, idx);
    }
  }

  public boolean containsKey(String name) {
    Iterator it = m_Attributes.iterator();
    while (it.hasNext()) {
      PrintAttribute attr = (PrintAttribute) it.next();
      if (attr.getName().equals(name)) {
        return true;
      }
    }
    return false;
  }

  private List<PrintAttribute> m_Attributes = new ArrayList<>();

}
