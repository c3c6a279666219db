/*
 * Adds only the public hadReturned flag; all three callbacks stay abstract and come from
 * ViewClickListener.
 */
package com.bridetra.alone.ssp.listener;

/**
 * A ViewClickListener that also hears a timeout. The first of success, failure or timeout sets
 * hadReturned, and the managers drop every later answer.
 */
public abstract class TimeOutListener implements ViewClickListener {
	public boolean hadReturned = false;
}
