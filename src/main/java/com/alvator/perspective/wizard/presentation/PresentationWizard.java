/*
 * Edits how a Content is presented, in one or two wizard pages. The first page is always a
 * PresentationPage for the common settings. The second page is picked from the content's type
 * string and is given the content cast to the matching model class. Finishing is refused in
 * read-only mode. Otherwise, on finish each page writes its values back and the perspective is
 * marked dirty.
 */
package com.alvator.perspective.wizard.presentation;

import com.alvator.perspective.I18N;
import com.alvator.perspective.model.BasicTable;
import com.alvator.perspective.model.Content;
import com.alvator.perspective.model.CubeTable;
import com.alvator.perspective.model.GridContent;
import com.alvator.perspective.model.Perspective;
import com.alvator.perspective.wizard.presentation.cube.CubePresentationPage;
import com.alvator.perspective.wizard.presentation.grid.GridPresentationPage;
import com.alvator.perspective.wizard.presentation.table.TablePresentationPage;
import com.alvator.ui.wizard.IFinishPage;
import com.alvator.ui.wizard.Wizard;

import javax.swing.Icon;

/**
 * PresentationWizard
 * The presentation wizard.
 */
public class PresentationWizard extends Wizard
{
    public PresentationWizard( Perspective perspective, Content content, boolean readOnly )
    {
        super( I18N.PERSPECTIVE.getString( "PresentationWizard.TITLE" ) );
        m_Perspective = perspective;
        m_Content = content;
        m_ReadOnly = readOnly;
        buildPages();
    }

    /**
     * The first page is registered before the second, so it is shown first. Only the types
     * "Table", "Grid" and "Cube" get a second page. If the type string does not match the
     * content's actual class, the cast throws ClassCastException.
     */
    protected void buildPages()
    {
        m_Page = new PresentationPage( m_Content );
        m_Page.setWizard( this );
        m_Pages.add( m_Page );

        if( "Table".equals( m_Content.getType() ) )
        {
            m_Page2 = new TablePresentationPage( (BasicTable)m_Content );
        }
        else if( "Grid".equals( m_Content.getType() ) )
        {
            m_Page2 = new GridPresentationPage( (GridContent)m_Content );
        }
        else if( "Cube".equals( m_Content.getType() ) )
        {
            m_Page2 = new CubePresentationPage( (CubeTable)m_Content );
        }
        
        if( m_Page2 != null )
        {
            m_Page2.setWizard( this );
            m_Pages.add( m_Page2 );
        }
    }

    public boolean canFinish()
    {
        if( m_ReadOnly )
        {
            return false;
        }
        else
        {
            // Completeness is asked of the page currently shown. PresentationPage always answers
            // true.
            return m_Container.getCurrentPage().isPageComplete();
        }
    }

    public boolean performFinish()
    {
        // The base finish runs first, then the pages write their values. Each page write applies
        // only if that page was shown.
        super.performFinish();
        m_Page.doFinish();

        if( m_Page2 != null )
        {
            m_Page2.doFinish();
        }

        // The perspective is marked dirty whether or not any page actually changed a value, and
        // the method always reports success.
        m_Perspective.setDirty( true );
        return true;
    }

    public static final Icon ICON = null;

    private Perspective m_Perspective;
    private Content m_Content;
    private boolean m_ReadOnly;
    private PresentationPage m_Page;
    private IFinishPage m_Page2;
}
