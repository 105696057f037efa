/*
 * Builds a two-column form with one row per item, a right-aligned label beside a stretching input,
 * and reads the inputs back as label-to-text pairs. Given an ArgumentMap, it makes one input per
 * parameter from the parameter's type (password, integer, number, choice list or plain text),
 * seeded with its default value. addItem records each label and component in m_ArrayList in order
 * and places them on the next grid row. getValuePair walks that list and reads each component by
 * its kind, and getMappedValues turns the pairs into a map.
 */
package com.alvator.report2.runtime.demo.swing;

import com.alvator.data2.ArgumentMap;
import com.alvator.data2.Parameter;
import com.alvator.ui.NonNegativeIntegerDocument;
import com.alvator.ui.NumberDocument;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * LabelledItemPanel
 *
 */
public class LabelledItemPanel extends JPanel {

    /**
     * constructor
     * @param am 
     */
    public LabelledItemPanel(ArgumentMap am) {
        init();
    	// A null map leaves an empty form that callers can fill with addItem.
    	if(am != null) { 
    		setArguments(am);
    	}
    }
   
    /**
     * init
     */
    private void init() {
        setLayout(new GridBagLayout());

        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        // Row 99 and all the vertical weight put this empty label below the item rows, which start
        // at 0, so it takes up spare height and keeps the items at the top.
        constraints.gridy = 99;
        constraints.insets = new Insets(10, 0, 0, 0);
        constraints.weighty = 1.0;
        constraints.fill = GridBagConstraints.VERTICAL;

        JLabel verticalFillLabel = new JLabel();
        add(verticalFillLabel, constraints);
    }

    /**
     * addItem
     *
     * @param labelText label shown beside the item
     * @param item      input component
     */
    public  void addItem(String labelText, JComponent item) {
    	KeyComponent kc = new KeyComponent();
    	kc.m_Key = labelText;
    	kc.m_Item = item;
    	m_ArrayList.add(kc);
    	
        JLabel label = new JLabel(labelText);

        GridBagConstraints labelConstraints = new GridBagConstraints();
        labelConstraints.gridx = 0;
        labelConstraints.gridy = myNextItemRow;
        labelConstraints.insets = new Insets(10, 10, 0, 0);
        // NORTHEAST keeps each label against its input and level with the input's top, even when
        // the input is taller than one line.
        labelConstraints.anchor = GridBagConstraints.NORTHEAST;
        labelConstraints.fill = GridBagConstraints.NONE;
        
        add(label, labelConstraints);

        GridBagConstraints itemConstraints = new GridBagConstraints();
        itemConstraints.gridx = 1;
        itemConstraints.gridy = myNextItemRow;
        itemConstraints.insets = new Insets(10, 10, 0, 10);
        // Only the input column has horizontal weight, so widening the panel widens the inputs
        // while the labels keep their size.
        itemConstraints.weightx = 1.0;
        itemConstraints.anchor = GridBagConstraints.WEST;
        itemConstraints.fill = GridBagConstraints.HORIZONTAL;
       
        add(item, itemConstraints);

        myNextItemRow++;
    }

    public String[][] getValuePair(){
    	int size = m_ArrayList.size();
    	// Rows follow the order items were added: column 0 holds the label and column 1 the
    	// component's text.
    	String[][]values = new String[size][2];
    	for(int i = 0; i < size; i++){
    		KeyComponent kc = m_ArrayList.get(i);
    		values[i][0] = kc.m_Key;
    		if(kc.m_Item instanceof JTextField)
    			values[i][1]= ((JTextField)(kc.m_Item)).getText();
    		else if(kc.m_Item instanceof JTextArea)
    			values[i][1] = ((JTextArea)(kc.m_Item)).getText();
    		else if(kc.m_Item instanceof JPasswordField)
    			values[i][1] = new String(((JPasswordField)(kc.m_Item)).getPassword());
    		else if(kc.m_Item instanceof JComboBox)
    			values[i][1] = ((JComboBox)(kc.m_Item)).getSelectedItem().toString();
    		else if(kc.m_Item instanceof JList)
    			values[i][1] = ((JList)(kc.m_Item)).getSelectedValue().toString();
    		else
    			values[i][1] = "UI component not supported";
    			
    	}
    	return values;
    }
    
    public Map<String, String> getMappedValues(){
    	Map<String, String> map = new HashMap<String, String>();
        String[][] valuePairs = getValuePair();
        
        // Labels become keys, so when two items share a label the later item's value wins.
        for(String[]keyvalue: valuePairs){
        	map.put(keyvalue[0], keyvalue[1]);
        }
        
        return map;
    }
    
    // Splits "choice(a,b,c)" on unescaped commas and removes backslash escapes
    public static String[] getChoices(String choice){
    	choice = choice.trim();
    	if(choice.startsWith("choice(")){
    		choice = choice.substring(7);
    	}
    	if(choice.endsWith(")")){
    		choice = choice.substring(0, choice.length() -1);
    	}
    	// Splits only on commas preceded by a character other than a backslash. For example,
    	// "choice(a,b\,c)" is trimmed to "a,b\,c" above, split here into "a" and "b\,c", and the
    	// loop below turns these into "a" and "b,c".
    	String [] ret = choice.split("(?<=[^\\\\])[\\,]");
    	for(int i = 0; i < ret.length; i++) {
    		// Each backslash is dropped and the character after it kept, so "\\" leaves a single
    		// backslash.
    		ret[i] = ret[i].replaceAll("[\\\\](.)", "$1");
    	}
    	return ret;
    }
    
    private void setArguments(ArgumentMap am) {
    	List<Parameter> params = am.getParameters();
    	for(Parameter parameter: params) {
    		JComponent comp = null;
    		// The type tests run in order and use startsWith, so any type beginning with
    		// "password" gets a masked field before the other cases are checked.
    		if(parameter.getType().startsWith("password"))  {// is a password
    			comp = new JPasswordField(parameter.getDefaultValue());
    		} else if (parameter.getType().equalsIgnoreCase("integer")) {
    			// The document is installed before setText, so the default value is inserted into
    			// the new document and not the one it replaces.
    			comp = new JTextField();
    			((JTextField)comp).setDocument(new NonNegativeIntegerDocument());
    			((JTextField)comp).setText(parameter.getDefaultValue());    
    		} else if (parameter.getType().equalsIgnoreCase("number")){
    			comp = new JTextField();
    			((JTextField)comp).setDocument(new NumberDocument());
    			((JTextField)comp).setText(parameter.getDefaultValue());
    		} else if (parameter.getType().startsWith("choice")){
    			// For a choice parameter the type string itself carries the list, such as
    			// "choice(a,b)".
    			String[] choices  = getChoices(parameter.getType());
    			JComboBox combobox = new JComboBox(choices);
    			// On a non-editable combo box, a default that is not among the choices leaves the
    			// selection unchanged, so the first choice stays selected.
    			combobox.setSelectedItem(parameter.getDefaultValue());
    			comp = combobox;
    		} else{
    			comp = new JTextField(parameter.getDefaultValue());
    		}
    		// The parameter name is the label, so getMappedValues keys values by parameter name.
    		addItem(parameter.getName(), comp);
    	}
    }
        
    ArrayList<KeyComponent> m_ArrayList = new ArrayList<KeyComponent>();
    
    /**
     * Pairs a row's label text with its input component so values can be read back in row order.
     */
    public static class KeyComponent {
    	String m_Key;
    	JComponent m_Item;
    }    
    
    /**
     * The next grid row for addItem; it counts up from 0 as items are added.
     */
    private int myNextItemRow = 0;
}
