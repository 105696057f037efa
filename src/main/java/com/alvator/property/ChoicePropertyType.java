package com.alvator.property;

import java.util.List;

/**
 * A property type whose value is picked from a list of choices. The type is
 * identified by a key such as "Choice.Style", which is also its name.
 * <p>
 * The choices are either fixed, given to the constructor, or computed from
 * the objects being edited by overriding {@link #getChoices(List)}. A
 * choice may be a plain value (String, Integer) or a {@link Name}, whose
 * identifying string is what gets stored.
 */
public class ChoicePropertyType extends PropertyType
{
    /**
     * Creates a choice type whose choices come from {@link #getChoices(List)}.
     */
    public ChoicePropertyType(String key)
    {
        this(key, null);
    }

    /**
     * Creates a choice type with a fixed list of choices.
     */
    public ChoicePropertyType(String key, Object[] choices)
    {
        super(TYPE_CHOICE, key);
        m_Choices = choices;
    }

    /**
     * Returns the choices for the given objects being edited. The base implementation returns
     * the fixed choices, or an empty array if there are none.
     */
    public Object[] getChoices(final List<? extends PropertyHolder> propertyHolders)
    {
        return (m_Choices == null) ? new Object[0] : m_Choices.clone();
    }

    /**
     * Returns true if a value that is not among the choices may be typed in. False here.
     */
    public boolean isEditable()
    {
        return false;
    }

    /**
     * Values are of the class of the fixed choices (a Name choice stores its string); String
     * when there are no fixed choices.
     */
    @Override
    public Class<?> getTypeClass()
    {
        Object first = firstChoice();
        if (first == null || first instanceof Name) {
            return String.class;
        }
        return first.getClass();
    }

    /**
     * A Name is stored as its identifying string; other values as their text.
     */
    @Override
    public String toString(Object value)
    {
        if (value == null) {
            return "";
        }
        if (value instanceof Name) {
            return ((Name) value).getName();
        }
        return value.toString();
    }

    /**
     * Text becomes an Integer when the fixed choices are Integers (falling back to the text if
     * it is not a number); otherwise the text itself is the value.
     */
    @Override
    public Object toType(String text)
    {
        if (text == null) {
            return null;
        }
        if (firstChoice() instanceof Integer) {
            try {
                return Integer.valueOf(text.trim());
            } catch (NumberFormatException ex) {
                return text;
            }
        }
        return text;
    }

    private Object firstChoice()
    {
        return (m_Choices == null || m_Choices.length == 0) ? null : m_Choices[0];
    }

    private final Object[] m_Choices;
}
