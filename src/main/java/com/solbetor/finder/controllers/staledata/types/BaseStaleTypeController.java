/*
 * Shared timer plumbing for stale-data checks: each subclass schedules its task on this scheduler,
 * and the task reports back through the listener. Pausing only sets a flag that the subclass tasks
 * read, while stop also cancels the current task. restartTimer goes back to the subclass's initial
 * state; resetTimer starts the timer directly.
 */
package com.solbetor.finder.controllers.staledata.types;

import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.controllers.staledata.StaleDataListener;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;

public abstract class BaseStaleTypeController {

	protected boolean isPaused;
	protected StaleDataListener listener;
	protected ScheduledExecutorService scheduler;	
	protected List<Integer> dataPointList;
	protected ScheduledFuture<?> scheduledTask;
	protected GBApplication application;
	
	public BaseStaleTypeController(StaleDataListener listener)
	{
		isPaused = false;
		this.listener = listener;
		// One thread, so the runs of tasks on this scheduler execute one after another and never
		// overlap.
		scheduler = Executors.newScheduledThreadPool(1); // Using primitive java executor to run the timer instead of using a handler.
		application = GBApplication.getInstance();
	}

	public void pause()
	{
		isPaused = true;
	}

	public void resume()
	{
		isPaused = false;
	}
	
	public void stop()
	{
		pause();
		cancelTimer();
	}

	public void cancelTimer()
	{	
		// The null check covers a timer that was never started; cancel(true) also interrupts a run
		// in progress.
		if(scheduledTask != null && ! scheduledTask.isCancelled())
			scheduledTask.cancel(true);
	}

	public void restartTimer()
	{
		cancelTimer();	
		startInitialState();
	}
	
	public void resetTimer()
	{
		cancelTimer();
		startTimer();
	}
	
	public void queueDataPointList(List<Integer> dataPointList) 
	{	
		// Null or empty lists are dropped, so the listener is never asked to queue nothing.
		if(dataPointList != null && dataPointList.size() > 0)	
			listener.queuePendingEvent(dataPointList);
		
	}
	
	/**
	 * Initialize the timer if not already done and start it afresh.
	 */
	public abstract void startInitialState();
	
	/**
	 * Starts the timer.
	 */
	public abstract void startTimer();
}
