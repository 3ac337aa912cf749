/*
 * Turns per-period pomodoro counts from PomodoroStats into an androidplot series. getSeries asks
 * the stats object for a cursor of date and count rows, parses each date to epoch milliseconds for
 * X, takes the count as Y, and then closes the cursor.
 */
package com.renrolio.pomodoro.model;

import android.database.Cursor;

import com.androidplot.xy.SimpleXYSeries;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ChartData {
	private PomodoroStats mStats;

	public ChartData(PomodoroStats stats) {
		mStats = stats;
	}
	
	public SimpleXYSeries getSeries(String relDate, Long taskId)
	{
		return getSeries(relDate, 1, taskId);
	}
	
	public SimpleXYSeries getSeries(String relDate, int daysPerPoint, Long taskId)
	{	
		Cursor csr = mStats.getDaysSince(relDate, daysPerPoint, taskId);
		
		List<Number> numPoms = new ArrayList<Number>(csr.getCount()); 
    	List<Number> dateVals = new ArrayList<Number>(csr.getCount());

    	if(csr.moveToFirst()) {
    		while (!csr.isAfterLast()) {
    			try {
    				// Column 0 must be a yyyy-MM-dd string. Both values are added only after the
    				// parse succeeds, so the two lists always stay the same length.
    				SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    				Date d = input.parse(csr.getString(0));	
    				numPoms.add(csr.getInt(1)); 
    				dateVals.add(d.getTime());
    			} catch (Exception e) {
    				// Rows with an unparsable date are skipped
    			}
    			csr.moveToNext();
    		}
    	}

    	csr.close();
    	
    	return new SimpleXYSeries(dateVals, numPoms, "History");
	}
}
