/*
 * Keeps one dashboard user's perspective state between HTTP requests. Each session is registered
 * in a static map keyed by servlet session id and is bound to the request thread through a
 * ThreadLocal, so getCurrentSession can find it. setPerspective loads a perspective and builds its
 * view tree, and initContent then creates view states in dependency order. The view commands
 * (show, maximize, restore, refresh, render and others) change that state and queue DeferredAction
 * objects, which buildDeferredActions writes into the next XML response before emptying the queue.
 * Sessions idle longer than TIMEOUT are swept from the map whenever any session is touched, and a
 * licence user cap turns on replacing earlier sessions of the same Subject.
 */
package com.alvator.web.tool.dashboard;

import com.alvator.arch.Elixir;
import com.alvator.arch.licence.ILicence;
import com.alvator.arch.licence.ILicenceHolder;
import org.jdom2.Element;
import com.alvator.perspective.model.Card;
import com.alvator.perspective.model.Content;
import com.alvator.perspective.model.Panel;
import com.alvator.perspective.model.Perspective;
import com.alvator.perspective.model.ViewPanel;
import com.alvator.perspective.state.AbstractSWFState;
import com.alvator.perspective.state.ChartState;
import com.alvator.perspective.state.DSMTempDSHandler;
import com.alvator.perspective.state.IPerspectiveHost;
import com.alvator.perspective.state.IState;
import com.alvator.perspective.state.ITempDSHandler;
import com.alvator.perspective.state.ImageState;
import com.alvator.perspective.state.PerspectiveState;
import com.alvator.util.StringUtil;
import com.alvator.web.tool.dashboard.defer.DeferredAction;
import com.alvator.web.tool.dashboard.defer.GenerateData;
import com.alvator.web.tool.dashboard.defer.GenerateExcelCube;
import com.alvator.web.tool.dashboard.defer.Refresh;
import com.alvator.web.tool.dashboard.defer.RenderReport;
import com.alvator.web.tool.dashboard.defer.ShowCard;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.security.auth.Subject;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

/**
 * Tracks state for an individual user.
 */

public class PerspectiveSession implements IPerspectiveHost
{

    public PerspectiveSession(
        HttpSession p_Session
        )
    {
        m_SessionId = p_Session.getId();
        // The Subject comes from the "subject" session attribute; the one-per-user check below
        // calls equals on it.
        m_Subject = (Subject) p_Session.getAttribute("subject");

        m_Log.debug("new PerspectiveSession(" + m_SessionId + ")");
        
        // Removal runs before the put below, so only earlier sessions of this Subject are dropped
        // and the new one survives.
        if (m_OnlyOneSessionPerUser)
        {
            removeAllSessionsFor(m_Subject);
        }

        synchronized(SESSIONS)
        {
            SESSIONS.put(m_SessionId, this);
        }

        // Binds the session to the creating thread so getCurrentSession works for the rest of this
        // same request.
        CURRENT_SESSION.set(this);
    }


    /**
     * Only get session method available : ensures that the session is
     * bound to the current thread.  All other objects bound to this
     * session should maintain a member pointer to this class.
     */
    public static PerspectiveSession get(
        HttpSession p_Session
        )
    {
        String id = p_Session.getId();

        PerspectiveSession session;

        synchronized(SESSIONS)
        {
            session = SESSIONS.get(id);
        }

        // An unknown or already removed id returns null without binding anything; a found session
        // has its access time refreshed, which may also sweep expired sessions, and is then bound
        // to the calling thread.
        if (session != null)
        {
            session.touch();
        	CURRENT_SESSION.set(session);  // ensure the session is bound to current thread
        }

        return session;
    }

    /**
     * Rebinds the thread-local when a request thread reaches this session through a stored
     * reference rather than through get, so later getCurrentSession calls in that request see this
     * session.
     */
    private void ensureCurrentSession()
    {
        if (this != CURRENT_SESSION.get())
        {
        	CURRENT_SESSION.set(this);  // ensure the session is bound to current thread
        }
    }
    
    protected Subject getSubject()
    {
    	return m_Subject;
    }


    public static void setOnlyOneSessionPerUser(
    	boolean p_flag
    	)
    {
    	m_OnlyOneSessionPerUser = true;
    }
    

    public static boolean isOnlyOneSessionPerUser()
    {
    	return m_OnlyOneSessionPerUser;
    }
    
    
    /**
     * Drops every registry entry whose Subject equals the given one, with p_subject as the
     * receiver of equals. It runs under the SESSIONS lock, and removal goes through the iterator
     * so the map is not changed behind the loop.
     */
    private static void removeAllSessionsFor(
    	Subject p_subject
    	)
    {
        synchronized(SESSIONS)
        {
    		Iterator<Map.Entry<String, PerspectiveSession>>	itr = SESSIONS.entrySet().iterator();
    		
    		while (itr.hasNext())
    		{
    			Map.Entry<String, PerspectiveSession> entry = itr.next();
    			Subject	other = entry.getValue().getSubject();
    			
    			if (p_subject.equals(other))
    			{
    	            itr.remove();
    			}
    		}
        }
    }
    
    
    /**
     * Reset this session and return to the first card
     */
    public synchronized void reset()
    {
        ensureCurrentSession();

        // Removes this session's id from the shared registry, so a later get with the same servlet
        // session returns null.
        reset(m_SessionId);

        String maxcard = m_Perspective.getCard(0).getName();

        // Queues a switch back to the first card of the perspective; it is sent with the next
        // response built by buildDeferredActions.
        addDeferredAction(new ShowCard(m_PerspectivePath, maxcard));

        // Restarting the counter makes getHTMLId hand out the same ids again, beginning with
        // prefix plus 1.
        m_HTMLId = 0;

        m_OverridePerspectiveSize = null;

        m_StoredValues.clear();
    }


    public void overridePerspectiveSize(
        Dimension p_Size
        )
    {
        m_OverridePerspectiveSize = p_Size;
        // Views are resized at once because getPerspectiveSize now returns the override; passing
        // null goes back to the card's own size.
        m_PMLViews.sizeViews(getPerspectiveSize());
    }


    public static void reset(
        String p_SessionId
        )
    {
        synchronized(SESSIONS)
        {
            SESSIONS.remove(p_SessionId);
        }
    }


    /**
     * Get the current session.
     */
    public static PerspectiveSession getCurrentSession()
    {
        // This is null when no constructor, get or ensureCurrentSession call has bound a session
        // on this thread; the error is logged and null is still returned.
        PerspectiveSession sess =  CURRENT_SESSION.get();

        if (sess == null)
        {
            m_Log.error("session is null in thread " + Thread.currentThread().getName());
        }

        return sess;
    }


    /**
     * Clear as many expired sessions as possible
     */
    public static void expireSessions()
    {
        synchronized(SESSIONS)
        {
            long now = System.currentTimeMillis();
    
            // Entries are removed through the iterator while the lock is held, so concurrent get
            // calls never see a half-updated map.
            Iterator<Map.Entry<String, PerspectiveSession>>	itr = SESSIONS.entrySet().iterator();
    
            while (itr.hasNext())
            {
                Map.Entry<String, PerspectiveSession> entry = itr.next();
    
                if (entry.getValue().hasExpired(now))
                {
                    itr.remove();
                }
            }
    
            // Recording the sweep time makes touch skip further sweeps until more than TIMEOUT has
            // passed again.
            m_CheckedTimeout = System.currentTimeMillis();
        }
    }
    

    public synchronized String getHTMLId(
        String p_Prefix
        )
    {
        // The counter belongs to this session and is incremented before use: with prefix "view"
        // the first calls give "view1", then "view2". Because the method is synchronized, two
        // threads never get the same number.
        ++m_HTMLId;
        return p_Prefix + m_HTMLId;
    }


    public ITempDSHandler getTempDSHandler()
    {
        // Each call hands out a new handler; nothing is cached on the session.
        return new DSMTempDSHandler();
    }


    public PerspectiveState getState()
    {
        return m_PState;
    }


    public IState getState(
        String p_Name
        )
    {
        return m_PState.getState(p_Name);
    }

    /**
     * Update the access time on this session - expiring old sessions
     */
    public void touch()
    {
        // A sweep of all sessions runs at most once per TIMEOUT window. m_CheckedTimeout starts at
        // zero, so the first touch in the process always sweeps. After that, with TIMEOUT of one
        // hour, a touch 90 minutes after the last sweep sweeps again and one 30 minutes after does
        // not.
        m_LastAccessed = System.currentTimeMillis();

        // check for other expired sessions

        if (m_LastAccessed > (m_CheckedTimeout + TIMEOUT))
        {
            expireSessions();
        }
    }


    /**
     * Check whether timed out.
     */
    public boolean hasExpired(
        long p_Now
        )
    {
        // A session expires only when strictly more than TIMEOUT has passed: with last access at t
        // and TIMEOUT of 3,600,000 ms it is still live at t + 3,600,000 and expired one
        // millisecond later.
        return ((m_LastAccessed + TIMEOUT) < p_Now);
    }


    public String getSessionId()
    {
        return m_SessionId;
    }


    public String getPerspectivePath()
    {
        return m_PerspectivePath;
    }


    public Perspective getPerspective()
    {
        return m_Perspective;
    }


    public boolean needsInit()
    {
        return m_NeedsInit;
    }


    public void setPerspective(
        String       p_Name,
        Perspective  p_Perspective
        )
    {
        m_Log.debug(m_SessionId + ".setPerspective(" + p_Name + ")");

        m_PerspectivePath = p_Name;
        m_Perspective     = p_Perspective;

        m_CurrentCard = m_Perspective.getCurrentCard();

        // A saved current card that is empty or not present in the perspective falls back to the
        // first card's name.
        if (StringUtil.isEmpty(m_CurrentCard) || (m_Perspective.getCard(m_CurrentCard) == null))
        {
            m_CurrentCard = m_Perspective.getCard(0).getName();
        }

        // A new perspective gets a fresh state and a fresh view tree in place of the previous
        // ones.
        m_PState = new PerspectiveState(m_Perspective, this);

        m_PMLViews = new PMLViews(this);
        // Sizing must follow the PMLViews assignment, because sizePMLViews sets the root on
        // m_PMLViews.
        sizePMLViews();

        // No content states are built here; needsInit reports true until initContent runs.
        m_NeedsInit = true;
    }


    public void showCard(
        String p_CardName
        )
    {
        ensureCurrentSession();

        Card card = m_Perspective.getCard(p_CardName);

        // An unknown card name leaves the current card unchanged, but the views are still resized.
        if (card != null)
        {
            m_CurrentCard = p_CardName;
        }

        sizePMLViews();
    }


    public String getCurrentCard()
    {
        ensureCurrentSession();
        return m_CurrentCard;
    }


    public String getMaximizedView()
    {
        return m_MaximizedView;
    }


    public void maximize(
        String p_Name
        )
    {
        ensureCurrentSession();

        // getView may rebuild all view content when the name is missing from the map, so a valid
        // view can still be maximized after the map was emptied.
        ViewPanelNode vpn = getView(p_Name);

        if (vpn != null)
        {
            m_MaximizedView = p_Name;
            sizePMLViews();
            // Re-showing the same card queues a redraw with the maximized layout.
            addDeferredAction(new ShowCard(m_PerspectivePath, m_CurrentCard));
        }
        else
        {
            m_Log.warn("maximize(" + p_Name + ") View not found");
        }
    }


    public List<ViewPanelNode> getViews()
    {
        return m_PMLViews.getViews();
    }


    public List<ViewPanelNode> getVisibleViews()
    {
        return m_PMLViews.getVisibleViews();
    }


    public boolean isViewVisible(
        String p_Name
        )
    {
        // Holds the m_Views lock while asking PMLViews for the visible list. A name not in the map
        // is reported as not visible, without calling initContent.
        synchronized(m_Views)
        {
            ViewPanelNode view = m_Views.get(p_Name);

            if (view != null)
            {
                return getVisibleViews().contains(view);
            }
        }

        return false;
    }


    public ViewPanelNode getView(
        String  p_Name
        )
    {
        synchronized(m_Views)
        {
            ViewPanelNode ret = m_Views.get(p_Name);

            if (ret == null)
            {
                // View is missing, e.g. after a server restart, so reinitialize the content here.

                m_Log.warn("View " + p_Name + " unavailable (server restarted?). Attempting to reinitialize");

                // Rebuilds the whole map and builds new states for every view with initial
                // content. It runs while the m_Views lock is held, which Java allows because
                // monitors are reentrant.
                initContent();

                ret = m_Views.get(p_Name);

                if (ret == null)
                {
                    m_Log.error("getView(" + p_Name + ") returns null");
                }
            }

            return ret;
        }
    }


    public String getCurrentContent(
            String p_Name
            )
    {
        ViewPanelNode node = getView(p_Name);

        if (node != null)
        {
            // Returns the name of the content in the view's current state, or null when the view
            // cannot be found even after reinitialising.
            return node.getState().getContent().getName();
        }

        return null;
    }


    /**
     * Set the dynamic parameters on the perspective state.
     */
    public void addDynamicParameters(
            Map<String, String>  p_ParamMap
            )
    {
        m_PState.setDynamicParameters(p_ParamMap);
    }



    public void minimize(
        String p_Name
        )
    {
        ensureCurrentSession();
    }


    public void refresh(
        String p_Name
        )
    {
        ensureCurrentSession();

        IState state = m_PState.getState(p_Name);

        if (state != null)
        {
            // The Refresh action is queued only for a view in the current layout, but the state
            // itself is refreshed either way; an unknown name does nothing.
            if (isViewVisible(p_Name))
            {
                addDeferredAction(new Refresh(state));
            }

            state.refresh();
        }
    }


    /**
     * restore from maximized view to default card
     */
    public void restore()
    {
        ensureCurrentSession();

        // Clearing the maximized view makes sizePMLViews lay out the whole current card again.
        m_MaximizedView = null;

        sizePMLViews();

        addDeferredAction(new ShowCard(m_PerspectivePath, m_CurrentCard));
    }


    public void restore(
        String p_Name
        )
    {
        // The name is not used; any call restores the full card.
        restore();
    }
    

    public void show(
        String  p_View,
        String  p_Content
        )
    {
        ensureCurrentSession();

        // Nothing changes when the view or the content name is unknown, or when StateFactory
        // returns null; the old state stays in place.
        ViewPanelNode node = getView(p_View);

        if (node != null)
        {
            Content content = m_Perspective.getContent(p_Content);

            if (content != null)
            {
                IState newState = StateFactory.getState(m_PState, content, p_View);

                if (newState != null)
                {
                    // true when an SWF view is replaced by SWF state of the same content name
                    boolean newswf = false;

                    IState oldState = node.getState();

                    // newswf ends up true when the old state is an SWF state and either the new
                    // one is not, or both are SWF states with the same content name. It is false
                    // when the old state is not SWF or the two SWF content names differ, and it is
                    // handed to the Refresh action.
                    if (oldState instanceof AbstractSWFState)
                    {
                        newswf = true;

                        if (newState instanceof AbstractSWFState)
                        {
                            String oldcontent = oldState.getContent().getName();
                            String stcontent = newState.getContent().getName();
                            newswf = oldcontent.equals(stcontent);
                        }
                    }

                    node.setState(newState);

                    addDeferredAction(new Refresh(newState, newswf));
                }
            }
        }
    }



    public void showCard(
        String p_pmlPath,
        String p_CardName
        )
    {
        ensureCurrentSession();
        
        // An empty path means the session's own perspective. Unlike showCard(String), this only
        // queues the switch and does not change m_CurrentCard or resize the views.
        String safePML = StringUtil.isEmpty(p_pmlPath) ? m_PerspectivePath : p_pmlPath;

        addDeferredAction(new ShowCard(safePML, p_CardName));
    }


    /**
     * Toggle from a maximized view or restore to default.
     * Minimize is currently disabled
     */
    public void toggle(
        String p_Name
        )
    {
        ensureCurrentSession();

        // An empty name or the currently maximized name restores the full card, and any other name
        // is maximized, so toggling the same view twice returns to the card.
        if (StringUtil.isEmpty(p_Name))
        {
            restore(p_Name);
        }
        else if (p_Name.equals(m_MaximizedView))
        {
            restore(p_Name);
        }
        else
        {
            maximize(p_Name);
        }
    }


    public void render(
        String p_ReportPath
        )
    {
        ensureCurrentSession();
        // render, generate and excelCube only queue an action for the next response, tagged with
        // the current perspective path; no rendering happens here.
        addDeferredAction(new RenderReport(m_PerspectivePath, p_ReportPath));
    }


    public void generate(
        String  p_View
        )
    {
        ensureCurrentSession();
        addDeferredAction(new GenerateData(m_PerspectivePath, p_View));
    }


    public void excelCube(
        String  p_View
        )
    {
        ensureCurrentSession();
        addDeferredAction(new GenerateExcelCube(m_PerspectivePath, p_View));
    }


    public void setStoredValue(
        String p_KeyName,
        Object p_Object
        )
    {
        // getStoredValue returns null both for a missing key and for a stored null; values live
        // until reset clears them.
        m_StoredValues.put(p_KeyName, p_Object);
    }


    public Object getStoredValue(
        String p_KeyName
        )
    {
        return m_StoredValues.get(p_KeyName);
    }


    public void buildDeferredActions(
        Element  p_Root,
        IState   p_State
        )
    {
        // A null state means no particular view is the target, and each action's concernsView
        // receives null.
        String viewname = (p_State == null) ? null : p_State.getName();

        synchronized(m_DeferredActions)
        {
            // Actions not about this view are always written. Actions about it are written only
            // when the state is a chart or image, which need server re-rendering; for any other
            // state type they are dropped.
            for (DeferredAction action : m_DeferredActions)
            {
                if (!action.concernsView(viewname))
                {
                    action.reply(p_Root);
                }
                else if (requiresServerRefresh(p_State))
                {
                    action.reply(p_Root);
                }
            }

            // The queue is emptied even of actions that were not written, so each queued action
            // reaches at most one response.
            m_DeferredActions.clear();
        }
    }


    /**
     * Server-side for chart and image views requires re-rendering at the server 
     */
    private static boolean requiresServerRefresh(
        IState  p_State
        )
    {
            // Only ChartState and ImageState, including their subclasses, return true; a null
            // state returns false.
            if (p_State instanceof ChartState)
            {
                return true;
            }

            if (p_State instanceof ImageState)
            {
                return true;
            }

        return false;
    }


    /**
     * Queue an action to be replied with the next response
     */
    public void addDeferredAction(
        DeferredAction  p_Action
        )
    {
        // Adds happen under the same lock that buildDeferredActions and initContent use to drain
        // or clear the queue.
        synchronized(m_DeferredActions)
        {
            m_DeferredActions.add(p_Action);
        }
    }


    protected void sizePMLViews()
    {
        // Root selection takes the session's current card, else the perspective's saved current
        // card, else the first card; a maximized view then replaces it with that view's panel.
        String cardname = getCurrentCard();
        if (StringUtil.isEmpty(cardname))
        {
            cardname = m_Perspective.getCurrentCard();
        }

        Panel root = m_Perspective.getCard(cardname);

        if (root == null)
        {
            root = m_Perspective.getCard(0);
        }

        if (m_MaximizedView != null)
        {
            Panel mp = PMLUtil.getPanel(m_Perspective, m_MaximizedView);

            if (mp != null)
            {
                root = mp;
            }
            else
            {
                m_Log.warn("maximized start is null for " + m_MaximizedView);
                // A maximized name with no matching panel is cleared so later layouts use the card
                // again.
                m_MaximizedView = null;
            }
        }

        // Uses getPerspectiveSize, so a size set through overridePerspectiveSize applies here as
        // well as in later resizes.
        m_PMLViews.setRoot(root, getPerspectiveSize());
    }


    public Dimension getPerspectiveSize()
    {
        // An override wins. Otherwise the size is the width and height of the card chosen by the
        // same fallback as sizePMLViews, ignoring any maximized view.
        if (m_OverridePerspectiveSize != null)
        {
            return m_OverridePerspectiveSize;
        }

        if (m_OverridePerspectiveSize != null)
        {
            return m_OverridePerspectiveSize;
        }

        // return the size of the perspective

        String cardname = getCurrentCard();
        if (StringUtil.isEmpty(cardname))
        {
            cardname = m_Perspective.getCurrentCard();
        }

        Card card = m_Perspective.getCard(cardname);

        if (card == null)
        {
            card = m_Perspective.getCard(0);
        }

        return new Dimension(card.getWidth(), card.getHeight());
    }



    public void initContent()
    {
        m_Log.debug(m_SessionId + ".initContent");

        // The flag is cleared first, so needsInit is false even if building states fails partway.
        m_NeedsInit = false;

        m_PState.onRenderBegin();

        synchronized(m_DeferredActions)
        {
            // Queued actions are dropped, so nothing queued before the rebuild is sent.
            m_DeferredActions.clear();
        }

        // The new map is filled without the lock and swapped in under it, so readers see either
        // the old views or the complete new set.
        Map<String, ViewPanelNode>	newViews = new HashMap<>();
        List<ViewBuilder>			contents = new ArrayList<>();

        for (ViewPanelNode node : m_PMLViews.getViews())
        {
            String name = node.getPanel().getName();
            newViews.put(name, node);

            // mark for content state building, taking care of inter view dependencies

            String init = ((ViewPanel) node.getPanel()).getInitialContent();

            // A view gets a builder only when it names initial content that exists in the
            // perspective; other views keep whatever state their node already has.
            if (StringUtil.notEmpty(init))
            {
                Content c = m_Perspective.getContent(init);

                if (c != null)
                {
                    contents.add(new ViewBuilder(node, c));
                }

            }
        }

        synchronized(m_Views)
        {
            m_Views.clear();
            m_Views.putAll(newViews);
        }

        // States are built in dependency order, so every view a content depends on has its state
        // built before that content's own view.
        for (ViewBuilder vb : sortedContents(contents))
        {
            vb.buildState();
        }
            
    }
    

	/**
	 * Pairs a view node with its initial content. The name is the panel name, which satisfied
	 * compares against dependency names.
	 */
	private class ViewBuilder
    {
        public ViewBuilder(
            ViewPanelNode   p_Node,
            Content         p_Content
            )
        {
            m_Node = p_Node;
            m_Content = p_Content;
            m_Name = p_Node.getPanel().getName();
        }
        private final ViewPanelNode m_Node;
        private final Content       m_Content;
        private final String        m_Name;

        public String getName()
        {
            return m_Name;
        }

        public void buildState()
        {
            // Uses the session's current m_PState, the one created by the latest setPerspective.
            IState state = StateFactory.getState(m_PState, m_Content, m_Name);

            m_Node.setState(state);
        }
    }
    

    /**
     * Orders builders so each comes after every builder named in its dependencies, by repeating
     * passes until one moves nothing; p_Contents is emptied as builders move. Example: for input
     * [A, B] where A depends on B, the first pass moves B, the second moves A and the third
     * changes nothing, giving [B, A].
     */
    private List<ViewBuilder> sortedContents(
        List<ViewBuilder>   p_Contents
        )
    {
            List<ViewBuilder> ret = new ArrayList<>(p_Contents.size());

            boolean changed = pass(p_Contents, ret);

            while (changed)
            {
                changed = pass(p_Contents, ret);
            }

            // Whatever is left could not be placed, because of a cycle or a dependency on a view
            // that gets no builder. These are appended in their input order.
            if (p_Contents.size() > 0)
            {
                m_Log.warn("cyclic links in " + p_Contents.size() + " viewstates");
                ret.addAll(p_Contents);
            }

            return ret;
    }


    /**
     * Moves each builder whose dependencies are already in p_Out, in list order, so one moved
     * early in a pass can satisfy a later one in the same pass. Returns whether anything moved.
     */
    private boolean pass(
        List<ViewBuilder>   p_In, 
        List<ViewBuilder>   p_Out
        )
    {
        boolean changed = false;
        
        Iterator<ViewBuilder> itr = p_In.iterator();
            
        ViewBuilder current;
            
        while (itr.hasNext())
        {
            current = itr.next();
                
            if (satisfied(current, p_Out))
            {
                p_Out.add(current);
                itr.remove();
                changed = true;
            }
        }
        
        return changed;
    }


    private boolean satisfied(
        ViewBuilder       p_Test,
        List<ViewBuilder> p_Out
        )
    {
        // Collects the names already placed; an empty dependency list is always satisfied.
        Set<String> views = new HashSet<>();

        for (ViewBuilder vb : p_Out)
        {
            views.add(vb.getName());
        }

        List<String> names = ContentUtil.getDependencies(p_Test.m_Content);

        return views.containsAll(names);
    }

    
    /**
     * Starts at creation time, so a new session does not count as expired before its first touch.
     */
    private long m_LastAccessed = System.currentTimeMillis();


    private String  m_PerspectivePath;
    private PerspectiveState m_PState;

    private String  m_CurrentCard;
    private String  m_MaximizedView;
    private PMLViews m_PMLViews;

    private Perspective m_Perspective;
    private boolean m_NeedsInit;

    private long m_HTMLId;
    private Dimension m_OverridePerspectiveSize;

    private Map<String, Object> m_StoredValues = new HashMap<>();

    private final String    m_SessionId;
    private final Subject	m_Subject;
    
    private final Map<String, ViewPanelNode>  m_Views = new HashMap<>();

    private final List<DeferredAction>  m_DeferredActions = new ArrayList<>();

    /**
     * Holds the session serving the current request thread. It is set by the constructor, get and
     * ensureCurrentSession, and this class never clears it.
     */
    private static final ThreadLocal<PerspectiveSession>   CURRENT_SESSION   = new ThreadLocal<PerspectiveSession>();
    /**
     * Holds all live sessions by servlet session id; every access here is made under the map's own
     * lock.
     */
    private static final Map<String, PerspectiveSession>   SESSIONS = new HashMap<String, PerspectiveSession>();

    /**
     * Time of the last sweep in ms, zero until the first one.
     */
    private static long  m_CheckedTimeout;
    private static boolean	m_OnlyOneSessionPerUser;

    public static final long TIMEOUT                = 60L * 60 * 1000;  // 1 hr
    public static final long CHECK_TIMEOUT_INTERVAL = 60L * 60 * 1000;  // 1 hr
    
    private final static Logger m_Log = Logger.getLogger(PerspectiveSession.class);
    

    static
    {
        {
        	//-------------------------------------------------------
        	//
            // block to switch on limited number of session per user
        	//
        	//-------------------------------------------------------

        	ILicence	lic = Elixir.get(ILicenceHolder.class).getLicence();
        	int			userCap = 0;
        	
        	try
        	{
        		userCap = Integer.parseInt(lic.getProperty("user-cap"));
        	}
        	catch (Throwable thr)
        	{
        		// user cap not set in licence
        	}

        	// The cap defaults to 0, and a missing property or one that does not parse as an
        	// integer leaves it there. Any cap above 0 turns on one session per Subject; the cap's
        	// actual number is not used beyond this test.
        	if (userCap > 0)
        	{
        		m_OnlyOneSessionPerUser = true;
        		m_Log.info("Enforcing one user per session");
        	}
        }

    }
}
