package com.alvator.web.admin;

import com.alvator.ers2.model.ERSTarget;
import com.alvator.ers2.model.ERSWhen;
import com.alvator.ers2.target.ITargetHTMLRenderer;
import com.alvator.ers2.target.JMSTarget;
import com.alvator.ers2.target.SplitTarget;
import com.alvator.ers2.util.HTMLUtil;
import com.alvator.util.StringUtil;
import com.alvator.web.Actions;
import com.alvator.web.I18N;
import com.alvator.web.WebContext;
import com.alvator.web.html.HTMLElement;
import com.alvator.web.html.HTMLForm;
import com.alvator.web.html.HTMLInput;
import com.alvator.web.html.HTMLSafeText;
import com.alvator.web.html.HTMLTable;
import com.alvator.web.html.HTMLText;
import com.alvator.web.html.Style;
import com.alvator.web.html.StyleElement;

import java.io.IOException;
import java.io.Writer;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Renders the configuration UI of a target and reads the
 * submitted configuration back into the target.
 */
public class TargetHTMLRenderer implements ITargetHTMLRenderer
{
	/**
	 * Render the configuration UI
	 * @param w the writer to use to render the configuration UI
	 * @throws IOException If that writer can not be used
	 */
	public void showTarget(Writer w, ERSTarget target) throws IOException
	{
		//Render the tab title
		w.append("<h1><a id=\"title\" name=\"title\">" + HTMLUtil.safeOutput(target.getTypeDisplayName() )  + "</a></h1>");

		//The content of the tab will be part of a form
		HTMLForm form = new HTMLForm("/tool/admin/target.html", "post");
		//Make sure that the target's name is not null
		String targetName = target.getName();
		// An unnamed target shows an empty name field.
		if (targetName == null)
		{
			targetName = "";
		}
		form.addRawText("<h3>" + I18N.SERVER.getString("Admin.Target.Name") + ":</h3>");
		form.addRawText("	<input value=\""
				+ HTMLUtil.safeOutput(targetName)
				+ "\" name=\"name\">");

		//Indicate whether this target is enabled
		if (target.isEnabled())
		{
			form.addRawText("<input type=\"checkbox\" checked name=\"enabled\">"
							+ I18N.SERVER.getString("Common.Enabled"));
		}
		else
		{
			form.addRawText("<input type=\"checkbox\" name=\"enabled\">"
							+ I18N.SERVER.getString("Common.Enabled"));
		}

		//Add the target ID and class as form data
		int targetId = target.getID();
		// target-id is sent only for IDs above zero, so the form for a new target carries none.
		if (targetId > 0)
		{
			form.addRawText("<input type=\"hidden\" name=\"target-id\" value=\"" + targetId + "\">");
		}
		// target-class carries the runtime class name of this target.
		String targetClass = target.getClass().getName();
		form.addRawText("<input type=\"hidden\" name=\"target-class\" value=\""
						+ HTMLUtil.safeOutput(targetClass)
						+ "\">");

		//Add the target properties table
		HTMLElement targetPropertiesDiv = new HTMLElement("div");
		targetPropertiesDiv.addChild(new HTMLText("<h3>" + I18N.SERVER.getString("Admin.Target.Properties") + "</h3>"));
		HTMLTable properties = new HTMLTable();
		properties.setAttribute("id", "target-properties");
		properties.setAttribute("align", "left");
		properties.setAttribute("border", "0");
		Style tableStyle = new Style();
		tableStyle.add(new StyleElement("width", "475px"));
		properties.addStyle(tableStyle);
		properties.addRow();
		properties.addHeader(new HTMLText(I18N.SERVER.getString("Admin.Target.Properties.Name")));
		properties.addHeader(new HTMLText(I18N.SERVER.getString("Admin.Target.Properties.Value")));

		//Add required properties
		Map<String, String> targetProperties = target.getProperties();
		// Only the keys of getRequiredPropertiesAndDefaults get rows. A stored property not listed
		// there is not shown, and updateTarget drops it because it deletes all properties first.
		Map<String, String> requiredProperties = target.getRequiredPropertiesAndDefaults();
		int rowCount = 0;
		for (String propertyName : requiredProperties.keySet())
		{
			HTMLElement row = properties.addRow();
			rowCount++;
			// Rows alternate row-1, row-2, starting with row-1.
			row.setAttribute("class", (rowCount % 2 == 0)? "row-2" : "row-1");
			row.setAttribute("id", "param-" + propertyName);

			HTMLElement nameCol = properties.addCell(new HTMLSafeText(propertyName));
			nameCol.setAttribute("align", "left");

			// A stored value wins, and the default fills in only when the stored value is null.
			String propertyValue = targetProperties.get(propertyName);

			if (propertyValue == null)
			{
				//Use the default value
				propertyValue = requiredProperties.get(propertyName);
			}

			// updateTarget reads the value back from the input named param-value-of-<property>.
			HTMLInput valueInput = new HTMLInput("param-value-of-" + propertyName, propertyValue);
			valueInput.setAttribute("size", "50");
			HTMLElement valueCol = properties.addCell(valueInput);
			valueCol.setAttribute("align", "left");
		}
		targetPropertiesDiv.addChild(properties);
		//Add the number of properties
		HTMLInput hiddenRowCount = new HTMLInput("target-properties-count", String.valueOf(rowCount));
		hiddenRowCount.setAttribute("type", "hidden");
		hiddenRowCount.setAttribute("id", "target-properties-count");
		hiddenRowCount.setAttribute("name", "target-properties-count");
		targetPropertiesDiv.addChild(hiddenRowCount);
		form.addChild(targetPropertiesDiv);
		//Clear any elements floated by the table
		form.addRawText("<div style=\"clear:left\"></div>");

		/*
		 * Add JNDI Properties if this is an instance of JMS Target.
		 */
		if (target instanceof JMSTarget)
		{
			JMSTarget jt = (JMSTarget) target;

			//Add the JNDI properties table
			form.addRawText("<div style=\"clear:left\">");
			form.addRawText("<h3>" + I18N.SERVER.getString("Admin.Target.JMSTarget.JNDIProperties") + "</h3>");
			form.addRawText("<table id=\"jndi-properties\" style=\"WIDTH: 475px;\" align=\"left\" border=\"0\">");
			form.addRawText("    <thead>");
			form.addRawText("      <tr>");
			form.addRawText("        <td valign=\"top\">" + I18N.SERVER.getString("Admin.Target.Properties.Name") + "</td>");
			form.addRawText("        <td valign=\"top\">" + I18N.SERVER.getString("Admin.Target.Properties.Value") + "</td>");
			form.addRawText("        <td valign=\"top\"></td>");
			form.addRawText("      </tr>");
			form.addRawText("    </thead>");
			form.addRawText("    <tbody>");

			Hashtable<String, String> jndiProperties = jt.getJndiProperties();
			// JNDI rows are numbered from 1. updateTarget pairs jndi-name-N with jndi-value-N for
			// N from 1 to jndi-properties-count, and skips a number whose name is empty or absent.
			int propertyIdx = 1;
			Set<String> jndiPropertyNames = jndiProperties.keySet();

			for (String jndiProperty : jndiPropertyNames)
			{
				String rowClass = (propertyIdx % 2 == 0)? "row-2" : "row-1";
				form.addRawText("<tr id=\"jndi-" + propertyIdx + "\" class=\"" + rowClass + "\">");
				form.addRawText("  <td align=\"left\"><input type='text' name=\"jndi-name-" + propertyIdx
								+ "\" value=\"" + HTMLUtil.safeOutput(jndiProperty) + "\"></td>");
				form.addRawText("  <td align=\"left\"><input type='text' name=\"jndi-value-" + propertyIdx
								+ "\" value=\"" + HTMLUtil.safeOutput(jndiProperties.get(jndiProperty)) + "\"></td>");
				form.addRawText(
					"  <td align=\"right\"><button onclick=\"deleteTableRow('jndi-properties', 'jndi-" + propertyIdx + "');return false\">Delete</button></td>");
				form.addRawText("</tr>");
				propertyIdx++;
			}
			form.addRawText("  </tbody>");
			form.addRawText("</table>");
			//Add the value of the count.
			form.addRawText("<input type=\"hidden\" id=\"jndi-properties-count\" name=\"jndi-properties-count\" value=\"" + jndiProperties.size() + "\">");
			form.addRawText("<p style=\"CLEAR: left\"><button onclick=\"addRowToTable('jndi-properties', 'jndi');return false\">" + I18N.SERVER.getString("Actions.AddTargetProperty") + "</button></p>");
			form.addRawText("</div>");
		}

		//Add conditions which have a set of targets with properties
		//This only applicable for Split Targets
		if (target instanceof SplitTarget)
		{
			form.addRawText("<div style=\"clear:left\" id=\"conditions\">");
			form.addRawText("  <h3>" + I18N.SERVER.getString("Admin.Target.SplitTarget.Condition.List") + "</h3>");

			SplitTarget st = (SplitTarget) target;
			List<ERSWhen> conditions = st.getWhens();
			// updateTarget reads test-N for N from 1 to this count, so the count must cover every
			// condition rendered below.
			form.addRawText("  <input type=\"hidden\" name=\"condition-count\" id=\"condition-count\" value=\"" + conditions.size() + "\">");
			int conditionIdx = 1;
			// Condition ids are 1-based and match the number shown in each legend. For example,
			// the second condition is condition-2 and its fields are prefixed "condition-2-".
			String conditionId = "condition-" + conditionIdx;

			for (ERSWhen condition: conditions)
			{
				//Each condition is sectioned off with a form field set
				form.addRawText("<fieldset id=\"" + conditionId + "\" style=\"WIDTH: 450px\">");
				form.addRawText("  <legend>" + I18N.SERVER.getString("Admin.Target.SplitTarget.Condition") + " " + conditionIdx + "</legend>");

				form.addRawText("  <div>");
				//Add the pattern input, floated to the left
				form.addRawText("    <div style=\"FLOAT: left\">");
				form.addRawText("      " +
								I18N.SERVER.getString("Admin.Target.SplitTarget.Condition.Pattern") +
								": <input value=\"" +
								HTMLUtil.safeOutput(condition.getTest()) +
								"\" name=\"test-" +
								conditionIdx + "\">");
				form.addRawText("    </div>");

				//Add a remove button to remove an entire condition
				form.addRawText("    <button style=\"FLOAT: right\" onclick=\"removeCondition('"
								+ conditionId + "');return false\">" +
								I18N.SERVER.getString("Actions.Remove") +
								"</button>");
				form.addRawText("  </div>");
				form.addRawText("  <p style=\"CLEAR: left\">" + I18N.SERVER.getString("Admin.Targets") + ":</p>");

				//Add a set of targets for this condition
				List<ERSWhen.Target> targets = condition.getTargets();
				//Save the target count in this hidden input.
				form.addRawText("  <input type=\"hidden\" name=\"" + conditionId + "-target-count\" id=\""
								+ conditionId + "-target-count\" value= \"" + targets.size() + "\">");
				// Targets within a condition are also 1-based, giving ids such as
				// condition-1-target-2, which updateTarget rebuilds from c and t.
				int targetIdx = 1;
				String targetRefId = "target-" + targetIdx;

				for (ERSWhen.Target targetRef: targets)
				{
					//Create a field set for the each target
					form.addRawText("<fieldset id=\"" + conditionId + "-" + targetRefId + "\" style=\"clear:left;WIDTH: 400px\">");

					//Use the same Id for the legend which was used on the form field set tag, but add -legend to it
					form.addRawText("  <legend id=\"" + conditionId + "-" + targetRefId + "-legend\">"
									+ I18N.SERVER.getString("Admin.Target") + " " + targetIdx +
									"</legend>");

					form.addRawText("  <div>");
					//Add the target name input on the left and the Remove button on the right
					form.addRawText("    <div style=\"FLOAT: left\">");
					form.addRawText("    " +
									I18N.SERVER.getString("Admin.Target.Name") +
									": <input value=\"" +
									HTMLUtil.safeOutput(targetRef.getTargetName()) +
									"\" id=\"" + conditionId + "-" + targetRefId + "-name\" name=\"" + conditionId + "-" + targetRefId + "-name\">");
					form.addRawText("    </div><button style=\"FLOAT: right\" onclick=\"removeTarget('"
									+ conditionId + "','" + conditionId + "-" + targetRefId + "');return false\">" +
									I18N.SERVER.getString("Actions.Remove") + "</button>");
					form.addRawText("  </div>");

					form.addRawText("  <p style=\"clear:left\">" +
									I18N.SERVER.getString("Admin.Target.Parameters") +
									":</p>");
					//Add a table for target properties
					form.addRawText("  <table id=\"" + conditionId + "-" + targetRefId + "-properties" + "\" style=\"WIDTH: 400px\" align=\"left\" border=\"0\">");
					form.addRawText("    <thead>");
					form.addRawText("      <tr>");
					form.addRawText("        <td valign=\"top\">" + I18N.SERVER.getString("Admin.Target.Properties.Name") + "</td>");
					form.addRawText("        <td valign=\"top\">" + I18N.SERVER.getString("Admin.Target.Properties.Value") + "</td>");
					form.addRawText("        <td valign=\"top\"></td>");
					form.addRawText("      </tr>");
					form.addRawText("    </thead>");
					form.addRawText("    <tbody>");

					Map<String, String> targetRefProperties = targetRef.getProperties();
					Set<String> refPropertyNames = targetRefProperties.keySet();
					int propertyIdx = 1;
					// Name and value share one 1-based index, so property-name-N pairs with
					// property-value-N under the same condition and target prefix. Both are
					// advanced together at the end of the loop.
					String propertyNameId = "property-name-" + propertyIdx;
					String propertyValueId = "property-value-" + propertyIdx;

					for (String name: refPropertyNames)
					{
						String rowClass = (propertyIdx % 2 == 0)? "row-2" : "row-1";
						form.addRawText("      <tr class=\"" + rowClass + "\" id=\"" + conditionId + "-" + targetRefId + "-property-" + propertyIdx + "\">");
						form.addRawText("        <td align=\"left\"><input type=\"text\" name=\"" + conditionId + "-" + targetRefId + "-" + propertyNameId + "\" value=\"" + HTMLUtil.safeOutput(name) + "\"></td>");
						form.addRawText("        <td align=\"left\"><input type=\"text\" name=\"" + conditionId + "-" + targetRefId + "-" + propertyValueId + "\" value=\"" + HTMLUtil.safeOutput(targetRefProperties.get(name)) + "\"></td>");

						form.addRawText("        <td align=\"right\"><button onclick=\"deleteTableRow('" + conditionId + "-" + targetRefId + "-properties" +"', '" + conditionId + "-" + targetRefId + "-property-" + propertyIdx + "');return false\">" + I18N.SERVER.getString("Actions.Delete") + "</button></td>");
						form.addRawText("     </tr>");

						propertyIdx++;
						propertyNameId = "property-name-" + propertyIdx;
						propertyValueId = "property-value-" + propertyIdx;
					}
					form.addRawText("     </tbody>");
					form.addRawText("   </table>");
					//Save the target property count in this hidden input.
					form.addRawText("   <input type=\"hidden\" name=\"" + conditionId + "-" + targetRefId + "-properties-count" + "\" id=\"" + conditionId + "-" + targetRefId + "-properties-count" + "\" value=\"" + targetRefProperties.size() + "\">");
					//Add the button to extend the target parameters table
					form.addRawText("  <button style=\"CLEAR: left; FLOAT: left\" onclick=\"addRowToTable('" + conditionId + "-" + targetRefId + "-properties', '" + conditionId + "-" + targetRefId + "-property" + "');return false\">" + I18N.SERVER.getString("Actions.AddTargetParameter") + "</button>");
					form.addRawText("</fieldset>");
					targetIdx++;
					targetRefId = "target-" + targetIdx;
				}
				//Add Target button to this condition.
				form.addRawText("<button id=\"" + conditionId + "-add-target" + "\" style=\"CLEAR: left; FLOAT: left\" onclick=\"addTarget('" + conditionId + "');return false\">" + I18N.SERVER.getString("Actions.AddTarget") + "</button>");
				form.addRawText("</fieldset>");
				//The next conditionId matches the index displayed
				conditionIdx++;
				conditionId = "condition-" + conditionIdx;
			}
			//Add condition button
			form.addRawText("<button id=\"add-condition\" style=\"CLEAR: left; float:left\" onclick=\"addCondition();return false\">" + I18N.SERVER.getString("Actions.AddCondition") + "</button>");
			form.addRawText("</div>");
			//Split the divs to give commands a little space.
			form.addRawText("<br>");
		}

		//Add the notes field
		//Make the fields a little wider to fill up the space
		form.addRawText("    <div style=\"clear:left\">");
		form.addRawText("      <h3>" + I18N.SERVER.getString("Admin.Target.Notes") + "</h3>");
		form.addRawText("      <p><textarea style=\"WIDTH: 475px; HEIGHT: 100px\" name=\"notes\" rows=\"5\" cols=\"34\">"
						+ HTMLUtil.safeOutput(target.getNotes()) + "</textarea></p>");
		form.addRawText("    </div>");

		// Both buttons submit under the name action, so the handler can tell which one was pressed
		// by its value.
		form.addRawText("<input id=\"ok\" name=\"action\" style=\"WIDTH: 5em\" type=\"submit\" value=\""
						+ Actions.SAVE
						+"\">");
		form.addRawText("<input id=\"cancel\" name=\"action\" style=\"WIDTH: 5em\" type=\"submit\" value=\""
						+ Actions.CANCEL
						+ "\">");

		//Write the form
		form.write(w);
	}

	/**
	 * Update the target based on information from the web context
	 * @param cxt the context to use to extract configuration information
	 * @param target The target to update
	 * @return null if successful or an error code if not
	 */
	public String updateTarget(WebContext cxt, ERSTarget target)
	{
		//Set the target name and check for non-empty
		String targetName = cxt.getParameter("name");
		// An empty or missing name stops the update before anything on the target changes.
		if (StringUtil.isEmpty(targetName))
		{
			return "emptytargetname";
		}
		target.setName(targetName);

		//Get the enabled parameter
		String targetEnabled = cxt.getParameter("enabled");
		// A browser sends a checked checkbox with a value and leaves an unchecked one out, so any
		// non-empty value means enabled.
		if (StringUtil.isEmpty(targetEnabled))
		{
			target.setEnabled(false);
		}
		else
		{
			target.setEnabled(true);
		}

		//Set the notes in the Target
		String targetNotes = cxt.getParameter("notes");

		//Store empty notes instead of null
		if (targetNotes == null)
		{
			targetNotes = "";
		}
		target.setNotes(targetNotes);

		//Step through the target properties to update them
		//First remove any old properties
		target.deleteAllProperties();

		//Add all required properties. Alter their values and reset if missing
		Map<String, String> requiredProps = target.getRequiredPropertiesAndDefaults();
		// All properties were cleared just before this, so only required properties remain. A
		// required property missing from the request falls back to its default.
		for (String propertyName : requiredProps.keySet())
		{
			String propertyValue = cxt.getParameter("param-value-of-" + propertyName);

			if (propertyValue == null)
			{
				//Reset it to the default value
				target.setProperty(propertyName, requiredProps.get(propertyName));
			} else
			{
				target.setProperty(propertyName, propertyValue);
			}
		}

		if (target instanceof JMSTarget)
		{
			// getIntParameter throws if the count is missing or empty, so such a request fails
			// here before the JNDI properties are replaced.
			int jndiPropertyCount = getIntParameter(cxt, "jndi-properties-count");
			JMSTarget jt = (JMSTarget) target;
			Hashtable<String, String> jndiProperties = new Hashtable<>();

			for (int i = 1; i <= jndiPropertyCount; i++)
			{
				String paramName = cxt.getParameter("jndi-name-" + i);

				// Blank names are skipped, and a repeated name keeps its last value. Hashtable
				// rejects a null value with NullPointerException, so jndi-value-N must be present
				// whenever its name is.
				if (StringUtil.notEmpty(paramName))
				{
					String paramValue = cxt.getParameter("jndi-value-" + i);
					jndiProperties.put(paramName, paramValue);
				}
			}
			jt.setJndiProperties(jndiProperties);
		}

		//If this is a SplitTarget, update the conditions
		if (target instanceof SplitTarget)
		{
			int conditionCount = getIntParameter(cxt, "condition-count");
			SplitTarget st = (SplitTarget) target;
			// Conditions are cleared before being rebuilt from the request. An error code returned
			// below leaves only the conditions added before it, while name, enabled flag, notes
			// and properties are already updated.
			st.deleteAllWhens();

			for (int c = 1; c <= conditionCount; c++)
			{
				String testStr = cxt.getParameter("test-" + c);

				// A null test means this condition number was not submitted, and it is skipped. An
				// empty one is an error.
				if (testStr != null)
				{
					if (testStr.length() == 0)
					{
						return "emptypatternstring";
					}

					ERSWhen when = new ERSWhen(testStr);
					// A submitted condition must carry its target count, or getIntParameter
					// throws.
					int targetCount = getIntParameter(cxt, "condition-" + c + "-target-count");

					for (int t = 1; t <= targetCount; t++)
					{
						String targetRefName = cxt.getParameter("condition-" + c + "-target-" + t + "-name");

						// Absent target numbers are skipped and empty names are rejected, the same
						// rule as for conditions.
						if (targetRefName != null)
						{
							if (targetRefName.length() == 0)
							{
								return "emptytargetrefname";
							}

							ERSWhen.Target targetRef = new ERSWhen.Target(targetRefName);
							int refTargetPropertyCount = getIntParameter(cxt, "condition-" + c + "-target-" + t + "-properties-count");

							for (int p = 1; p <= refTargetPropertyCount; p++)
							{
								String paramName = cxt.getParameter("condition-" + c + "-target-" + t + "-property-name-" + p);

								// Absent property numbers are skipped and empty names are
								// rejected. A repeated name is passed to setProperty again.
								if (paramName != null)
								{
									if (paramName.length() == 0)
									{
										return "emptytargetpropertyname";
									}

									String paramValue = cxt.getParameter("condition-" + c + "-target-" + t + "-property-value-" + p);
									targetRef.setProperty(paramName, paramValue);
								}
							}
							// A target is added to its condition only after all its properties are
							// read, and a condition is added only after all its targets.
							when.addTarget(targetRef);
						}
					}
					st.addWhen(when);
				}
			}
		}
		return null;
	}

	/**
	 * Read an integer parameter, such as one of the target counts.
	 * Throws IllegalArgumentException if the parameter is missing
	 * or empty.
	 * @param cxt the context holding the parameter
	 * @param paramName the name of the parameter
	 * @return the parsed value
	 */
	private int getIntParameter(WebContext cxt, String paramName)
	{
		String targetCountStr = cxt.getParameter(paramName);

		if (StringUtil.isEmpty(targetCountStr))
		{
			throw new IllegalArgumentException("Parameter is missing :" + HTMLUtil.safeOutput(paramName));
		}
		// Integer.valueOf throws NumberFormatException for text that is not a number. A count of
		// zero or less makes the caller's 1-based loops run zero times.
		return Integer.valueOf(targetCountStr);
	}
}
