/*
 * Builds a form with one labelled input for each param child of the SWF element, and the param's
 * type attribute chooses the input's kind. init reads the params into SWFParameter objects, gives
 * them in order to SWFParameterPanel, and wraps the panel in a scroll pane. getComponent,
 * getParameters and setParameters rely on init having run first. Inputs of type field list the
 * host's data schema column names through getSchemaModel.
 */
package com.alvator.perspective.wizard.content.swf;

import com.alvator.data2.DataSchema;
import com.alvator.data2.Parameter;
import com.alvator.ensemble.wizard.ParameterPanel;
import com.alvator.i18n.Bundle;
import com.alvator.i18n.I18NBypass;
import org.jdom2.Element;
import com.alvator.ui.NonNegativeIntegerDocument;
import com.alvator.ui.NumberDocument;
import com.alvator.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class DynamicSWFParameterForm implements ISWFParameterForm 
{
	public void init(ISWFParameterHost host, Element swf)
	{
		m_Host = host;
		List<Parameter> params = new ArrayList<Parameter>();
		// Params keep their document order, and setOrderedParameters receives them in that order.
		for (Element e : swf.getChildren("param"))
			params.add(new SWFParameter(e));
		m_ParameterPanel = new SWFParameterPanel();
		m_ParameterPanel.setOrderedParameters(params);
		m_Scroller = new JScrollPane(m_ParameterPanel);
	}

	public JComponent getComponent()
	{
		return m_Scroller;
	}

	public String getErrorMessage()
	{
		return null;
	}

	public Map<String, String> getParameters()
	{
		return m_ParameterPanel.getParameters();
	}

	public void setFormVisible(boolean visible)
	{
		
	}

	public void setParameters(Map<String, String> map)
	{
		m_ParameterPanel.setParameters(map);
	}

	public ComboBoxModel getSchemaModel()
	{
		// A fresh model is built on each call, so each field-type combo box gets its own model
		// listing schema columns in column order.
		DefaultComboBoxModel model = new DefaultComboBoxModel();
		DataSchema schema = m_Host.getDataSchema();
		int count = schema.getColumnCount();
		for (int i=0; i<count; i++)
			model.addElement(schema.getColumnName(i));
		return model;
	}

	private class SWFParameter extends Parameter
	{
		public SWFParameter(Element e)
		{
			setName(e.getAttributeValue("name"));
			String type = e.getAttributeValue("type");
			// A missing type becomes an empty string, so addField's string tests run on a real
			// value and fall through to a plain text field.
			if (type == null)
				type = "";
			setType(type);
			setDefaultValue(e.getAttributeValue("defaultValue"));
			m_Tip = e.getAttributeValue("tip");
			m_Label = e.getAttributeValue("label");
		}

		public String getTip()
		{
			return m_Tip;
		}

		public String getLabel()
		{
			// If the label attribute is missing or empty, the parameter name is shown instead.
			if (StringUtil.isEmpty(m_Label))
				return getName();
			else
				return m_Label;
		}

		private String m_Tip;
		private String m_Label;
	}

	private class SWFParameterPanel extends ParameterPanel
	{
		public SWFParameterPanel()
		{
			super(null);
		}

		protected void addLabel(Parameter p)
		{
			// Labels are named by position ("0", "1" and so on), and vCenter pairs label N with
			// the field that addField names "N-item". The pairing holds only while m_Labels and
			// m_Fields grow in step.
			int pos = m_Labels.size();
			String labelText = ((SWFParameter) p).getLabel();
			JLabel label = I18NBypass.newLabel(labelText + ":");
			String name = Integer.toString(pos);
			label.setName(name);
			add(label);
			m_Layout.stickLeft(name);
			m_Layout.vCenter(name, name+"-item");
			m_Labels.add(label);
		}

		protected JComponent addField(Parameter p)
		{
			JComponent field;
			// The fixed type names are compared ignoring case, but the choice(, lookup( and date
			// prefixes are case-sensitive. So "Integer" gives a non-negative integer field, while
			// "Choice(a,b)" falls through to a plain text field holding the default value.
			String type = p.getType();
			if (type.equalsIgnoreCase("field")) {
				field = new JComboBox(DynamicSWFParameterForm.this.getSchemaModel());
			} else if (type.equalsIgnoreCase("password")) {
				field = new JPasswordField(p.getDefaultValue());
			} else if (type.equalsIgnoreCase("integer")) {
				field = new JTextField();
				field.setToolTipText(Bundle.ARCH.getString("IntegerFieldTip"));
				((JTextField) field).setDocument(new NonNegativeIntegerDocument());
				((JTextField) field).setText(p.getDefaultValue());
			} else if (type.equalsIgnoreCase("number")) {
				field = new JTextField();
				field.setToolTipText(Bundle.ARCH.getString("NumberFieldTip"));
				((JTextField) field).setDocument(new NumberDocument());
				((JTextField) field).setText(p.getDefaultValue());
			} else if (type.startsWith("choice(")) {
				field = addChoiceField(p, type);
			} else if (type.startsWith("lookup(")) {
				field = addLookupField(p, type);
			} else if (type.startsWith("date")) {
				field = addDateField(p, type);
			} else {
				field = new JTextField(p.getDefaultValue());
			}

			int pos = m_Fields.size();
			String name = Integer.toString(pos)+"-item";
			field.setName(name);
			m_Fields.add(field);
			m_FieldMap.put(p.getName(), field);
			add(field);
			
			// A non-empty tip attribute replaces any tooltip set above, including the integer and
			// number hints.
			String tip = ((SWFParameter) p).getTip();
			if (StringUtil.notEmpty(tip))
				field.setToolTipText(tip);
			return field;
		}
	}

	private ISWFParameterHost m_Host;
	private JScrollPane m_Scroller;
	private SWFParameterPanel m_ParameterPanel;
}
