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
	private final Runnable mRunnable;
	public MyTimerCheck(){
		mRunnable = new Runnable(){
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
    		
    	};
		mThread = new Thread(mRunnable);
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
    /**
     * Resumes the loop after exit(). A loop thread that has already ended is replaced by a new one
     * on the same work.
     */
    public void start(){
    	mExitFlag = false;
    	if(mThread.getState() == Thread.State.TERMINATED){
    		mThread = new Thread(mRunnable);
    		mThread.start();
    	}
    }
}
