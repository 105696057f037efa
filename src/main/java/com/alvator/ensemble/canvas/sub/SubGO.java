/*
 * A canvas graphic that stands for a nested sub-flow. It has one input port, which gathers
 * incoming data flows, and one output port. The inner SubCompositeDiagram it owns supplies the
 * output schema and parameters. That diagram is found lazily through the Owns relationship and
 * cached, and setSubDiagram both caches it and creates the relationship. Double-clicking or the
 * popup menu pushes a canvas for the inner diagram onto the current DSPanel. The input schema and
 * the upstream graphic are answered only when exactly one flow enters the input port.
 */
package com.alvator.ensemble.canvas.sub;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.arch.IViewModel;
import com.alvator.canvas.corego.Diagram;
import com.alvator.canvas.corego.GO;
import com.alvator.canvas.corego.INestedDiagramHolder;
import com.alvator.canvas.graph.Node;
import com.alvator.canvas.graph.RelCol;
import com.alvator.canvas.graph.RelType;
import com.alvator.canvas.graph.Relationship;
import com.alvator.data2.ArgumentMap;
import com.alvator.data2.DataException;
import com.alvator.data2.DataSchema;
import com.alvator.data2.datasource.composite.CompositeDataSource;
import com.alvator.ensemble.I18N;
import com.alvator.ensemble.canvas.DataFlowGO;
import com.alvator.ensemble.canvas.InOutGO;
import com.alvator.ensemble.canvas.images.Icons;
import com.alvator.ensemble.ds.DSPanel;
import com.alvator.ensemble.ds.IDataAccess;
import com.alvator.ensemble.wizard.subflow.SubFlowWizard;
import com.alvator.i18n.I18NBypass;

import java.awt.Point;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.GeneralPath;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class SubGO extends InOutGO implements INestedDiagramHolder
  {
  /**
   * Cached owned diagram. It stays null until setSubDiagram is called or getSubDiagram finds it
   * among the Owns targets.
   */
  private SubCompositeDiagram m_Diagram;

  public SubGO()
    {
    // Every lookup below finds this port by the name "in", so the name must stay in step with
    // those getIn("in") calls.
    In in = new In("in", .5);
    in.setWidthToMatchLabel("data");
    m_Ins.add(in);
    m_Outs.add(new Out("out", .5));
    m_Text = I18N.ENSEMBLE.getString("SubFlowGO.InitialText");
    }

  public void doDoubleClick(Point pt)
    {
    openDiagram();
    }

  public void showProperties()
    {
    ElixirFrame f = Elixir.get(ElixirFrame.class);
    f.showWizard(new SubFlowWizard(this));
    }

  public JPopupMenu getPopupMenu(Point pt)
    {
    JPopupMenu pm = new JPopupMenu();
    JMenuItem mi = I18NBypass.newMenuItem(I18N.ENSEMBLE.getString("GO.PROPERTIES"));
    mi.addActionListener(new GO.ShowGOPropertiesListener(this));
    // Properties and delete follow isEditable. View diagram is always enabled. View output needs a
    // schema, which getSchema only returns when an inner diagram exists.
    mi.setEnabled(isEditable());
    pm.add(mi);

    mi = I18NBypass.newMenuItem(I18N.ENSEMBLE.getString("SubGO.VIEW_DIAGRAM"));
    mi.addActionListener(new ViewDiagramListener());
    pm.add(mi);

    mi = I18NBypass.newMenuItem(I18N.ENSEMBLE.getString("GO.VIEW_OUTPUT"));
    mi.addActionListener(new ViewListener());
    mi.setEnabled(getSchema() != null);
    pm.add(mi);

    mi = I18NBypass.newMenuItem(I18N.ENSEMBLE.getString("GO.DELETE_GRAPHIC"));
    mi.addActionListener(new GO.DeleteGOListener(this));
    mi.setEnabled(isEditable());
    pm.add(mi);

    return pm;
    }

  public Diagram getNestedDiagram()
    {
    return getSubDiagram();
    }

  public SubCompositeDiagram getSubDiagram()
    {
    // If no Owns target is a SubCompositeDiagram, the field stays null and the search runs again
    // on the next call. The first matching target wins.
    if(m_Diagram == null)
      {
      RelCol rc = getOutRelCol(RelType.Owns);
      for(Object o : rc.getTargetElements())
        {
        Node n = (Node)o;
        if(n instanceof SubCompositeDiagram)
          {
          m_Diagram = (SubCompositeDiagram)n;
          return m_Diagram;
          }
        }
      }
    return m_Diagram;
    }

  public void setSubDiagram(SubCompositeDiagram d)
    {
    m_Diagram = d;
    // The relationship is what lets getSubDiagram rediscover the diagram when the field is null.
    connectTo(m_Diagram, RelType.Owns);
    }

  public Object[] getInFlows()
    {
    In in = getIn("in");
    List<DataFlowGO> flows = getFlowGOs(in);
    Object ret[] = new Object[flows.size()];
    flows.toArray(ret);
    return ret;
    }

  public InOutGO getIn()
    {
    In in = getIn("in");
    List<DataFlowGO> gos = getFlowGOs(in);
    // With zero flows, or two or more, there is no single upstream graphic, so null is returned.
    if(gos.size() == 1)
      {
      DataFlowGO in2 = gos.get(0);
      return (InOutGO)in2.getStartGO();
      }
    return null;
    }

  // Reconnects the incoming flows in the given order, so they end up ordered like the array.
  public void setInFlows(Object flows[])
    {
    // Holds only relationships from this node to flows whose stop port is the "in" port, keyed by
    // flow.
    Map<DataFlowGO, Relationship> map = new HashMap<>();
    In in = getIn("in");
    for(Relationship r : getOutRelationships())
      {
      Node n = r.getDestination();
      if(n instanceof DataFlowGO)
        {
        DataFlowGO go = (DataFlowGO)n;
        if(go.getStopIO() == in)
          {
          map.put(go, r);
          }
        }
      }
    // Each array element must be one of those incoming flows. For any other object the map lookup
    // gives null and the disconnect call throws.
    for(int i = 0; i < flows.length; ++i)
      {
      DataFlowGO flow = (DataFlowGO)flows[i];
      Relationship r = map.get(flow);
      r.disconnect();
      try
        {
        r.reconnect();
        }
      catch(Exception e)
        {
        }
      }
    }

  public void buildParameters(ArgumentMap map)
    {
    // Assumes an inner diagram exists, because getSubDiagram returns null otherwise. The
    // parameters come from the inner diagram's output, not from this graphic's inputs.
    getSubDiagram().getOutput().buildParameters(map);
    }

  public void buildInputParameters(ArgumentMap map)
    {
    In in = getIn("in");
    List<DataFlowGO> list = getFlowGOs(in);
    Iterator<DataFlowGO> it = list.iterator();
    // Every incoming flow adds its parameters to the same map, in the order getFlowGOs returns
    // them.
    while(it.hasNext())
      {
      DataFlowGO go = it.next();
      go.buildParameters(map);
      }
    }

  public DataSchema getInputSchema()
    {
    In in = getIn("in");
    List<DataFlowGO> list = getFlowGOs(in);
    if(list.size() == 1)
      {
      DataFlowGO go = list.get(0);
      // The start graphic of the single flow is cast to InOutGO, so only such graphics can feed
      // this port.
      return ((InOutGO)go.getStartGO()).getSchema();
      }
    return null;
    }

  public DataSchema getSchema()
    {
    SubCompositeDiagram diagram = getSubDiagram();
    if(diagram != null)
      {
      return diagram.getOutputSchema();
      }
    return null;
    }

  protected void openDiagram()
    {
    IViewModel em = Elixir.get(IViewModel.class);
    // The current view must be a DSPanel whose data source is a CompositeDataSource, since both
    // casts are unchecked.
    DSPanel ds = (DSPanel)em.getCurrentView();
    SubCanvasPanel cp = new SubCanvasPanel(
      (CompositeDataSource)ds.getDataSource(), this);
    ds.pushCanvas(cp);
    }

  // Two mirrored bracket shapes at the left and right edges of the bounds.
  protected Shape getShape()
    {
    // For bounds 60 wide and 100 high, h is 33. Each bracket is a 10-pixel strip running the full
    // height, set 10 pixels in from its edge. A tab reaches out to the edge between top+33 and
    // bottom-33.
    int h = m_Rect.height() / 3;
    GeneralPath path = new GeneralPath();
    path.moveTo(m_Rect.left + 10, m_Rect.top);
    path.lineTo(m_Rect.left + 20, m_Rect.top);
    path.lineTo(m_Rect.left + 20, m_Rect.bottom);
    path.lineTo(m_Rect.left + 10, m_Rect.bottom);
    path.lineTo(m_Rect.left + 10, m_Rect.bottom - h);
    path.lineTo(m_Rect.left, m_Rect.bottom - h);
    path.lineTo(m_Rect.left, m_Rect.top + h);
    path.lineTo(m_Rect.left + 10, m_Rect.top + h);
    path.closePath();

    path.moveTo(m_Rect.right - 10, m_Rect.top);
    path.lineTo(m_Rect.right - 20, m_Rect.top);
    path.lineTo(m_Rect.right - 20, m_Rect.bottom);
    path.lineTo(m_Rect.right - 10, m_Rect.bottom);
    path.lineTo(m_Rect.right - 10, m_Rect.bottom - h);
    path.lineTo(m_Rect.right, m_Rect.bottom - h);
    path.lineTo(m_Rect.right, m_Rect.top + h);
    path.lineTo(m_Rect.right - 10, m_Rect.top + h);
    path.closePath();
    return path;
    }

  public static Icon getIcon()
    {
    return Icons.SUB;
    }

  private class ViewDiagramListener implements ActionListener
    {
    public void actionPerformed(ActionEvent ev)
      {
      openDiagram();
      }
    }

  private class ViewListener implements ActionListener
    {
    public void actionPerformed(ActionEvent ev)
      {
      ElixirFrame f = Elixir.get(ElixirFrame.class);
      try
        {
        // The finally block restores the arrow cursor whether viewData succeeds or throws.
        f.setWaitCursor();
        IViewModel em = Elixir.get(IViewModel.class);
        DSPanel ds = (DSPanel)em.getCurrentView();
        IDataAccess access = Elixir.get(IDataAccess.class);
        access.viewData(ds, SubGO.this);
        }
      catch(DataException ex)
        {
        // A DataException is reported only as a generic read-error message, and its detail is not
        // shown.
        Elixir.error(I18N.ENSEMBLE.getString("Error.Reading.Data"));
        }
      finally
        {
        f.setArrowCursor();
        }
      }
    }
  }
