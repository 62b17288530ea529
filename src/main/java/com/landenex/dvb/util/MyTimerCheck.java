package com.landenex.dvb.util;

/**
 * Runs doTimerCheckWork on one background thread, sleeping mSleepTime ms before each pass. A sleep
 * of 0 loops with no pause.
 */
public abstract class MyTimerCheck {
	private volatile long mSleepTime = 1000;
	private volatile boolean mExitFlag = false;
	public abstract void doTimerCheckWork();
	
	private Thread mThread = null;
	public MyTimerCheck(){
		mThread = new Thread(new Runnable(){
			@Override
			public void run() {
				while(!mExitFlag){
					try {
						if(mSleepTime != 0)
							Thread.sleep(mSleepTime);
						
						doTimerCheckWork();
						
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
    		
    	});
	}
	
    public void start(long sleep){
    	mSleepTime = sleep;
        mThread.start();
    }
    public void setSleep(long sleep){
    	mSleepTime = sleep;
    }
    /**
     * The loop stops only after the current sleep and work pass finish.
     */
    public void exit(){
    	mExitFlag = true;
    }
    public void start(){
    	mExitFlag = false;
    }
}
