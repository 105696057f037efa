package com.alvator.ui;

import java.math.BigDecimal;
import java.math.RoundingMode;

import javax.swing.JTextField;
import javax.swing.event.DocumentListener;

/**
 * A text field for a length. The value is a whole number of twips (1/1440 inch); the field shows
 * and reads it in a unit chosen from its unit types by the preferred units
 * ({@link #setPreferredUnits(int)}), a position in the unit types. A point field always shows
 * its value as it is, in points.
 */
@SuppressWarnings("serial")
public class UnitField extends JTextField
{
    /**
     * A unit: its name, how many twips one unit is, and how many decimals the field shows.
     */
    public static class UnitType
    {
        public UnitType(String name, double twips, int decimals)
        {
            m_Name = name;
            m_Twips = twips;
            m_Decimals = decimals;
        }

        public String getName()
        {
            return m_Name;
        }

        public double getTwips()
        {
            return m_Twips;
        }

        public int getDecimals()
        {
            return m_Decimals;
        }

        /**
         * The name, as shown in unit choosers.
         */
        public String toString()
        {
            return m_Name;
        }

        private final String m_Name;
        private final double m_Twips;
        private final int m_Decimals;
    }

    /** The units of the designer, in the order of the preferred units setting. */
    public static final UnitType[] MEASURES = {
        new UnitType("pixels", 20.0, 0),
        new UnitType("twips", 1.0, 0),
        new UnitType("inches", 1440.0, 2),
        new UnitType("millimeters", 1440.0 / 25.4, 0)
    };

    private static final UnitType[] POINTS = { new UnitType("points", 1.0, 0) };

    private static volatile int s_PreferredUnits = 0;

    public UnitField()
    {
        this(MEASURES, null);
    }

    public UnitField(String name)
    {
        this(MEASURES, name);
    }

    private UnitField(UnitType[] units, String name)
    {
        super(8);
        m_Units = units;
        setHorizontalAlignment(JTextField.RIGHT);
        if (name != null) {
            setName(name);
        }
        setToolTipText(getUnit().getName());
    }

    public static UnitField newUnitField()
    {
        return new UnitField();
    }

    public static UnitField newUnitField(String name)
    {
        return new UnitField(name);
    }

    /**
     * A field showing its value in one of units, chosen by the preferred units.
     */
    public static UnitField newUnitField(UnitType[] units, String name)
    {
        return new UnitField(units, name);
    }

    /**
     * A field whose value is in points and shown as such.
     */
    public static UnitField newPointUnitField()
    {
        return new UnitField(POINTS, null);
    }

    /**
     * The position in the unit types of the unit that fields show.
     */
    public static int getPreferredUnits()
    {
        return s_PreferredUnits;
    }

    public static void setPreferredUnits(int units)
    {
        s_PreferredUnits = units;
    }

    /**
     * The unit this field shows now.
     */
    public UnitType getUnit()
    {
        int i = s_PreferredUnits;
        if (i < 0 || i >= m_Units.length) {
            i = 0;
        }
        return m_Units[i];
    }

    /**
     * Shows value (twips); null clears the field.
     */
    public void setValue(Integer value)
    {
        if (value == null) {
            setText("");
            return;
        }
        UnitType u = getUnit();
        BigDecimal d = BigDecimal.valueOf(value.intValue() / u.getTwips())
            .setScale(u.getDecimals(), RoundingMode.HALF_UP);
        setText(d.toPlainString());
        setToolTipText(u.getName());
    }

    /**
     * The value in twips, or null if the field holds no number.
     */
    public Integer getValue()
    {
        String s = getText().trim();
        if (s.length() == 0) {
            return null;
        }
        try {
            double d = Double.parseDouble(s.replace(',', '.'));
            return Integer.valueOf((int) Math.round(d * getUnit().getTwips()));
        } catch (NumberFormatException ex) {
            return null;
        }
    }

    public void setIntValue(int value)
    {
        setValue(Integer.valueOf(value));
    }

    /**
     * The value in twips; 0 if the field holds no number.
     */
    public int getIntValue()
    {
        Integer v = getValue();
        return (v == null) ? 0 : v.intValue();
    }

    /**
     * Listens to the field's current document.
     */
    public void addDocumentListener(DocumentListener l)
    {
        getDocument().addDocumentListener(l);
    }

    private final UnitType[] m_Units;
}
