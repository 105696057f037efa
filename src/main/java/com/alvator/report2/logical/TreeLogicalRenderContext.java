/*
 * Builds the logical report as a tree of pages. A body part flagged as table of contents gets a
 * Reference entry in a TOC list of the current body, tied to it by a shared "tree:page:N" id. A
 * flagged report or group header is added, then the current state is saved on a stack and a new
 * page begun. The matching footer restores that state before it is added, so content between them
 * lands on a child page. Details only get the entry.
 */
package com.alvator.report2.logical;

import com.alvator.report2.RenderException;
import com.alvator.report2.engine.PageListener;
import com.alvator.report2.engine.Result;
import com.alvator.report2.logical.model.BodyPart;
import com.alvator.report2.logical.model.Columns;
import com.alvator.report2.logical.model.Detail;
import com.alvator.report2.logical.model.GroupFooter;
import com.alvator.report2.logical.model.GroupHeader;
import com.alvator.report2.logical.model.IBody;
import com.alvator.report2.logical.model.ILogicalElementHolder;
import com.alvator.report2.logical.model.ITOCElement;
import com.alvator.report2.logical.model.Page;
import com.alvator.report2.logical.model.PageSequence;
import com.alvator.report2.logical.model.Reference;
import com.alvator.report2.logical.model.ReportFooter;
import com.alvator.report2.logical.model.ReportHeader;
import com.alvator.report2.logical.model.TOCList;
import com.alvator.report2.raw.model.PageSetup;

import java.util.Stack;

public class TreeLogicalRenderContext extends LogicalRenderContext {

    public TreeLogicalRenderContext(PageListener pl, Result result) {
        super(pl, result);
    }

    public PageListener wrapPageListener(PageListener pl) {
        return new TreePageListener(pl);
    }

    public BodyPart addBodyPart(BodyPart bp) throws RenderException {
        testRenderExpiry();
        if (isTOC(bp)) {
            if (bp instanceof ReportHeader) {
                TOCList tocList = getTOCList();
                m_CurrentHolder = tocList;

                Reference ref = new Reference();
                ref.setTitle(((ReportHeader)bp).getTOCTitle());
                // The id uses the page count before pushPage makes the child page: with 3 pages
                // made, the header is tagged tree:page:3 and the child becomes the fourth.
                String id = nextPageId();
                ref.setRefId(id);
                bp.setId(id);
                tocList.addLogicalElement(ref);

                doPush(bp);
             } else if (bp instanceof GroupHeader) {
                TOCList tocList = getTOCList();
                m_CurrentHolder = tocList;

                Reference ref = new Reference();
                ref.setTitle(((GroupHeader)bp).getTOCTitle());
                String id = nextPageId();
                ref.setRefId(id);
                bp.setId(id);
                tocList.addLogicalElement(ref);

                doPush(bp);
             } else if (bp instanceof Detail) {
                TOCList tocList = getTOCList();
                m_CurrentHolder = tocList;

                Reference ref = new Reference();
                ref.setTitle(((Detail)bp).getTOCTitle());
                String id = nextPageId();
                ref.setRefId(id);
                bp.setId(id);
                tocList.addLogicalElement(ref);

                doAddBodyPart(bp);
            } else if (bp instanceof GroupFooter) {
                // Footers add no entry; the state saved by the latest push is restored first, so
                // the footer lands in the outer context. A flagged footer with no pending push
                // makes Stack.pop throw EmptyStackException.
                doPop(bp);
            } else if (bp instanceof ReportFooter) {
                doPop(bp);
            }

            // The flag is cleared once handled, so isTOC reports false for this part afterwards.
            resetTOC(bp);
        } else {
            doAddBodyPart(bp);
        }

        m_RawToLogical.clear();

        return bp;
    }

    /**
     * The header is added while the outer state is current; only then is that state saved and a
     * new page started.
     */
    private void doPush(BodyPart bp) throws RenderException {
        doAddBodyPart(bp);
        pushPage();
    }

    private void doPop(BodyPart bp) {
        popPage();
        doAddBodyPart(bp);
    }

    /**
     * Only the first call goes to the base class. Later calls return the current sequence
     * unchanged and make the next addPage hand back the current page instead of starting one.
     */
    public PageSequence addPageSequence(boolean resetPageCount)
            throws RenderException {
        if (m_CurrentPageSequence == null) {
            return super.addPageSequence(resetPageCount);
        }
        m_UseSamePageSequence = true;
        return m_CurrentPageSequence;
    }

    public Page addPage() throws RenderException {
        testRenderExpiry();
        if (m_UseSamePageSequence) {
            m_UseSamePageSequence = false;
            return m_CurrentPage;
        }
        // A new page starts with no body or columns; its setup is looked up by the current
        // sequence's master name, so a sequence must exist by now.
        m_PageCount++;
        m_CurrentPage = new Page();
        m_CurrentBody = null;
        m_CurrentColumns = null;
        m_PageListener.addPage(m_CurrentPage);
        RenderStack rs = RenderStack.current();
        PageSetup ps = rs.getPageSetup(m_CurrentPageSequence.getMasterName());
        m_CurrentPage.setPageSetup(ps);
        return m_CurrentPage;
    }

    public void endReport() {
        m_CurrentPage = null;
        super.endReport();
    }

    protected String nextPageId() {
        return "tree:page:" + m_PageCount;
    }

    protected void pushPage() throws RenderException {
        m_Stack.push(new Memento());
        addPage();
    }

    protected void popPage() {
        Memento m = m_Stack.pop();
        m.restore();
    }

    /**
     * Consecutive flagged parts share one list: the last body part is reused when it is a TOCList,
     * otherwise a new list is added, including on a page with no body yet.
     */
    protected TOCList getTOCList() {
        if (m_CurrentBody != null) {
            int count = m_CurrentBody.getBodyPartCount();
            if (count > 0) {
                BodyPart last = m_CurrentBody.getBodyPart(count - 1);
                if (last instanceof TOCList) {
                    return (TOCList)last;
                }
            }
        }

        TOCList toc = new TOCList();

        doAddBodyPart(toc);

        return toc;
    }

    private boolean isTOC(BodyPart bp) {
        if (bp instanceof ReportHeader) {
            return ((ReportHeader)bp).isTableOfContents();
        } else if (bp instanceof GroupHeader) {
            return ((GroupHeader)bp).isTableOfContents();
         } else if (bp instanceof Detail) {
            return ((Detail)bp).isTableOfContents();
        } else if (bp instanceof GroupFooter) {
            return ((GroupFooter)bp).isTableOfContents();
        } else if (bp instanceof ReportFooter) {
            return ((ReportFooter)bp).isTableOfContents();
        }
        return false;
    }

    private void resetTOC(BodyPart bp) {
        // ITOCElement is checked first, so the footer branches apply only to footers outside that
        // interface.
        if (bp instanceof ITOCElement) {
            ((ITOCElement)bp).setTableOfContents(false);
        } else if (bp instanceof GroupFooter) {
            ((GroupFooter)bp).setTableOfContents(false);
        } else if (bp instanceof ReportFooter) {
            ((ReportFooter)bp).setTableOfContents(false);
        }
    }

    /**
     * Snapshot of the five current-position fields. Taking it also clears the current holder, so
     * the new page starts without the TOC list; restore puts all five back.
     */
    private class Memento {
        public Memento() {
            store();
        }

        public void store() {
            pageSequence = m_CurrentPageSequence;
            page = m_CurrentPage;
            body = m_CurrentBody;
            columns = m_CurrentColumns;
            holder = m_CurrentHolder;
            m_CurrentHolder = null;
        }

        public void restore() {
            m_CurrentPageSequence = pageSequence;
            m_CurrentPage = page;
            m_CurrentBody = body;
            m_CurrentColumns = columns;
            m_CurrentHolder = holder;
        }

        public PageSequence pageSequence;
        public Page page;
        public IBody body;
        public Columns columns; 
        public ILogicalElementHolder holder;
        
    }

    /**
     * One saved state per flagged header whose footer has not arrived yet.
     */
    protected Stack<Memento> m_Stack = new Stack<Memento>();
    protected int m_PageCount = 0;
    /**
     * Set by addPageSequence so that the next addPage reuses the current page once.
     */
    protected boolean m_UseSamePageSequence = false;
}
