/*
 * Draws a chart taken from a ChartState onto a Swing panel and turns mouse input into chart
 * interaction. Each paint records the drawn entities and their screen areas in a
 * ChartRenderingInfo. Tooltips, selection, click events and the filter/show popup menu all
 * hit-test against that record through getEntity. A state change calls refresh, which resets the
 * record and repaints. In the state's drag-view mode, mouse drags rotate the 3D camera instead.
 * dispose must be called when the view is dropped so the state and the tooltip manager release it.
 */
package com.alvator.perspective.view.chart;

import com.alvator.chart2.LimnPlot;
import com.alvator.chart2.model.Category3dType;
import com.alvator.chart2.model.Category3dUi;
import com.alvator.chart2.model.ChartType;
import com.alvator.chart2.model.Scatter3dType;
import com.alvator.chart2.renderer.DatasetHolder;
import com.alvator.data2.DataRecord;
import com.alvator.i18n.I18NBypass;
import com.alvator.perspective.I18N;
import com.alvator.perspective.model.Content;
import com.alvator.perspective.panel.ViewPanelHolder;
import com.alvator.perspective.state.ChartState;
import com.alvator.perspective.state.ISelectableState;
import com.alvator.perspective.state.IState;
import com.alvator.perspective.state.PerspectiveState;
import com.alvator.perspective.state.StateListener;
import com.alvator.perspective.view.CopyToClipboardAction;
import com.alvator.perspective.view.IImageView;
import com.alvator.perspective.view.ISwingView;
import com.alvator.perspective.view.ShowSelectionAction;
import com.alvator.perspective.view.StateComparator;
import com.alvator.perspective.view.ViewUtil;
import com.alvator.util.Angle3d;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;

import org.jfree.chart.ChartRenderingInfo;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.entity.CategoryItemEntity;
import org.jfree.chart.entity.ChartEntity;
import org.jfree.chart.entity.EntityCollection;
import org.jfree.chart.entity.PieSectionEntity;
import org.jfree.chart.entity.XYItemEntity;
import org.jfree.data.xy.XYDataset;

public class ChartView extends JPanel implements ISwingView, IImageView,
    StateListener
{

    /**
     * The state this view draws, listens to and sends selection and click events to; setState can
     * replace it.
     */
    private ChartState m_ChartState;

    /**
     * Filled by chart.draw with the entities drawn and where they lie; replaced by an empty one on
     * every refresh.
     */
    private ChartRenderingInfo m_ChartRenderingInfo;

    public ChartView(ViewPanelHolder holder, ChartState state)
    {
        // Registration makes Swing ask getToolTipText(MouseEvent) for each mouse position; dispose
        // undoes it.
        ToolTipManager.sharedInstance().registerComponent(this);
        m_ChartState = state;
        m_ChartState.addStateListener(this);
        setLayout(new BorderLayout());
        setOpaque(false);
        // One listener serves both clicks and drags, so the press point it stores is seen by
        // mouseDragged.
        addMouseListener(m_ClickListener);
        addMouseMotionListener(m_ClickListener);
        // Sets up an empty rendering record and schedules the first paint.
        refresh();
    }
    
    public void updatePresentation(){}

    /**
     * A repeat of the current state does nothing; otherwise listening moves to the new state so
     * only it triggers refreshes. The cast throws ClassCastException for an IState that is not a
     * ChartState.
     */
    public void setState(IState state)
    {
        if(state != m_ChartState)
        {
            if(m_ChartState != null)
                m_ChartState.removeStateListener(this);
            m_ChartState = (ChartState)state;
            if(m_ChartState != null)
                m_ChartState.addStateListener(this);
            refresh();
        }
    }

    public JComponent getComponent()
    {
        return this;
    }

    public Content getContent()
    {
        return m_ChartState.getContent();
    }

    public IState getState()
    {
        return m_ChartState;
    }

    /**
     * Any change in the state redraws the chart from scratch.
     */
    public void stateChanged(IState state)
    { refresh(); }

    /**
     * Adds items only when the point hits an entity, the state has a dataset holder and the entity
     * maps to at least one record; otherwise pm is left empty and doPopup shows nothing.
     */
    public void addPopupItems(JPopupMenu pm, Point pt)
    {
        ChartEntity entity = getEntity(pt);
        DatasetHolder datasetHolder = m_ChartState.getDatasetHolder();
        if(entity != null && datasetHolder != null)
        {
            ChartInteraction ci = new ChartInteraction(entity, datasetHolder);
            List<DataRecord> recs = Arrays.asList(ci.getRecords());
            if(recs != null && recs.size() > 0)
            {
                JMenu filterMenu =
                    new JMenu(I18N.PERSPECTIVE.getString("ChartView.Filter"));
                // The "None" entry is always offered; the equals and not-equals entries appear
                // only when ChartInteraction supplies an action.
                filterMenu.add(new FilterNoneAction(this));
                Action a = ci.getFilterEqualsAction(this);
                if(a != null)
                    filterMenu.add(new JMenuItem(a));
                a = ci.getFilterNotEqualsAction(this);
                if(a != null)
                    filterMenu.add(new JMenuItem(a));
                pm.add(filterMenu);

                String rawMsg =
                    I18N.PERSPECTIVE.getString("ChartView.Show_In");
                // The clicked entity's key value fills the localized "Show In" pattern.
                String msg =
                    MessageFormat.format(rawMsg, String.valueOf(ci
                        .getKeyValue()));
                JMenu showMenu = I18NBypass.newMenu(msg);
                List<IState> views =
                    m_ChartState.getPerspectiveState().getStates(
                        ISelectableState.class);
                // With no selectable states the menu still appears, but disabled.
                if(views.size() == 0)
                    showMenu.setEnabled(false);
                else
                {
                    // Sorting gives the entries a fixed order; each entry shows the clicked
                    // records in one selectable state.
                    Collections.sort(views, new StateComparator());
                    Iterator<IState> it = views.iterator();
                    while(it.hasNext())
                    {
                        ISelectableState state = (ISelectableState)it.next();
                        JMenuItem mi = new JMenuItem(new ShowSelectionAction(state, recs));
                        showMenu.add(mi);
                    }
                }
                pm.add(showMenu);
                pm.addSeparator();
            }
        }
    }

    /**
     * Point is in component pixels, the same space the chart was drawn in because paint starts at
     * 0,0; returns null when nothing lies there.
     */
    protected ChartEntity getEntity(Point pt)
    {
        if(m_ChartRenderingInfo != null)
        {
            EntityCollection cltn = m_ChartRenderingInfo.getEntityCollection();
            return cltn.getEntity(pt.x, pt.y);
        }
        return null;
    }

    public JMenuItem buildSaveMenu()
    {
        return new JMenuItem(new CopyToClipboardAction(this));
    }

    public void refresh()
    {
        // The new record is empty until the next paint fills it, so lookups made before then find
        // no entity.
        m_ChartRenderingInfo = new ChartRenderingInfo();
        repaint();
    }

    public String getToolTipText(MouseEvent event)
    {
        ChartEntity entity = getEntity(event.getPoint());
        if(entity != null)
            return entity.getToolTipText();
        return null;
    }

    /**
     * The chart fills the whole component and records its entities as it draws; with no chart, a
     * localized error message is drawn at 10,50 instead.
     */
    protected void paintComponent(Graphics g)
    {
        super.paintComponent(g);

        JFreeChart chart = m_ChartState.getChart();
        if(chart != null)
        {
            Dimension sz = getSize();
            Rectangle2D rc2 = new Rectangle2D.Float(0, 0, sz.width, sz.height);
            chart.draw((Graphics2D)g, rc2, m_ChartRenderingInfo);
        }
        else
        {
            Graphics2D g2 = (Graphics2D)g;
            Font font = new Font("SansSerif", Font.PLAIN, 12);
            g2.setFont(font);
            g2.setColor(Color.black);
            g2.drawString(I18N.PERSPECTIVE.getString("ChartView.ERROR_CHART"), 10, 50);
        }
    }

    /**
     * Renders the chart offscreen at the component's current size over the state's background
     * colour. The same rendering record is refilled, so hit-testing stays aligned. A zero width or
     * height makes the BufferedImage constructor throw.
     */
    public BufferedImage getImage()
    {
        Dimension sz = getSize();
        BufferedImage im =
            new BufferedImage(sz.width, sz.height, BufferedImage.TYPE_INT_ARGB);
        Rectangle2D rc2 = new Rectangle2D.Float(0, 0, sz.width, sz.height);
        Graphics2D g2 = (Graphics2D)im.getGraphics();
        g2.setColor(ViewUtil.getBackground(m_ChartState));
        g2.fillRect(0, 0, sz.width + 1, sz.height + 1);

        JFreeChart chart = m_ChartState.getChart();
        if(chart != null)
            chart.draw(g2, rc2, m_ChartRenderingInfo);
        g2.dispose();
        return im;
    }
    
    /**
     * Expects the plot to be a LimnPlot; without a chart it falls back to the default angle.
     */
    protected Angle3d getCameraAngle()
    {
        JFreeChart chart = m_ChartState.getChart();
        if (chart != null)
        {
            return ((LimnPlot)chart.getPlot()).getCameraAngle();
        }
        return LimnPlot.DefaultCameraAngle();
    }

    /**
     * Applies the angle to the plot and copies x and y into the 3D UI settings of category and
     * scatter 3D chart types, so the chart type holds the same angle. It then marks the
     * perspective dirty and repaints. With no chart nothing changes.
     */
    protected void setCameraAngle(Angle3d angle)
    { 
        JFreeChart chart = m_ChartState.getChart();
        if(chart != null)
        {
            ((LimnPlot)chart.getPlot()).setCameraAngle(angle);
            ChartType ctype = m_ChartState.getChartBean().getChartType();
            Category3dUi cui = null;
            if (ctype instanceof Category3dType)
            {
                Category3dType type = (Category3dType)ctype;
                cui = type.getCategory3dUi();
            }
            else if (ctype instanceof Scatter3dType)
            {
                Scatter3dType type = (Scatter3dType)ctype;
                cui = type.getCategory3dUi();
            }
            if (cui != null)
            {
                cui.setCameraX(angle.x);
                cui.setCameraY(angle.y);
            }
            PerspectiveState ps = m_ChartState.getPerspectiveState();
            ps.getPerspective().setDirty(true);
            repaint();
        }
    }

    /**
     * Releases the state listener and tooltip registration made in the constructor or setState.
     */
    public void dispose()
    {
        ToolTipManager.sharedInstance().unregisterComponent(this);
        if(m_ChartState != null)
            m_ChartState.removeStateListener(this);
    }

    /**
     * Field initializers run before the constructor body, so this is set by the time
     * addMouseListener uses it.
     */
    private ClickListener m_ClickListener = new ClickListener();

    public class ClickListener extends MouseAdapter implements MouseMotionListener
    {

        public void mousePressed(MouseEvent ev)
        {
            // The popup trigger is checked on both press and release because platforms differ in
            // which event carries it.
            if(ev.isPopupTrigger())
                doPopup(ev);
            else
                doSelect(ev);
            // The press point and a clone of the current angle become the fixed reference for the
            // whole drag. Each drag step is measured from here, not added to the last step.
            if(m_ChartState.isDragView())
            {
                m_DownPt = ev.getPoint();
                m_StartPosition = getCameraAngle().makeClone();
            }
        }

        public void mouseReleased(MouseEvent ev)
        {
            if(ev.isPopupTrigger())
                doPopup(ev);
            // Clearing the press point makes later drag events do nothing until the next press.
            m_DownPt = null;
        }

        public void mouseClicked(MouseEvent ev)
        {
            // No click events are sent in drag-view mode or for buttons other than the left.
            if (m_ChartState.isDragView()) return;
            
            if (!SwingUtilities.isLeftMouseButton(ev)) return;

            int count = ev.getClickCount();

            String name = null;
            // Click counts above two produce no event.
            if(count == 1) name = "click";
            else if(count == 2) name = "doubleClick";

            // The entity's keys are appended. A single click on category item row Sales, column
            // 2020 sends "click:Sales:2020". A double click on pie section North sends
            // "doubleClick:North". Item 3 of XY series S1 gives "click:S1:3". Empty space sends
            // the bare name.
            if(name != null)
            {
                ChartEntity entity = ChartView.this.getEntity(ev.getPoint());
                if(entity instanceof CategoryItemEntity)
                {
                    CategoryItemEntity e = (CategoryItemEntity)entity;
                    Comparable rowKey = e.getRowKey();
                    Comparable colKey = e.getColumnKey();
                    name += ":"+rowKey+":"+colKey;
                }
                else if(entity instanceof PieSectionEntity)
                {
                    PieSectionEntity e = (PieSectionEntity)entity;
                    String key = String.valueOf(e.getSectionKey());
                    name += ":"+key;
                }
                else if(entity instanceof XYItemEntity)
                {
                    XYItemEntity e = (XYItemEntity)entity;
                    XYDataset dataset = e.getDataset();
                    String key = String.valueOf(dataset.getSeriesKey(e.getSeriesIndex()));
                    name += ":"+key+":"+e.getItem();
                }
                m_ChartState.clickEvent(name);
            }
        }

        /**
         * Null when no drag is under way.
         */
        private Point m_DownPt;
        
        private Angle3d m_StartPosition;
        
        /**
         * Vertical movement changes x and horizontal movement changes y, both against the drag
         * direction. For example, dragging down 30 pixels gives 30/3 = 10 degrees, so about 0.1745
         * rad is taken off the start x. The result is then clamped to 0..π/2.
         */
        public void mouseDragged(MouseEvent e)
        {
            if (!m_ChartState.isDragView() || m_DownPt == null) return;
            
            Point current = e.getPoint();
            int diffx = current.x - m_DownPt.x;
            int diffy = current.y - m_DownPt.y;
            
            Angle3d newAngle = m_StartPosition.makeClone();
            
            newAngle.x -= (diffy/DISTANCE)*ANGLE;
            newAngle.y -= (diffx/DISTANCE)*ANGLE;
            
            // keep both angles within 0..90 degrees
            newAngle.x = Math.max(0, newAngle.x);
            newAngle.y = Math.max(0, newAngle.y);
            
            newAngle.x = Math.min(Math.PI/2.0, newAngle.x);
            newAngle.y = Math.min(Math.PI/2.0, newAngle.y);

            setCameraAngle(newAngle);
            
        }

        public void mouseMoved(MouseEvent e) 
        {}

        /**
         * The rendering record is passed along so the state can interpret the entity.
         */
        protected void doSelect(MouseEvent ev)
        {
            ChartEntity entity = ChartView.this.getEntity(ev.getPoint());
            if(entity != null)
                m_ChartState.selectEntity(m_ChartRenderingInfo, entity);
        }

        protected void doPopup(MouseEvent ev)
        {
            JPopupMenu pm = new JPopupMenu();
            addPopupItems(pm, ev.getPoint());
            // The menu is shown only if addPopupItems added something.
            if(pm.getComponentCount() > 0)
                pm.show(ev.getComponent(), ev.getX(), ev.getY());
        }
    }
    
    // pixels of mouse drag per degree of camera rotation
    private static final double DISTANCE = 3.0;
    
    // one degree in radians
    private static final double ANGLE = (2.0*Math.PI)/360.0;
}
