/*
 * Reports to an optional CountdownListener on the UI thread. onCountdownStart gets the total
 * before work begins, onTick gets the seconds left after each one-second sleep on the worker, and
 * onCountdownFinish runs when the loop ends.
 */
package com.sylavel.p2p.task;

import android.os.AsyncTask;

/**
 * 通过异步任务来实现倒计时
 */
public class CountdownTask extends AsyncTask<Long, Long, Long>
{
    public interface CountdownListener
    {
        public void onCountdownStart(long total);
        public void onTick(long left);
        public void onCountdownFinish();
    }
    
    private long seconds;
    
    private CountdownListener listener;
    
    public CountdownTask(long seconds) {
    	this.seconds = seconds;
    }
    
    /**
     * Set this before execute(): onPreExecute runs inside execute, so a listener set later misses
     * onCountdownStart.
     */
    public void setListener(CountdownListener listener) {
        this.listener = listener;
    }
    
    @Override
    protected void onPreExecute() {
       
        super.onPreExecute();
        
        if (listener != null) {
            listener.onCountdownStart(seconds);
        }
        
    }

    @Override
    protected Long doInBackground(Long... params) {
        return countDown(params);
    }

    @Override
    protected void onProgressUpdate(Long... values) {
        onTick(values);
    }

    @Override
    protected void onPostExecute(Long result) {
        onFinished(result);
    }
    
    protected void onTick(Long... values) {
        super.onProgressUpdate(values);
        
        if (listener != null) {
            listener.onTick(values[0]);
        }
    }
    
    protected void onFinished(Long result) {
        super.onPostExecute(result);
        
        if (listener != null) {
            listener.onCountdownFinish();
        }
    }
    
    /**
     * Each second publishes the seconds left: from 3 the ticks are 2, 1 and 0, then onCountdownFinish
     * runs.
     */
    protected Long countDown(Long... params) {
    	// The execute arguments are ignored, and the count comes from the constructor. With 0 or a
    	// negative value the loop never runs, no tick is sent and finish follows at once.
    	long totalSeconds = this.seconds;
        
        while (totalSeconds > 0) {
            try {
                // An interrupt is swallowed, so cancel(true) does not shorten the loop.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                
            }
            
            totalSeconds--;
            publishProgress(totalSeconds);
        }
        return 0l;
    }
}
