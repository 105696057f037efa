/*
 * Edits the padding, margins, background colour, border name, border title and tooltip of a
 * Content inside a wizard. The constructor only stores the content. setWizard builds the Swing
 * widgets, lays them out by name, fills them from the content and applies localized text.
 * setVisible(true) enables or disables every editor from the wizard's read-only flag and marks the
 * page as shown. doFinish writes the values back only after that, and the next page is whatever
 * page the wizard holds under the name "Page2".
 */
package com.alvator.perspective.wizard.presentation;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.arch.repository.RepositoryChooser;
import com.alvator.arch.repository.RepositoryTree;
import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.perspective.I18N;
import com.alvator.perspective.model.Content;
import com.alvator.perspective.util.ColorPanel;
import com.alvator.ui.LabelledPanel;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.IWizardPage;
import com.alvator.util.CodeBlock;
import com.alvator.util.StringUtil;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;

import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;

public class PresentationPage extends RelativeLayoutWizardPage
{
    /**
     * Nothing is built here: the widgets are created and filled in setWizard, which must run
     * before the page is shown.
     */
    public PresentationPage( Content content )
    {
        super( NAME, null );
        m_Content = content;
    }

    public void setWizard( IWizard wizard )
    {
        // The base call runs first; it presumably records the wizard that setVisible and
        // canFlipToNextPage later read through m_Wizard.
        super.setWizard( wizard );
        JPanel top = new JPanel( new GridLayout( 1, 2 ) );
        top.setName( "top" );
        top.add( buildPaddingPanel() );
        top.add( buildMarginPanel() );

        // The layout below refers to "bg-field" and "bg-label", names that no other line in this
        // class creates, so this call has to come before positionComponents.
        m_Background.build( m_Component, "bg" );
        // These factory fields replace the plain JTextField instances set in the field
        // initializers; only the ones made here are added to the page and read in doFinish.
        m_BorderName = SwingFactory.newTextField( "border-name" );
        // The string passed to the CodeBlock matches the public method borderDots below, so
        // renaming that method means changing this string too.
        JButton borderDots = SwingFactory.newDotsButton( "dots", new CodeBlock( this, "borderDots" ) );
        m_BorderTitle = SwingFactory.newTextField( "border-title" );
        m_ToolTip = SwingFactory.newTextField( "tool-tip" );

        m_Component.add( top );
        m_Component.add( SwingFactory.newLabel( "border-name-label" ) );
        m_Component.add( m_BorderName );
        m_Component.add( borderDots );
        m_Component.add( SwingFactory.newLabel( "border-title-label" ) );
        m_Component.add( m_BorderTitle );
        m_Component.add( SwingFactory.newLabel( "tool-tip-label" ) );
        m_Component.add( m_ToolTip );

        // Layout goes by component name, so every named component must already be added; filling
        // values and injecting text come after it.
        positionComponents();
        initComponents();

        // Localized text is applied last, so it overrides whatever the factories or initComponents
        // set on the same components.
        I18N.PERSPECTIVE_MAP.injectObject( null, this, "PresentationWizard" );
        I18N.PERSPECTIVE_MAP.injectComponents( "PresentationPage.", m_Component );
    }

    /**
     * Each label is paired with a spinner that already exists, because the spinner fields are
     * created in their initializers before the constructor body runs.
     */
    private LabelledPanel buildMarginPanel()
    {
        LabelledPanel marginPanel = new LabelledPanel();
        marginPanel.setName( "margin-panel" );
        marginPanel.setBorder( BorderFactory.createTitledBorder( I18N.PERSPECTIVE.getString( "PresentationPage.MARGIN" ) ) );
        marginPanel.addItem( SwingFactory.newLabel( "margin-left-label" ), m_MarginLeft );
        marginPanel.addItem( SwingFactory.newLabel( "margin-top-label" ), m_MarginTop );
        marginPanel.addItem( SwingFactory.newLabel( "margin-right-label" ), m_MarginRight );
        marginPanel.addItem( SwingFactory.newLabel( "margin-bottom-label" ), m_MarginBottom );
        return marginPanel;
    }

    private LabelledPanel buildPaddingPanel()
    {
        LabelledPanel paddingPanel = new LabelledPanel();
        paddingPanel.setName( "padding-panel" );
        paddingPanel.setBorder( BorderFactory.createTitledBorder( I18N.PERSPECTIVE.getString( "PresentationPage.PADDING" ) ) );
        paddingPanel.addItem( SwingFactory.newLabel( "pad-left-label" ), m_PaddingLeft );
        paddingPanel.addItem( SwingFactory.newLabel( "pad-top-label" ), m_PaddingTop );
        paddingPanel.addItem( SwingFactory.newLabel( "pad-right-label" ), m_PaddingRight );
        paddingPanel.addItem( SwingFactory.newLabel( "pad-bottom-label" ), m_PaddingBottom );
        return paddingPanel;
    }

    /**
     * The top panel spans the full width. The background field sits 10 pixels below it and 10
     * pixels to the right of the listed labels, and the other text fields align below it, so all
     * fields share one left edge.
     */
    private void positionComponents()
    {
        stickLeft( "top" );
        stickTop( "top" );
        stickRight( "top" );
        putBelow( "bg-field", "top", 10 );
        putRight( "bg-field", "bg-label,border-name-label,border-title-label,tool-tip-label", 10 );

        alignBelow( "border-name", "bg-field" );
        alignBelow( "border-title", "border-name" );
        alignBelow( "tool-tip", "border-title" );
        
        stickLeft( "border-name-label" );
        vCenter( "border-name-label", "border-name" );
        // The dots button sits against the right edge, the border-name field ends at its left, and
        // the button takes the field's height and vertical centre.
        stickRight( "dots" );
        putLeft( "border-name", "dots" );
        vCenter( "dots", "border-name" );
        setHeight( "dots", "border-name" );

        stickLeft( "border-title-label" );
        vCenter( "border-title-label", "border-title" );
        stickRight( "border-title" );

        stickLeft( "tool-tip-label" );
        vCenter( "tool-tip-label", "tool-tip" );
        stickRight( "tool-tip" );
    }

    /**
     * Copies the content into the widgets. Each spinner model starts at 0 and is overwritten here
     * with the content's value.
     */
    private void initComponents()
    {
        setValue( m_PaddingLeft, m_Content.getPaddingLeft() );
        setValue( m_PaddingTop, m_Content.getPaddingTop() );
        setValue( m_PaddingRight, m_Content.getPaddingRight() );
        setValue( m_PaddingBottom, m_Content.getPaddingBottom() );

        setValue( m_MarginLeft, m_Content.getMarginLeft() );
        setValue( m_MarginTop, m_Content.getMarginTop() );
        setValue( m_MarginRight, m_Content.getMarginRight() );
        setValue( m_MarginBottom, m_Content.getMarginBottom() );

        m_Background.setColor( m_Content.getBackgroundColor() );
        m_BorderName.setText( m_Content.getBorderName() );
        m_BorderTitle.setText( m_Content.getBorderTitle() );
        m_ToolTip.setText( m_Content.getToolTip() );
    }

    /**
     * Only a true argument has any effect. Showing the page sets m_Initialized, which is what lets
     * doFinish write values back.
     */
    public void setVisible( boolean b )
    {
        if( b )
        {
            // In read-only mode all twelve editors are disabled, but their values stay visible.
            boolean enabled = !m_Wizard.isReadOnly();

            m_PaddingLeft.setEnabled( enabled );
            m_PaddingTop.setEnabled( enabled );
            m_PaddingRight.setEnabled( enabled );
            m_PaddingBottom.setEnabled( enabled );

            m_MarginLeft.setEnabled( enabled );
            m_MarginTop.setEnabled( enabled );
            m_MarginRight.setEnabled( enabled );
            m_MarginBottom.setEnabled( enabled );

            m_Background.setEnabled( enabled );
            m_BorderName.setEnabled( enabled );
            m_BorderTitle.setEnabled( enabled );
            m_ToolTip.setEnabled( enabled );

            m_Initialized = true;
        }
    }

    /**
     * This checks the same lookup that getNextPage returns, so flipping is offered exactly when
     * that call gives a page and not null.
     */
    public boolean canFlipToNextPage()
    {
        return ( m_Wizard.getPage( "Page2" ) != null );
    }

    public IWizardPage getNextPage()
    {
        return m_Wizard.getPage( "Page2" );
    }

    /**
     * There is no validation: the spinner ranges and free-text fields accept any value.
     */
    public boolean isPageComplete()
    {
        return true;
    }

    /**
     * Opens a repository chooser that can also select folders. If the current border name resolves
     * to a file, that file is preselected. An empty name or an unknown path just opens the chooser
     * with no selection.
     */
    public void borderDots()
    {
        ElixirFrame f = Elixir.get( ElixirFrame.class );
        String title = I18N.PERSPECTIVE.getString( "BorderChooser.TITLE" );
        RepositoryChooser ch = new RepositoryChooser( f.getFrame(), title, new RepositoryTree.TypeFilter( null ) );
        ch.setCanSelectFolders( true );
        String borderName = m_BorderName.getText();

        if( StringUtil.notEmpty( borderName ) )
        {
            Repository r = Elixir.get( Repository.class );
            FileObject fo = r.getFile( borderName );

            if( fo != null )
            {
                ch.setSelection( fo );
            }
        }

        ch.setLocationRelativeTo( m_Component );
        // The chooser's result is read right after this call, so the OK check below depends on the
        // dialog having closed.
        f.showModal( ch );

        if( ch.isOk() )
        {
            FileObject fo = ch.getSelection();
            // The path is stored in the field as returned; any "repository:" prefix is removed
            // only when doFinish saves it.
            m_BorderName.setText( fo.getPath() );
        }
    }

    public void doFinish()
    {
        // If the page was never shown, the content is left untouched, even though the widgets hold
        // the values loaded in setWizard.
        if( m_Initialized )
        {
            m_Content.setPaddingLeft( getValue( m_PaddingLeft ) );
            m_Content.setPaddingTop( getValue( m_PaddingTop ) );
            m_Content.setPaddingRight( getValue( m_PaddingRight ) );
            m_Content.setPaddingBottom( getValue( m_PaddingBottom ) );

            m_Content.setMarginLeft( getValue( m_MarginLeft ) );
            m_Content.setMarginTop( getValue( m_MarginTop ) );
            m_Content.setMarginRight( getValue( m_MarginRight ) );
            m_Content.setMarginBottom( getValue( m_MarginBottom ) );

            m_Content.setBackgroundColor( m_Background.getColor() );
            // For example, "repository:/borders/a" is saved as "/borders/a", and a name without
            // the prefix is saved unchanged.
            m_Content.setBorderName( stripAnyRepositoryPrefix( m_BorderName.getText() ) );
            m_Content.setBorderTitle( m_BorderTitle.getText() );
            m_Content.setToolTip( m_ToolTip.getText() );
        }
    }

    // Removes a leading 'repository:' prefix from the path
    private String stripAnyRepositoryPrefix( String s )
    {
        // A null argument is returned as null rather than throwing.
        if( s != null && s.startsWith( "repository:" ) )
        {
            // 11 is the length of "repository:", so the substring starts at the first character
            // after the colon.
            return s.substring( 11 );
        }
        else
        {
            return s;
        }
    }

    /**
     * A new model is built for each call so that each spinner gets its own; sharing one model
     * would tie all eight spinners to one value. The range is 0 to 1000 in steps of 1, starting at
     * 0.
     */
    private SpinnerModel getSpinnerModel()
    {
        return new SpinnerNumberModel( 0, 0, 1000, 1 );
    }

    /**
     * The cast assumes the spinner was built with getSpinnerModel; any other model type throws
     * ClassCastException.
     */
    private void setValue( JSpinner spinner, int value )
    {
        SpinnerNumberModel m = (SpinnerNumberModel)spinner.getModel();
        m.setValue( value );
    }

    private int getValue( JSpinner spinner )
    {
        // The value is read through Number, so any numeric model value converts to int.
        Number i = (Number)((SpinnerNumberModel)spinner.getModel()).getValue();
        return i.intValue();
    }

    public static final String NAME = "Presentation";

    private Content m_Content;
    /**
     * False until setVisible(true) runs, so doFinish does nothing for a page that was never
     * displayed.
     */
    private boolean m_Initialized;

    /**
     * These initializers run before the constructor body, so the spinners exist by the time
     * setWizard builds the panels.
     */
    private JSpinner m_PaddingLeft = SwingFactory.newSpinner( "pad-left", getSpinnerModel() );
    private JSpinner m_PaddingTop = SwingFactory.newSpinner( "pad-top", getSpinnerModel() );
    private JSpinner m_PaddingRight = SwingFactory.newSpinner( "pad-right", getSpinnerModel() );
    private JSpinner m_PaddingBottom = SwingFactory.newSpinner( "pad-bottom", getSpinnerModel() );
    private JSpinner m_MarginLeft = SwingFactory.newSpinner( "margin-left", getSpinnerModel() );
    private JSpinner m_MarginTop = SwingFactory.newSpinner( "margin-top", getSpinnerModel() );
    private JSpinner m_MarginRight = SwingFactory.newSpinner( "margin-right", getSpinnerModel() );
    private JSpinner m_MarginBottom = SwingFactory.newSpinner( "margin-bottom", getSpinnerModel() );

    private ColorPanel m_Background = new ColorPanel();

    private JTextField m_BorderName = new JTextField();
    private JTextField m_BorderTitle = new JTextField();
    private JTextField m_ToolTip = new JTextField();
}
