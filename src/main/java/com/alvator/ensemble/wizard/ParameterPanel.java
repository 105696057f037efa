/*
 * Builds a two-column panel with one label and one input field per parameter. The field kind is
 * chosen from the parameter's type string: password, integer, number, choice, lookup, date or
 * plain text. buildPanel rebuilds everything from m_Parameters, first filtering out ignored
 * parameters and then positioning components through ArchLayout by their names. Values are read
 * and written by parameter name as strings, with dates always exchanged as yyyy-MM-dd. Parameter
 * lists are normally ordered by SortParameters, falling back to the given order if sorting throws.
 */
package com.alvator.ensemble.wizard;

import com.alvator.arch.ui.ArchLayout;
import com.alvator.data2.DefaultPushContext;
import com.alvator.data2.Parameter;
import com.alvator.data2.ParameterUtil;
import com.alvator.data2.SortParameters;
import com.alvator.i18n.Bundle;
import com.alvator.i18n.I18NBypass;
import com.alvator.ui.NonNegativeIntegerDocument;
import com.alvator.ui.NumberDocument;
import com.alvator.util.StrBuffer;
import com.alvator.util.StringUtil;
import com.toedter.calendar.JDateChooser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

/**
 *  A panel that displays a list of labeled parameters.
 */
public class ParameterPanel extends JPanel
{

   /**
    * Starts with no parameters, so the panel stays empty until a setParameters call.
    */
   public ParameterPanel(ParameterUtil.DSLookup dsl)
   {
      m_Layout = new ArchLayout();
      setLayout(m_Layout);
      setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
      m_Parameters = new ArrayList<Parameter>();
      m_DSLookup = dsl;
      buildPanel();
   }

   public ParameterPanel(List<Parameter> params, ParameterUtil.DSLookup dsl)
   {
      m_Layout = new ArchLayout();
      setLayout(m_Layout);
      setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

      try
      {
         // If sorting throws, the error is logged and the caller's order is kept.
         m_Parameters = SortParameters.sort(params);
      }
      catch (Exception ex)
      {
         m_Log.error("Error ordering parameters: " + ex);
         m_Parameters = params;
      }

      m_DSLookup = dsl;
      buildPanel();
   }

   public String getValue(String name)
   {
      // An unknown name finds no field and falls through to the empty string.
      JComponent  field = m_FieldMap.get(name);

      if (field instanceof JTextField)
      {
         String   s = ((JTextField)field).getText();
         return(s);
      }
      else if (field instanceof JComboBox)
      {
         String   s = (String)((JComboBox)field).getSelectedItem();
         return(s != null ? s : "");
      }
      else if (field instanceof JDateChooser)
      {
         Date  d = ((JDateChooser)field).getDate();
         if (d != null)
         {
            // Dates are returned as yyyy-MM-dd whatever display format the chooser uses; no date
            // gives "".
            SimpleDateFormat  df = new SimpleDateFormat("yyyy-MM-dd");
            return(df.format(d));
         }
         else
            return("");
      }
      else
         return("");
   }

   public void setValue(String name, String value)
   {
      JComponent  field = m_FieldMap.get(name);

      // Names without a field are ignored.
      if (field instanceof JTextField)
         ((JTextField)field).setText(value);
      else if (field instanceof JComboBox)
         ((JComboBox)field).setSelectedItem(value);
      else if (field instanceof JDateChooser)
      {
         try
         {
            SimpleDateFormat  df = new SimpleDateFormat("yyyy-MM-dd");
            // The value must be yyyy-MM-dd; a parse failure is logged and leaves the chooser's
            // date unchanged.
            Date  d = df.parse(value);
            ((JDateChooser)field).setDate(d);
         }
         catch (ParseException ex)
         {
            m_Log.warn("Bad date string ignored: " + value);
         }
      }
   }

   public void setParameters(List<Parameter> params)
   {
      try
      {
         m_Parameters = SortParameters.sort(params);
      }
      catch (Exception ex)
      {
         m_Log.error("Error ordering parameters: " + ex);
         m_Parameters = params;
      }

      buildPanel();
      // validate lays out the newly built components.
      validate();
   }

   /**
    * Skips SortParameters and keeps the list in the order given.
    */
   public void setOrderedParameters(List<Parameter> params)
   {
      m_Parameters = params;
      buildPanel();
      validate();
   }

   public void populateContext(DefaultPushContext cxt)
   {
      // Every field's current value is copied into the context under its parameter name.
      Iterator<String>  it = m_FieldMap.keySet().iterator();
      while (it.hasNext())
      {
         String   key = it.next();
         cxt.setParameter(key, getValue(key));
      }
   }

   public void setParameters(Map<String,String> map)
   {
      for (Map.Entry<String,String> entry : map.entrySet())
         setValue(entry.getKey(), entry.getValue());
   }

   public Map<String,String> getParameters()
   {
      Map<String,String>  ret = new HashMap<String,String>();
      for (String key : m_FieldMap.keySet())
         ret.put(key, getValue(key));
      return(ret);
   }

   protected void buildPanel()
   {
      // Components and all three collections are cleared, so numbering of labels and fields
      // restarts at 0.
      removeAll();
      m_Labels.clear();
      m_Fields.clear();
      m_FieldMap.clear();

      List<Parameter>   params = new ArrayList<Parameter>();
      // Filtering once, before both loops, keeps label i and field i tied to the same parameter.
      for (Parameter p : m_Parameters)
         if (!ParameterUtil.ignoreParam(p))
            params.add(p);

      // All labels are added first, so the full list of label names exists before any field is
      // positioned.
      for (Parameter p : params)
         addLabel(p);

      // The comma-joined label names, e.g. "0,1,2" for three labels, are used to place the first
      // field to their right with offset 10.
      StrBuffer            names = new StrBuffer();
      Iterator<JLabel>  it = m_Labels.iterator();
      while (it.hasNext())
      {
         names.append(it.next().getName());
         if (it.hasNext())
            names.append(',');
      }

      String      previousName = null;
      for (Parameter p : params)
      {
         JComponent  field = addField(p);
         String         name = field.getName();

         if (previousName == null)
         {
            m_Layout.putRight(name, names.toString(), 10);
            m_Layout.stickTop(name);
         }
         else
            m_Layout.alignBelow(name, previousName);

         previousName = name;
         m_Layout.stickRight(name);
      }
   }

   protected JComponent addField(Parameter p)
   {
      JComponent  field;
      String         type = p.getType();
      // "password", "integer" and "number" match ignoring case; the "choice(", "lookup(" and
      // "date" prefixes are case-sensitive; anything else becomes a plain text field.
      if (type.equalsIgnoreCase("password"))
         field = new JPasswordField(p.getDefaultValue());
      else if (type.equalsIgnoreCase("integer"))
      {
         field = new JTextField();
         field.setToolTipText(Bundle.ARCH.getString("IntegerFieldTip"));
         ((JTextField)field).setDocument(new NonNegativeIntegerDocument());
         ((JTextField)field).setText(p.getDefaultValue());
      }
      else if (type.equalsIgnoreCase("number"))
      {
         field = new JTextField();
         field.setToolTipText(Bundle.ARCH.getString("NumberFieldTip"));
         ((JTextField)field).setDocument(new NumberDocument());
         ((JTextField)field).setText(p.getDefaultValue());
      }
      else if (type.startsWith("choice("))
         field = addChoiceField(p, type);
      else if (type.startsWith("lookup("))
         field = addLookupField(p, type);
      else if (type.startsWith("date"))
         field = addDateField(p, type);
      else
         field = new JTextField(p.getDefaultValue());

      // The field name "<index>-item" matches the label name "<index>" that addLabel centres
      // against; e.g. the third field is "2-item" beside label "2".
      int   pos = m_Fields.size();
      String   name = Integer.toString(pos) + "-item";
      field.setName(name);
      m_Fields.add(field);
      // Fields are keyed by parameter name, so a repeated name leaves only the last field
      // reachable through getValue and setValue.
      m_FieldMap.put(p.getName(), field);
      add(field);

      return(field);
   }

   protected JComponent addChoiceField(Parameter p, String type)
   {
      String[]    choices = ParameterUtil.getChoices(type);
      JComponent  field = new JComboBox<Object>(choices);
      String      def = p.getDefaultValue();
      // The default value is matched against the choices to pick the initial selection.
      Object      value = ParameterUtil.getValue(def, choices);
      ((JComboBox)field).setSelectedItem(value);
      return(field);
   }

   protected JComponent addLookupField(Parameter p, String type)
   {
      String[]    lookup = ParameterUtil.getLookup(type);
      // The choices come from the lookup described in the type string, resolved through
      // m_DSLookup.
      Object[]    choices = ParameterUtil.lookupChoices(m_DSLookup, lookup);
      JComponent  field = new JComboBox<Object>(choices);
      String      def = p.getDefaultValue();
      Object      value = ParameterUtil.getValue(def, choices);
      ((JComboBox)field).setSelectedItem(value);
      return(field);
   }

   protected JComponent addDateField(Parameter p, String type)
   {
      // The whole type string, e.g. date(en_US,"MM/dd/yyyy"), sets the chooser's display pattern
      // and locale.
      DateParameter  dateParam = new DateParameter(type);
      String         format = dateParam.getFormat();
      Locale         locale = dateParam.getLocale();

      JDateChooser   chooser = new JDateChooser();
      chooser.setDateFormatString(format);
      chooser.setLocale(locale);

      String   value = p.getDefaultValue();
      // A default must be yyyy-MM-dd whatever the display pattern; an empty default shows today,
      // and an unparsable one is logged and no date is set here.
      if (StringUtil.notEmpty(value))
      {
         try
         {
            SimpleDateFormat   df = new SimpleDateFormat("yyyy-MM-dd");
            Date               date = df.parse(value);
            chooser.setDate(date);
         }
         catch (ParseException ex)
         {
            m_Log.warn("Can't parse date: \"" + value
               + "\". It must be in the form " + format);
         }
      }
      else
         chooser.setDate(new Date());

      JComponent  field = chooser;
      return(field);
   }

   protected void addLabel(Parameter p)
   {
      int         pos = m_Labels.size();
      JLabel      label = I18NBypass.newLabel(p.getName() + ":");
      String      name = Integer.toString(pos);
      label.setName(name);
      add(label);
      m_Layout.stickLeft(name);
      // Centring refers to the "<pos>-item" field, which addField creates later with the same
      // index.
      m_Layout.vCenter(name, name + "-item"); 
      m_Labels.add(label);
   }

   protected List<JLabel>                    m_Labels;

   protected List<JComponent>                m_Fields;

   protected Map<String,JComponent>          m_FieldMap;

   protected List<Parameter>                 m_Parameters;

   protected ArchLayout                      m_Layout;

   protected ParameterUtil.DSLookup          m_DSLookup;

   private static final long                 serialVersionUID = 1L;

   {
      // This instance initializer runs before either constructor body, so the collections exist
      // when buildPanel is called.
      m_Labels = new ArrayList<JLabel>();
      m_Fields = new ArrayList<JComponent>();
      m_FieldMap = new HashMap<String,JComponent>();
   }

   private static final Logger  m_Log
      = Logger.getLogger(ParameterPanel.class);

}
