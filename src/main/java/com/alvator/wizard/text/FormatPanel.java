/*
 * Builds a format from user choices: a type (none, currency, percent, number or date/time), then
 * either structured number or date/time settings or a hand-typed custom pattern, and shows the
 * resulting pattern and a live sample. Options, the NumberPanel and DateTimePanel cards inside
 * Builder, and Pattern all send their change events to one shared mediator, which calls update().
 * update() picks the visible card, switches which controls are enabled for custom or structured
 * mode, and recomputes the pattern and sample. The type's combo index (0 to 4) indexes the
 * parallel arrays TYPE_NAMES, NAMES and PANEL_TYPES. setFormat loads a Format and a locale into
 * the controls, and getFormat builds a new Format back from them.
 */
package com.alvator.wizard.text;

import com.alvator.arch.ui.ArchLayout;
import com.alvator.i18n.I18NComboBox;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.Format;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.SwingUtil;
import com.alvator.util.CodeBlock;
import com.alvator.util.StringUtil;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

/**
   A panel to build a format example.
 */
public class FormatPanel extends JPanel {

    // Testing routine

    public static void main( String[] args ) {
        // Runs the panel alone in a window that exits the program when closed.
        JFrame f = new JFrame();
        f.setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE );
        FormatPanel fp = new FormatPanel();
        f.getContentPane().add( fp );
        f.pack();
        // Passing two nulls selects the default locale and the no-format state. It also assigns
        // m_Locale, which the sample builders pass to the formatter factories.
        fp.setFormat( null, null );
        f.setVisible( true );
    }

    // Constructors

    /** Construct a default format builder. */
    public FormatPanel() {
        setLayout( new BorderLayout() );
        // Created before the sub-panels, because their constructors register it as item, change or
        // document listener. It names update() as the method to run.
        m_Mediator = new CodeBlock( this, "update" );
        m_Options  = new Options();
        m_Details  = new Builder();
        m_Pattern  = new Pattern();
        add( m_Options, BorderLayout.NORTH );
        add( m_Details, BorderLayout.CENTER );
        add( m_Pattern, BorderLayout.SOUTH );
        I18N.ERD_MAP.injectComponents( "FormatPanel.", this );
    }

    // Public methods

    /**
       Set the format to edit.

       @param locale A <code>Locale</code> value or null to use the default locale
       @param format A <code>Format</code> value or null to use the default format
     */
    public void setFormat( Locale locale, Format format ) {
        // A null locale falls back to the JVM default, so m_Locale is set after the first call.
        m_Locale = ( locale != null ) ? locale : Locale.getDefault();
        if ( format != null ) {
            // The stored type must match one of the TYPE_NAMES ids for the combo to select it.
            m_Options.setType( format.getType() );
            String custom = format.getCustomPattern();
            if ( StringUtil.notEmpty( custom )) {
                // In custom mode the structured controls get defaults, so turning custom off later
                // shows sensible values rather than stale ones.
                m_NumberPanel.setDefault();
                m_DateTimePanel.setDefault();
                m_Pattern.setFormat( format );
            } else {
                // Pattern.setFormat only ever turns custom mode on. Custom mode must therefore be
                // cleared here, or a custom state left from an earlier format would persist.
                m_Pattern.m_Custom.setSelected( false );
                m_NumberPanel.setFormat( format );
                m_DateTimePanel.setFormat( format );
                m_Pattern.setFormat( format );
            }
        } else {
            // No format
            m_NumberPanel.setDefault();
            m_DateTimePanel.setDefault();
            // Clears the sample, and also the pattern text when custom mode is off.
            m_Pattern.setValues( null, null );
        }
        // Brings the card, enablement and sample in line with the values just loaded.
        update();
    }

    /**
       Return the format being edited.

       @return The current <code>Format</code> value or null if no format required
     */
    public Format getFormat() {
        int idx = m_Options.getTypeIndex();
        // Index 0 is "None". For example, if the user picks Percent, the index is 2, TYPE_NAMES
        // gives "Percent", and a Format is built from it.
        if ( idx == 0 ) { // None
            return null;
        }
        Format format = new Format();
        format.setType( TYPE_NAMES[idx] );
        // A custom pattern takes priority. When it is set, none of the structured number or
        // date/time values are copied into the result.
        if ( m_Pattern.isCustom() ) {
            format.setCustomPattern( m_Pattern.getPattern() );
        } else if ( idx == 1 || idx == 2 || idx == 3 ) {
            // Indexes 1 to 3 (currency, percent, number) share the one NumberPanel.
            m_NumberPanel.getFormat( format );
        } else if ( idx == 4 ) {
            m_DateTimePanel.getFormat( format );
        }
        return format;
    }

    /**
       Update the panel to show the current type when a type has been 
       selected, the number format panel has been changed, or the date/time 
       patterns have been changed.
     */
    public void update() {
        // Detached while update() runs, so that writing the pattern field through setValues does
        // not call update() again. Removing is a no-op if it was never added.
        m_Pattern.m_CustomPattern.getDocument().removeDocumentListener( m_Mediator );
        // Reset first so an earlier error's red does not linger; isFormatValid reads this colour.
        m_Pattern.m_Sample.setForeground( Color.black );
        int idx = m_Options.getTypeIndex();
        // For example, index 2 (Percent) maps to the "Number" card, and index 4 maps to
        // "DateTime".
        m_Details.showCard( PANEL_TYPES[idx] );
        // Show the pattern only when a type is selected
        m_Pattern.setVisible( idx != 0 );
        if ( m_Pattern.isCustom() ) {
            // Custom
            m_NumberPanel.setEnabled( false );
            m_DateTimePanel.setEnabled( false );
            m_Pattern.m_CustomPattern.setEnabled( true );
            try {
                // A malformed pattern throws from applyPattern or the SimpleDateFormat
                // constructor. Its message is shown in red instead of a sample.
                m_Pattern.m_Sample.setText( getSample( m_Pattern.getPattern() ) );
            }
            catch ( Exception ex ) {
                m_Pattern.m_Sample.setForeground( Color.red );
                m_Pattern.m_Sample.setText( ex.getMessage() );
            }
        } else {
            // Not custom
            m_NumberPanel.setEnabled( true );
            m_DateTimePanel.setEnabled( true );
            m_Pattern.m_CustomPattern.setEnabled( false );
            if ( idx == 1 || idx == 2 || idx == 3 ) {
                // The structured panel rebuilds the pattern and sample and writes both through
                // Pattern.setValues.
                m_NumberPanel.update();
            } else if ( idx == 4 ) {
                m_DateTimePanel.update();
            }
        }
        // Restore listener
        if ( m_Pattern.isCustom() ) {
            // Attached only in custom mode, so typing reruns update() only when the text is the
            // source of the format. It is removed at each start, so it is registered at most once.
            m_Pattern.m_CustomPattern.getDocument().addDocumentListener( m_Mediator );
        }
    }

    /**
       Determine if the user has entered a valid format. If the user has
       entered a custom format, this method returns false if the sample is red,
       true if the sample is black. The caller of this method can disable the 
       finish button if this method would return false.

       @return a <code>boolean</code> value
     */
    public boolean isFormatValid() {
        // Compares by identity with Color.red, the only error colour update() sets. Every update()
        // resets the colour to black first.
        return m_Pattern.m_Sample.getForeground() != Color.red;
    }

    /**
       Specify if the panel and all child components are enabled
       or not.

       @param b a <code>boolean</code> value
     */
    @Override
    public void setEnabled( boolean b ) {
        // Enabling sets both the structured panels and the pattern field on. The update() that
        // follows disables whichever side the current custom setting does not use.
        super.setEnabled( b );
        SwingUtil.setEnabled( m_Options, b );
        m_NumberPanel.setEnabled( b );
        m_DateTimePanel.setEnabled( b );
        m_Pattern.setEnabled( b );
        if ( b ) {
            update();
        }
    }

    // Protected methods

    protected String getSample( String pattern ) {
        // Checked before the type, so any pattern containing a placeholder gets this text in black
        // and counts as valid.
        if ( pattern.indexOf( "${" ) >= 0 ) {
            return "No sample available when ${substitution} used";
        }
        int idx = m_Options.getTypeIndex();
        if ( idx == 1 || idx == 2 || idx == 3 ) {
            return m_NumberPanel.getSample( pattern );
        } else if ( idx == 4 ) {
            return m_DateTimePanel.getSample( pattern );
        }
        // Type None (index 0) has no sample.
        return null;
    }

    /**
     * Same dispatch as the structured branch of update(), without changing enablement or the
     * document listener.
     */
    protected void refreshPattern() {
        int idx = m_Options.getTypeIndex();
        if ( idx == 1 || idx == 2 || idx == 3 ) {
            m_NumberPanel.update();
        } else if ( idx == 4 ) {
            m_DateTimePanel.update();
        }
    }

    // Member variables

    Options               m_Options;
    Builder               m_Details;
    Pattern               m_Pattern;
    NumberPanel           m_NumberPanel;
    DateTimePanel         m_DateTimePanel;
    /**
     * A single listener shared by every control, so any edit anywhere funnels into update().
     */
    CodeBlock             m_Mediator;
    /**
     * Null until setFormat is called.
     */
    Locale                m_Locale;

    // Static variables

    final static String[] TYPE_NAMES  = {
        "None", "Currency", "Percent", "Number", "Date/Time" };
    /**
     * Display keys for the type combo, looked up in I18N.ERD. They line up by index with
     * TYPE_NAMES, whose entries are the ids stored in a Format.
     */
    final static String[] NAMES  = {
        "Format.None", "Format.Currency", "Format.Percent", "Format.Number", "Format.DateTime" };
    /**
     * Card names for Builder, by type index. The three numeric types share one card.
     */
    final static String[] PANEL_TYPES = {
        "None", "Number", "Number", "Number", "DateTime" };

    // Private classes

    private class Options extends JPanel {

        /**
         * The combo uses TYPE_NAMES as ids and NAMES as label keys. Changing the selection reruns
         * update() through the mediator.
         */
        public Options() {
            setLayout( new FlowLayout( FlowLayout.LEFT ) );
            add( SwingFactory.newLabel( "format-type" ) );
            m_Type = new I18NComboBox( I18NComboBox.buildModel( TYPE_NAMES, I18N.ERD, NAMES ) );
            add( m_Type );
            m_Type.addItemListener( m_Mediator );
        }

        public void setType( String type ) {
            m_Type.setSelectedId( type );
        }

        public String getType() {
            return m_Type.getSelectedId();
        }

        /**
         * The position in the combo, relied on to match the order of the three static type arrays.
         */
        public int getTypeIndex() {
            return m_Type.getSelectedIndex();
        }

        @Override
        public void setEnabled( boolean b ) {
            super.setEnabled( b );
            m_Type.setEnabled( b );
        }

        private I18NComboBox m_Type;
    } // Options

    /**
     * Holds one card per PANEL_TYPES name, and only one is shown at a time.
     */
    private class Builder extends JPanel {

        public Builder() {
            setLayout( m_Layout );
            setBorder( BorderFactory.createEmptyBorder( 0, 5, 0, 0 ) );
            // An empty card for type None.
            add( "None", new JPanel() ); // Constant
            // Creates the outer panel's number and date/time editors and stores them in its
            // fields, so those fields are set only after Builder is constructed.
            m_NumberPanel = new NumberPanel();
            add( "Number", m_NumberPanel );
            m_DateTimePanel = new DateTimePanel();
            add( "DateTime", m_DateTimePanel );
        }

        @Override
        public void setEnabled( boolean b ) {
            super.setEnabled( b );
            FormatPanel.this.m_NumberPanel.setEnabled( b );
            FormatPanel.this.m_DateTimePanel.setEnabled( b );
        }

        public void showCard( String name ) {
            m_Layout.show( this, name );
        }

        private CardLayout m_Layout = new CardLayout();

    } // Builder

    /**
     * Spinner models are (initial, minimum, maximum, step). Digit counts allow 0 to 300, and
     * grouping size allows 1 to 300.
     */
    private class NumberPanel extends JPanel {

        public NumberPanel() {
            setLayout( m_Layout );
            add( SwingFactory.newLabel(   "int-label"    ) );
            add( SwingFactory.newLabel(   "int-minlabel" ) );
            add( m_MinInt      = SwingFactory.newSpinner( "int-min",      new SpinnerNumberModel( 1, 0, 300, 1 ) ) );
            add( SwingFactory.newLabel(   "int-maxlabel" ) );
            add( m_MaxInt      = SwingFactory.newSpinner( "int-max",      new SpinnerNumberModel( 10, 0, 300, 1 ) ) );
            add( SwingFactory.newLabel(   "frac-label"    ) );
            add( SwingFactory.newLabel(   "frac-minlabel" ) );
            add( m_MinFrac     = SwingFactory.newSpinner( "frac-min",     new SpinnerNumberModel( 2,  0, 300, 1 ) ) );
            add( SwingFactory.newLabel(   "frac-maxlabel" ) );
            add( m_MaxFrac     = SwingFactory.newSpinner( "frac-max",     new SpinnerNumberModel( 2,  0, 300, 1 ) ) );
            add( SwingFactory.newLabel(   "gsz-label" ) );
            add( m_GroupingSize   = SwingFactory.newSpinner(  "gsz",   new SpinnerNumberModel( 3, 1, 300, 1 ) ) );
            add( SwingFactory.newLabel(   "gused-label" ) );
            add( m_GroupingUsed   = SwingFactory.newCheckBox( "gused" ) );
            add( SwingFactory.newLabel(   "dec-label" ) );
            add( m_DecimalSeparatorAlwaysShown = SwingFactory.newCheckBox( "dec" ) );
            
            m_Layout.stickLeft(  "int-label" );
            m_Layout.vCenter(    "int-label", "int-min" );
            m_Layout.vCenter(    "int-minlabel", "int-min" );
            m_Layout.vCenter(    "int-maxlabel", "int-min" );
            m_Layout.vCenter(    "int-max", "int-min" );
            m_Layout.stickTop(   "int-min" );
            m_Layout.putRight(   "int-min", "int-label,frac-label,gsz-label,gused-label,dec-label", 10 );
            m_Layout.putRight(   "int-maxlabel", "int-min", 10 );
            m_Layout.putRight(   "int-max", "int-maxlabel", 10 );
            m_Layout.putLeft(    "int-minlabel", "int-min", -10 );

            m_Layout.stickLeft(  "frac-label"    );
            m_Layout.vCenter(    "frac-label", "frac-min" );
            m_Layout.vCenter(    "frac-minlabel", "frac-min" );
            m_Layout.vCenter(    "frac-maxlabel", "frac-min" );
            m_Layout.vCenter(    "frac-max", "frac-min" );
            m_Layout.putLeft(    "frac-minlabel", "frac-min", -10 );
            m_Layout.alignBelow( "frac-min", "int-min" );
            m_Layout.alignBelow( "frac-maxlabel", "int-maxlabel" );
            m_Layout.alignBelow( "frac-max", "int-max" );

            m_Layout.stickLeft( "gused-label" );
            m_Layout.vCenter(   "gused-label", "gused" );
            m_Layout.alignBelow( "gused", "frac-min" );

            m_Layout.stickLeft( "gsz-label" );
            m_Layout.vCenter(   "gsz-label", "gsz" );
            m_Layout.alignBelow( "gsz", "gused" );

            m_Layout.stickLeft( "dec-label" );
            m_Layout.vCenter(   "dec-label", "dec" );
            m_Layout.alignBelow( "dec", "gsz" );

            // Every spinner and check box reports to the mediator, so any edit reruns
            // FormatPanel.update.
            m_MinInt.getModel().addChangeListener( m_Mediator );
            m_MaxInt.getModel().addChangeListener( m_Mediator );
            m_MinFrac.getModel().addChangeListener( m_Mediator );
            m_MaxFrac.getModel().addChangeListener( m_Mediator );
            m_GroupingSize.getModel().addChangeListener( m_Mediator );
            m_GroupingUsed.addItemListener( m_Mediator );
            m_DecimalSeparatorAlwaysShown.addItemListener( m_Mediator );
        }

        public void setFormat( Format format ) {
            // Each changed value reaches the mediator registered in the constructor.
            m_MinInt.setValue( new Integer( format.getMinIntegerDigits() ) );
            m_MaxInt.setValue( new Integer( format.getMaxIntegerDigits() ) );
            m_MinFrac.setValue( new Integer( format.getMinFractionDigits() ) );
            m_MaxFrac.setValue( new Integer( format.getMaxFractionDigits() ) );
            m_GroupingSize.setValue( new Integer( format.getGroupingSize() ) );
            m_GroupingUsed.setSelected( format.isGroupingUsed() );
            m_DecimalSeparatorAlwaysShown.setSelected( format.isDecimalSeparatorAlwaysShown() );
        }

        /**
         * Defaults are 1 to 12 integer digits, exactly 2 fraction digits, groups of 3, grouping
         * on, and the decimal separator shown.
         */
        public void setDefault() {
            m_MinInt.setValue( new Integer( 1 ) );
            m_MaxInt.setValue( new Integer( 12 ) );
            m_MinFrac.setValue( new Integer( 2 ) );
            m_MaxFrac.setValue( new Integer( 2 ) );
            m_GroupingSize.setValue( new Integer( 3 ) );
            m_GroupingUsed.setSelected( true );
            m_DecimalSeparatorAlwaysShown.setSelected( true );
        }

        public void getFormat( Format format ) {
            format.setMinIntegerDigits( ((Number) m_MinInt.getValue()).intValue() );
            format.setMaxIntegerDigits( ((Number) m_MaxInt.getValue()).intValue() );
            format.setMinFractionDigits( ((Number) m_MinFrac.getValue()).intValue() );
            format.setMaxFractionDigits( ((Number) m_MaxFrac.getValue()).intValue() );
            format.setGroupingSize( ((Number) m_GroupingSize.getValue()).intValue() );
            format.setGroupingUsed( m_GroupingUsed.isSelected() );
            format.setDecimalSeparatorAlwaysShown( m_DecimalSeparatorAlwaysShown.isSelected() );
        }

        public void update() {
            int idx = m_Options.getTypeIndex();
            Format format = new Format();
            format.setType( TYPE_NAMES[idx] );
            m_NumberPanel.getFormat( format );
            NumberFormat nf = getNumberFormat();
            if ( nf != null ) {
                String pattern = ((DecimalFormat)nf).toPattern();
                // Positive and negative cases are shown side by side. For example, Number with the
                // defaults in an English US locale gives "123,456.79  -123,456.79", rounding .789
                // to .79.
                String sample = nf.format( 123456.7890123 ) + "  " + nf.format( -123456.7890123 ) ;
                m_Pattern.setValues( pattern, sample );
            }
        }

        public String getSample( String pattern ) {
            // The pattern is read in standard, non-localized symbols. A malformed one throws
            // IllegalArgumentException, which FormatPanel.update shows in red.
            NumberFormat nf = NumberFormat.getNumberInstance( m_Locale );
            // The pattern is applied to a plain number instance for all three numeric types. This
            // replaces the whole pattern, so currency and percent handling comes only from the
            // symbols in the typed text.
            DecimalFormat df = (DecimalFormat) nf;
            df.applyPattern( pattern );
            return df.format( 123456.7890123 ) + "  " + df.format( -123456.7890123 ) ;
        }

        /**
         * Chooses the locale's currency, percent or number factory by type index, then applies the
         * panel's values. It returns null for None and Date/Time.
         */
        public NumberFormat getNumberFormat() {
            int idx = m_Options.getTypeIndex();
            Format format = new Format();
            format.setType( TYPE_NAMES[idx] );
            m_NumberPanel.getFormat( format );
            NumberFormat nf = null;
            if ( idx == 1 ) { // Currency
                nf = NumberFormat.getCurrencyInstance( m_Locale );
            }
            if ( idx == 2 ) { // Percent
                nf = NumberFormat.getPercentInstance( m_Locale );
            }
            if ( idx == 3 ) { // Number
                nf = NumberFormat.getNumberInstance( m_Locale );
            }
            if ( nf != null ) {
                configNumberFormatter( nf, format );
            }
            return nf;
        }

        @Override
        public void setEnabled( boolean b ) {
            super.setEnabled( b );
            SwingUtil.setEnabled( this, b );
        }

        // Private methods

        private void configNumberFormatter( NumberFormat nf, Format format ) {
            // NumberFormat keeps min no greater than max by moving the other bound, so later calls
            // win. For example, min 5 and max 3 end as 3 and 3.
            nf.setMinimumIntegerDigits( format.getMinIntegerDigits() );
            nf.setMaximumIntegerDigits( format.getMaxIntegerDigits() );
            nf.setMinimumFractionDigits( format.getMinFractionDigits() );
            nf.setMaximumFractionDigits( format.getMaxFractionDigits() );
            nf.setGroupingUsed( format.isGroupingUsed() );
            ((DecimalFormat)nf).setGroupingSize( format.getGroupingSize() );
            ((DecimalFormat)nf).setDecimalSeparatorAlwaysShown( format.isDecimalSeparatorAlwaysShown() );
        }

        // Member variables

        private ArchLayout    m_Layout = new ArchLayout();
        private JSpinner      m_MinInt;
        private JSpinner      m_MaxInt;
        private JSpinner      m_MinFrac;
        private JSpinner      m_MaxFrac;
        private JSpinner      m_GroupingSize;
        private JCheckBox     m_GroupingUsed;
        private JCheckBox     m_DecimalSeparatorAlwaysShown;

    } // NumberPanel

    /**
     * Ids and label keys for both style combos. getStyle turns each id into a DateFormat style.
     */
    static final String[] CHOICES  = { "None", "Full", "Short", "Medium", "Long" };
    static final String[] KEYS  = { "Format.NONE", "Format.FULL", "Format.SHORT", "Format.MEDIUM", "Format.LONG" };

    public class DateTimePanel extends JPanel {

        // Constructors

        /** Construct and init. */
        public DateTimePanel() {
            m_Layout = new ArchLayout();
            setLayout( m_Layout );
            add( SwingFactory.newLabel( "date-label" ) );
            add( "date", m_DateCombo );
            add( SwingFactory.newLabel( "time-label" ) );
            add( "time", m_TimeCombo );
            m_Layout.stickTop(  "date" );
            m_Layout.stickLeft( "date-label" );
            m_Layout.vCenter(   "date-label", "date" );
            m_Layout.putRight(  "date", "date-label,time-label", 10 );
            m_Layout.stickLeft( "time-label" );
            m_Layout.vCenter(   "time-label", "time" );
            m_Layout.alignBelow( "time", "date" );
            // A change in either combo reruns FormatPanel.update through the mediator.
            m_DateCombo.addItemListener( m_Mediator );
            m_TimeCombo.addItemListener( m_Mediator );
        }

        // Public methods

        public void setFormat( Format format ) {
            // The Format's date and time style names are used directly as combo ids.
            m_DateCombo.setSelectedId( format.getDateFormat() );
            m_TimeCombo.setSelectedId( format.getTimeFormat() );
        }

        public void setDefault() {
            m_DateCombo.setSelectedId( "Short" );
            m_TimeCombo.setSelectedId( "Short" );
        }

        public void getFormat( Format format ) {
            format.setDateFormat( m_DateCombo.getSelectedId() );
            format.setTimeFormat( m_TimeCombo.getSelectedId() );
        }

        /**
         * When both styles are "None", the pattern and sample are set to null, which clears the
         * sample and the uncustomised pattern field.
         */
        public void update() {
            String pattern = null;
            String sample = null;
            DateFormat df = getDateFormat();
            if ( df != null ) {
                pattern = ((SimpleDateFormat)df).toPattern();
                // The sample uses the current time, so it changes on each update.
                sample = df.format( new Date() );
            }
            m_Pattern.setValues( pattern, sample );
        }

        /**
         * There are four cases by whether each style is -1. With both none, the result is null.
         * For example, date "Medium" with time "None" gives getDateInstance(MEDIUM, locale).
         */
        public DateFormat getDateFormat() {
            int date = getStyle( m_DateCombo.getSelectedId() );
            int time = getStyle( m_TimeCombo.getSelectedId() );
            DateFormat df = null;
            if ( date == -1 ) {
                if ( time != -1 ) {
                    df = DateFormat.getTimeInstance( time, m_Locale );
                }
            } else {
                if ( time == -1 ) {
                    df = DateFormat.getDateInstance( date, m_Locale );
                } else {
                    df = DateFormat.getDateTimeInstance( date, time, m_Locale );
                }
            }
            return df;
        }

        public String getSample( String pattern ) {
            // A malformed pattern makes this constructor throw IllegalArgumentException, which
            // FormatPanel.update shows in red.
            SimpleDateFormat df = new SimpleDateFormat( pattern, m_Locale );
            return df.format( new Date() );
        }

        @Override
        public void setEnabled( boolean b ) {
            super.setEnabled( b );
            SwingUtil.setEnabled( this, b );
        }

        // Private methods

        /** Map a style name to a DateFormat style, or -1 for none. */
        private int getStyle( String s ) {
            // A null id or "None" means that part is omitted. Any unrecognised id falls back to
            // SHORT.
            if ( s == null || s.equals( "None" )) {
                return -1;
            } else if ( s.equals( "Full" )) {
                return DateFormat.FULL;
            } else if ( s.equals( "Long" )) {
                return DateFormat.LONG;
            } else if ( s.equals( "Medium" )) {
                return DateFormat.MEDIUM;
            } else if ( s.equals( "Short" )) {
                return DateFormat.SHORT;
            } else {
                return DateFormat.SHORT;
            }
        }

        // Member variables

        private ArchLayout    m_Layout;
        /**
         * Built at field initialisation, which runs before the constructor body adds these combos.
         */
        private I18NComboBox  m_DateCombo = new I18NComboBox( I18NComboBox.buildModel( CHOICES, I18N.ERD, KEYS ));
        private I18NComboBox  m_TimeCombo = new I18NComboBox( I18NComboBox.buildModel( CHOICES, I18N.ERD, KEYS ));

    } // DateTimePanel

    /**
     * Holds the custom check box, the pattern text field and the sample label. FormatPanel reads
     * and writes the latter two directly.
     */
    private class Pattern extends JPanel {

        public Pattern() {
            setBorder( BorderFactory.createEmptyBorder( 5, 5, 5, 5 ) );
            m_Layout = new ArchLayout();
            setLayout( m_Layout );
            add( m_Custom = SwingFactory.newCheckBox( "custom" ) );
            // Toggling custom mode reruns update(), which enables the text field and starts
            // listening to its text.
            m_Custom.addItemListener( m_Mediator );
            add( m_CustomPattern = SwingFactory.newTextField( "pattern" ) );
            // Starts disabled because custom mode starts off.
            m_CustomPattern.setEnabled( false );
            add( SwingFactory.newLabel( "sample-label" ) );
            add( m_Sample  = SwingFactory.newLabel( "sample" ) );
            m_Sample.setBorder( BorderFactory.createEtchedBorder() );
            m_Layout.stickTop(   "pattern" );
            m_Layout.putRight( "pattern", "custom", 10 );
            m_Layout.stickLeft(  "custom" );
            m_Layout.vCenter(    "custom", "pattern" );
            m_Layout.stickLeft(  "sample-label" );
            m_Layout.vCenter(    "sample-label", "sample" );
            m_Layout.putBelow(   "sample", "pattern", 10 );
            m_Layout.putRight(   "sample", "sample-label", 10 );
            m_Layout.stickRight( "pattern" );
            m_Layout.stickRight( "sample" );
            m_Layout.setHeight(  "sample", "pattern" );
        }

        /**
         * Only turns custom mode on and fills the text. An empty custom pattern leaves both the
         * check box and the field unchanged.
         */
        public void setFormat( Format format ) {
            String custom = format.getCustomPattern();
            if ( StringUtil.notEmpty( custom )) {
                m_Custom.setSelected( true );
                m_CustomPattern.setText( custom );
            }
        }

        public boolean isCustom() {
            return m_Custom.isSelected();
        }

        public void setValues( String pattern, String sample ) {
            // In custom mode the user's typed text is kept, while the sample is always replaced.
            if ( ! isCustom() ) {
                m_CustomPattern.setText( pattern );
            }
            m_Sample.setText( sample );
        }

        public String getPattern() {
            return m_CustomPattern.getText();
        }

        @Override
        public void setEnabled( boolean b ) {
            super.setEnabled( b );
            SwingUtil.setEnabled( this, b );
        }

        // Member variables

        private ArchLayout    m_Layout;
        private JCheckBox     m_Custom;
        /**
         * Package-visible so FormatPanel can attach listeners, toggle enablement and set colours
         * directly.
         */
        JTextField            m_CustomPattern;
        JLabel                m_Sample;

    } // Pattern
}
