package com.dalmezo.tracker.web;

/**
 * One guide article as the article server lists it.
 */
public class Paper {
	public String m_id;
	public String m_date;
	public String m_title;
	public String m_url;
}
