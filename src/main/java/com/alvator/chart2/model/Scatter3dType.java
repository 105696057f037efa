/*
 * Model bean for a scatter-3d chart type, extending ChartType. It adds five optional owned parts
 * (key, X, Y and Z control sources and a Category3dUi) and two ordering flags. The lifecycle calls
 * cascade to the owned parts: loaded() notifies each non-null part, and dispose() releases each
 * part and clears it. Copying is split. shallowCopy carries only the two flags, while
 * deepCopy/copyInto also clone every non-null part with its own deepCopy. copyAttrs writes the
 * flags as Yes/No attributes in the form Scatter3dTypeSAX reads back.
 */
package com.alvator.chart2.model;

import org.jdom2.Element;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.sax.IBean;

public class Scatter3dType extends ChartType implements IBean {

  public Scatter3dType() {
  }

  public String getTagName() {
    return "scatter-3d";
  }

  /**
   * The superclass is notified first, then each owned part; null parts are skipped, so a partly
   * filled bean can still be loaded.
   */
  public void loaded() {
    super.loaded();
    if (m_KeySource != null) {
      m_KeySource.loaded();
    }
    if (m_XSource != null) {
      m_XSource.loaded();
    }
    if (m_YSource != null) {
      m_YSource.loaded();
    }
    if (m_ZSource != null) {
      m_ZSource.loaded();
    }
    if (m_Category3dUi != null) {
      m_Category3dUi.loaded();
    }
  }

  /**
   * Each part is disposed and then set to null. After this, loaded() and copyInto find nothing to
   * cascade to.
   */
  public void dispose() {
    if (m_KeySource != null) {
      if (m_KeySource != null) {
        m_KeySource.dispose();
      }
      m_KeySource = null;
    }
    if (m_XSource != null) {
      if (m_XSource != null) {
        m_XSource.dispose();
      }
      m_XSource = null;
    }
    if (m_YSource != null) {
      if (m_YSource != null) {
        m_YSource.dispose();
      }
      m_YSource = null;
    }
    if (m_ZSource != null) {
      if (m_ZSource != null) {
        m_ZSource.dispose();
      }
      m_ZSource = null;
    }
    if (m_Category3dUi != null) {
      if (m_Category3dUi != null) {
        m_Category3dUi.dispose();
      }
      m_Category3dUi = null;
    }
  }

  /**
   * Writes "Yes" or "No" because the SAX reader treats only the exact string "Yes" as true.
   */
  public void copyAttrs(Element out) {
    out.setAttribute("retain-x-order", m_RetainXOrder ? "Yes" : "No");
    out.setAttribute("retain-z-order", m_RetainZOrder ? "Yes" : "No");

    super.copyAttrs(out);
  }

  /**
   * Only the two flags are added on top of the superclass copy; the control sources and
   * Category3dUi are left for deepCopy to clone.
   */
  public Object shallowCopy()
    throws InstantiationException, IllegalAccessException {
    Scatter3dType copy = (Scatter3dType) super.shallowCopy();
    copy.m_RetainXOrder = m_RetainXOrder;
    copy.m_RetainZOrder = m_RetainZOrder;
    return copy;
  }

  public static boolean isHidden(String methodName) {
    return false;
  }

  /**
   * Registers the new instance as the given chart's chart type; the chart must be non-null, or a
   * NullPointerException is thrown.
   */
  public Scatter3dType(Chart chart) {
    chart.setChartType(this);
  }

  public ControlSource getKeySource() {
    return m_KeySource;
  }

  public void setKeySource(ControlSource keySource) {
    m_KeySource = keySource;
  }

  public ControlSource getXSource() {
    return m_XSource;
  }

  public void setXSource(ControlSource xSource) {
    m_XSource = xSource;
  }

  public ControlSource getYSource() {
    return m_YSource;
  }

  public void setYSource(ControlSource ySource) {
    m_YSource = ySource;
  }

  public ControlSource getZSource() {
    return m_ZSource;
  }

  public void setZSource(ControlSource zSource) {
    m_ZSource = zSource;
  }

  public Category3dUi getCategory3dUi() {
    return m_Category3dUi;
  }

  public void setCategory3dUi(Category3dUi category3dUi) {
    m_Category3dUi = category3dUi;
  }

  public boolean isRetainXOrder() {
    return m_RetainXOrder;
  }

  public void setRetainXOrder(boolean retainXOrder) {
    m_RetainXOrder = retainXOrder;
  }

  public boolean isRetainZOrder() {
    return m_RetainZOrder;
  }

  public void setRetainZOrder(boolean retainZOrder) {
    m_RetainZOrder = retainZOrder;
  }

  /**
   * Always builds a plain Scatter3dType, whatever the runtime class of this object, and fills it
   * through copyInto.
   */
  public Scatter3dType deepCopy() {
    Scatter3dType copy = new Scatter3dType();
    copyInto(copy);
    return copy;
  }

  /**
   * Superclass state is copied first; each non-null part is then deep-copied, so the copy shares
   * no control source or UI object with this one.
   */
  protected void copyInto(Scatter3dType copy) {
    super.copyInto(copy);
    copy.m_RetainXOrder = m_RetainXOrder;
    copy.m_RetainZOrder = m_RetainZOrder;
    if (m_KeySource != null) {
      copy.m_KeySource = m_KeySource.deepCopy();
    }
    if (m_XSource != null) {
      copy.m_XSource = m_XSource.deepCopy();
    }
    if (m_YSource != null) {
      copy.m_YSource = m_YSource.deepCopy();
    }
    if (m_ZSource != null) {
      copy.m_ZSource = m_ZSource.deepCopy();
    }
    if (m_Category3dUi != null) {
      copy.m_Category3dUi = m_Category3dUi.deepCopy();
    }
  }

  /**
   * Owned parts, each of which may be null; the setters store the reference they are given without
   * copying it.
   */
  protected ControlSource m_KeySource;
  protected ControlSource m_XSource;
  protected ControlSource m_YSource;
  protected ControlSource m_ZSource;
  protected Category3dUi m_Category3dUi;
  protected boolean m_RetainXOrder;
  protected boolean m_RetainZOrder;

}
