package com.dalmezo.barchart;

import android.content.Context;
import android.content.Intent;

/**
 * Chart demo interface name desc represent the name/description of the chart
 *
 */
public interface IDemoChart {
	/**
	 * Key strings for a chart's name and description, paired with getName() and getDesc().
	 */
	public static final String NAME = "name";
	public static final String DESC = "desc";

	/**
	 * Returns the chart name.
	 * 
	 * @return the chart name
	 */
	public String getName();

	/**
	 * Returns the chart description.
	 * 
	 * @return the chart description
	 */
	public String getDesc();

	/**
	 * Executes the chart demo.
	 * 
	 * @param context
	 *            the context
	 * @return the built intent
	 */
	public Intent execute(Context context);
}
