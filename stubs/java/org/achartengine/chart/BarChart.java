/*
 * Stand-in for the chart library's bar chart: only its kinds are used here.
 */
package org.achartengine.chart;

public class BarChart {
	public enum Type {
		DEFAULT, STACKED
	}
}
