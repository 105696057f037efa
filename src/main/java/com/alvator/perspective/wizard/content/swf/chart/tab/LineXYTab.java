/*
 * Extends the XY tab with a line form combo and an interpolate-values checkbox, both stored on the
 * chart's XYFlexUi. init makes sure the chart type carries an XYFlexUi, loads the two controls
 * from it, then runs the base init. exited runs the base exit and then writes both controls back.
 */
package com.alvator.perspective.wizard.content.swf.chart.tab;

import com.alvator.chart2.model.IChart;
import com.alvator.chart2.model.XYFlexUi;
import com.alvator.chart2.model.XYType;
import com.alvator.chart2.model.XYUi;
import com.alvator.i18n.I18NComboBox;
import com.alvator.i18n.I18NName;
import com.alvator.perspective.I18N;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

public class LineXYTab extends XYTab
{
    public
    LineXYTab()
    {
        {            
            m_InterpolateValue = new JCheckBox(
                I18N.SWF_CHART.getString("InterpolateValue"), false);
            m_InterpolateValue.setName("iv");

            I18NName[] names = I18NComboBox.buildModel(
                XYFlexUi.FORMS, I18N.SWF_CHART, XYFlexUi.FORMS);
        	m_Form = new I18NComboBox(names);
            m_Form.setName("form");
        	JLabel lblForm = new JLabel(I18N.SWF_CHART.getString("LineForm"));
            lblForm.setName("form-lbl");
            
            add(m_Form);
            add(lblForm);
            add(m_InterpolateValue);
            
            // The form row sits 10 below the base tab's "v-name" component, which exists already
            // because the XYTab constructor runs first.
            m_Layout.alignBelow("form-lbl", "v-name", 10);
            m_Layout.putRight("form", "form-lbl", 5); 
            m_Layout.putRight("iv", "form", 10);
            m_Layout.vCenter("form", "form-lbl"); 	 
            m_Layout.vCenter("iv", "form");
        }
        // The checkbox is hidden but is still loaded in init and written in exited, so its stored
        // value round-trips unchanged.
        m_InterpolateValue.setVisible(false);
    }

    @Override
    public 
    void init(IChart chart)
    {
        // The chart type must be an XYType, or the cast throws ClassCastException. Any other XYUi
        // is replaced by a new XYFlexUi, and its settings are dropped from the type.
        XYType xyType = (XYType) chart.getChartType();
        XYUi xyUI = xyType.getXYUi();
        if (xyUI == null || !(xyUI instanceof XYFlexUi)) {
            xyType.setXYUi(xyUI = new XYFlexUi());
        }

        // Loaded before super.init, so the flex controls are set before the base controls.
        initXYFlexUi((XYFlexUi) xyUI);
        super.init(chart);
    }

    protected 
    void initXYFlexUi(XYFlexUi xyUI)
    {
        m_XYFlexUi = xyUI;
        m_InterpolateValue.setSelected(m_XYFlexUi.isInterpolateValues());
        m_Form.setSelectedId(m_XYFlexUi.getForm());
    }
    
    @Override
    public
    void exited()
    {
        // Needs init to have run first, because m_XYFlexUi is null until then.
        super.exited();
        m_XYFlexUi.setInterpolateValues(m_InterpolateValue.isSelected());
        m_XYFlexUi.setForm(m_Form.getSelectedId());
    }

    protected XYFlexUi m_XYFlexUi;

    protected JCheckBox m_InterpolateValue;
    protected I18NComboBox m_Form;
}
