package com.renrolio.pomodoro.views;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;

import com.androidplot.xy.LineAndPointFormatter;
import com.androidplot.xy.XYPlot;
import com.renrolio.pomodoro.R;
import com.renrolio.pomodoro.model.ChartData;
import com.renrolio.pomodoro.model.PomodoroDatabaseHelper;
import com.renrolio.pomodoro.model.PomodoroStats;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Plots the pomodoros of each day since a month ago. x is the day in epoch milliseconds.
 */
public class HistoryChartActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Calendar monthAgo = Calendar.getInstance();
        monthAgo.add(Calendar.MONTH, -1);
        PomodoroStats stats = new PomodoroStats(this, PomodoroDatabaseHelper.getInstance(this));
        XYPlot plot = new XYPlot(this, getString(R.string.history));
        plot.addSeries(new ChartData(stats).getSeries(PomodoroStats.getDate(monthAgo.getTime()), null),
                new LineAndPointFormatter(Color.RED, Color.RED, null, null));
        plot.setDomainValueFormat(new SimpleDateFormat("MMM d"));
        plot.setRangeValueFormat(new DecimalFormat("0"));
        setContentView(plot);
    }
}
