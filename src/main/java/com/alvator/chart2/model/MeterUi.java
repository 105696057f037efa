/*
 * Display settings for a meter chart: a value range, an optional unit, value and needle colors,
 * and an ordered list of MeterInterval objects. loaded and dispose walk the interval list after
 * the superclass step, and dispose also drops the list. copyAttrs writes the scalar settings onto
 * a JDOM element. shallowCopy copies those settings but not the intervals. deepCopy copies the
 * settings plus a deep copy of each interval into a new list.
 */
package com.alvator.chart2.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class MeterUi
	extends AbstractUi
	implements IBean{

	public static final String TYPE_PIE_ENDING="Meter-Pie-Ending";
	public static final String TYPE_FULL_CIRCLE="Meter-Full-Circle";
	public static final String TYPE_HALF_CHORD="Meter-Half-Chord";
	public static final String TYPE_THERMOMETER="Meter-Thermometer";

	public static boolean isHidden(String methodName) {

		return false;
	}

	public MeterUi() {
	}

	public String getTagName(){
		return "meter-ui";
	}

	public void loaded() {

		super.loaded();

		// There is no null check on the list here, so loaded needs a list present, meaning after
		// neither dispose nor setIntervalList(null).
		final Iterator it=m_Interval.iterator();
		while (it.hasNext()){
			final IBean bean=(IBean)it.next();
			bean.loaded();
		}

	}

	public void dispose() {

		if (m_Interval!=null){
			final Iterator it=m_Interval.iterator();
			while (it.hasNext()){
				final IBean bean=(IBean)it.next();
				bean.dispose();
			}
		}
		// The list is dropped after its intervals are disposed, so later interval calls on this
		// object throw NullPointerException.
		m_Interval=null;
	}

	/**
	 * The range is always written; unit and colors are written only when set.
	 */
	public void copyAttrs(Element out) {

		// Range values go through String.valueOf(double), so a range of 0 to 100 is written as
		// "0.0" and "100.0".
		out.setAttribute("range-min", String.valueOf(m_RangeMin));
		out.setAttribute("range-max", String.valueOf(m_RangeMax));
		if (m_Unit!=null){
			out.setAttribute("unit", m_Unit);
		}
		if (m_ValueColor!=null){
			out.setAttribute("value-color", m_ValueColor);
		}
		if (m_NeedleColor!=null){
			out.setAttribute("needle-color", m_NeedleColor);
		}

		// The superclass's attributes are added after this class's own.
		super.copyAttrs(out);
	}

	public Object shallowCopy() throws InstantiationException, IllegalAccessException {

		MeterUi copy=(MeterUi)super.shallowCopy();
		copy.m_RangeMin=m_RangeMin;
		copy.m_RangeMax=m_RangeMax;
		copy.m_Unit=m_Unit;
		copy.m_ValueColor=m_ValueColor;
		copy.m_NeedleColor=m_NeedleColor;

		return copy;
	}

	/**
	 * Registers this UI on the given type. Until init is called the range is 0 to 0 and the colors
	 * are null.
	 */
	public MeterUi(MeterType type) {
		type.setMeterUi(this);
	}

	/**
	 * Default settings: a range of 0 to 100, a Black value color and a Green needle color; the
	 * unit is left unchanged.
	 */
	public void init(){

		this.m_RangeMin=0;
		this.m_RangeMax=100;
		this.m_ValueColor="Black";
		this.m_NeedleColor="Green";
	}

	public void addInterval(MeterInterval interval){
		m_Interval.add(interval);
	}

	public void addInterval(int idx, MeterInterval interval) {
		// idx must lie between 0 and the current count inclusive, or an IndexOutOfBoundsException
		// is thrown.
		m_Interval.add(idx, interval);
	}

	public void addAllIntervals(Collection<MeterInterval> collection){
		m_Interval.addAll(collection);
	}

	public int indexOfInterval(MeterInterval interval) {
		// Matches by equals and returns -1 when the interval is absent.
		return m_Interval.indexOf(interval);
	}

	public void removeInterval(MeterInterval interval){
		// Removes only the first occurrence that is equal to the argument.
		m_Interval.remove(interval);
	}

	public void removeAllIntervals(Collection c){
		m_Interval.removeAll(c);
	}

	public void removeAllIntervals(){
		m_Interval.clear();
	}

	public MeterInterval getInterval(int idx){
		return m_Interval.get(idx);
	}

	public int getIntervalCount(){
		return m_Interval.size();
	}

	public Iterator<MeterInterval> getIntervalIterator(){
		return m_Interval.iterator();
	}

	public List<MeterInterval> getIntervalList(){
		// Returns the live list, so changes to it change this object.
		return m_Interval;
	}

	public void setIntervalList(List<MeterInterval> list){
		// Stores the caller's list itself, with no copy made.
		this.m_Interval=list;
	}

	public double getRangeMin() {
		return m_RangeMin;
	}

	public void setRangeMin(double rangeMin) {
		m_RangeMin = rangeMin;
	}

	public double getRangeMax() {
		return m_RangeMax;
	}

	public void setRangeMax(double rangeMax) {
		m_RangeMax = rangeMax;
	}

	public String getUnit() {
		return m_Unit;
	}

	public void setUnit(String unit) {
		m_Unit = unit;
	}

	public String getValueColor() {
		return m_ValueColor;
	}

	public void setValueColor(String valueColor) {
		m_ValueColor = valueColor;
	}

	public String getNeedleColor() {
		return m_NeedleColor;
	}

	public void setNeedleColor(String needleColor) {
		m_NeedleColor = needleColor;
	}

	protected List<MeterInterval> m_Interval=new ArrayList<MeterInterval>();
	protected double m_RangeMin;
	protected double m_RangeMax;
	protected String m_Unit;
	protected String m_ValueColor;
	protected String m_NeedleColor;

	public MeterUi deepCopy() {

		MeterUi copy=new MeterUi();
		this.copyInto(copy);
		return copy;
	}

	protected void copyInto(MeterUi copy) {

		super.copyInto(copy);

		copy.m_RangeMin=m_RangeMin;
		copy.m_RangeMax=m_RangeMax;
		copy.m_Unit=m_Unit;
		copy.m_ValueColor=m_ValueColor;
		copy.m_NeedleColor=m_NeedleColor;
		// A new list keeps the copy from sharing this object's list. Each interval is deep-copied
		// in order, so the copy's intervals are separate objects.
		copy.m_Interval=new ArrayList<MeterInterval>();

		for (MeterInterval e : m_Interval) {
			copy.addInterval(e.deepCopy());
		}
	}

}
