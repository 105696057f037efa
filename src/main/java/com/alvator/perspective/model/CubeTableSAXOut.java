/*
 * Writes a CubeTable bean as one SAX element. output casts the bean and gathers its settings into
 * an AttributesImpl through buildAttributes. It then opens the element and writes single nested
 * objects through outputChild, then repeated ones through outputChildren, before closing it. Every
 * hook runs its superclass version first, so inherited nested content comes before the cube's own,
 * while inherited attributes are appended after the cube's.
 */
package com.alvator.perspective.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class CubeTableSAXOut extends ContentSAXOut {

public CubeTableSAXOut() {
  super();
}

public String getTagName() {
  return "cube";
}



//
// Output Methods
//
public void output(ISAXOut outputter, IBean b) {
  // The cast throws ClassCastException for any bean that is not a CubeTable, and the element name
  // comes from the bean rather than from this writer's getTagName.
  CubeTable bean = (CubeTable)b;
  AttributesImpl attrs = new AttributesImpl();
  buildAttributes(bean, attrs);
  outputter.startElement(b.getTagName(), attrs);
  outputChild(outputter, bean);
  outputChildren(outputter, bean);
  outputter.endElement(b.getTagName());
}

/**
 * Same sequence as the one-argument form, except that the caller chooses the element name.
 */
public void output(ISAXOut outputter, IBean b, String tag) {
  CubeTable bean = (CubeTable)b;
  AttributesImpl attrs = new AttributesImpl();
  buildAttributes(bean, attrs);
  outputter.startElement(tag, attrs);
  outputChild(outputter, bean);
  outputChildren(outputter, bean);
  outputter.endElement(tag);
}


/**
 * Boolean flags are always written as Yes or No, so collapse-rows true gives collapse-rows="Yes".
 * String settings are written only when non-null, so a missing title is left out rather than
 * written empty. Each attribute has an empty namespace URI, with the local and qualified names
 * equal.
 */
public void buildAttributes(CubeTable bean, AttributesImpl attrs) {
  String name;

  name = "collapse-rows";
  attrs.addAttribute("", name, name, "CDATA", bean.isCollapseRows()?"Yes":"No");
  
  name = "collapse-columns";
  attrs.addAttribute("", name, name, "CDATA", bean.isCollapseColumns()?"Yes":"No");
  
  name = "keep-row-totals";
  attrs.addAttribute("", name, name, "CDATA", bean.isKeepRowTotals()?"Yes":"No");
  
  name = "keep-column-totals";
  attrs.addAttribute("", name, name, "CDATA", bean.isKeepColumnTotals()?"Yes":"No");
  
  {
    String value = bean.getColumnTotalsTitle();
    if (value != null) {
      name = "column-totals-title";
      attrs.addAttribute("", name, name, "CDATA", value);
    }
  }
  
  {
    String value = bean.getRowTotalsTitle();
    if (value != null) {
      name = "row-totals-title";
      attrs.addAttribute("", name, name, "CDATA", value);
    }    
  }
  
  name = "show-column-totals-after-details";
  attrs.addAttribute("", name, name, "CDATA", bean.isShowColumnTotalsAfterDetails()?"Yes":"No");
  
  name = "show-row-totals-after-details";
  attrs.addAttribute("", name, name, "CDATA", bean.isShowRowTotalsAfterDetails()?"Yes":"No");
  
  name = "show-row-parents";
  attrs.addAttribute("", name, name, "CDATA", bean.isShowRowParents()?"Yes":"No");

  name = "show-column-parents";
  attrs.addAttribute("", name, name, "CDATA", bean.isShowColumnParents()?"Yes":"No");
  
  {
    String value = bean.getRowTitle();
    if (value != null) {
      name = "row-title";
      attrs.addAttribute("", name, name, "CDATA", value);
    }
  }
  
  {
    String value = bean.getColumnTitle();
    if (value != null) {
      name = "column-title";
      attrs.addAttribute("", name, name, "CDATA", value);
    }    
  }
  
  name = "single-select";
  attrs.addAttribute("", name, name, "CDATA", bean.isSingleSelect()?"Yes":"No");

  {
    String value = bean.getColHeaderBackground2();
    if (value != null) {
      name = "colheader-back2";
      attrs.addAttribute("", name, name, "CDATA", value);
    }    
  }

  {
    String value = bean.getRowHeaderBackground2();
    if (value != null) {
      name = "rowheader-back2";
      attrs.addAttribute("", name, name, "CDATA", value);
    }    
  }

  {
    String value = bean.getMeasureBackground();
    if (value != null) {
      name = "measure-background";
      attrs.addAttribute("", name, name, "CDATA", value);
    }    
  }
  
  // Inherited attributes are added last, so they follow the cube's own in the attribute list.
  super.buildAttributes(bean, attrs);
}

public void outputChild(ISAXOut outputter, CubeTable bean) {
  super.outputChild(outputter, bean);
  // A fixed element name is passed for each nested bean, and this call order is the order the
  // children appear in the output.
  outputter.output(bean.getDataFont(), "font");
  outputter.output(bean.getColFont(), "col-header-font");
  outputter.output(bean.getRowFont(), "row-header-font");
  outputter.output(bean.getColumn(), "column");
  outputter.output(bean.getRow(), "row");
}

public void outputChildren(ISAXOut outputter, CubeTable bean) {
  super.outputChildren(outputter, bean);
  // Hierarchies, then measures, follow everything written by the superclass and by outputChild.
  outputter.output(bean.getHierarchyIterator());
  outputter.output(bean.getMeasureIterator());
}


};
