/*
 * A boolean flag that one waiter consumes: signal sets it and wakes one thread, and each
 * successful wait clears it again. Signals are not counted, so two signal calls before any wait
 * let only one wait pass.
 */
package dist1.acb.common;

import java.util.logging.Logger;

/**
 * The option to use Signal system instead of wait/notify methods.
 */
public class Signal {
	
	private boolean isSignaled;
	private Logger log;	

	public Signal(String signalName){
		isSignaled = false;
		log = LoggerFactory.getLogger(this,"#" + signalName);
	}

	/**
	 * Passing true starts the flag set, so the first wait returns at once.
	 */
	public Signal(String signalName, boolean caught){
		isSignaled = caught;
		log = LoggerFactory.getLogger(this,"#" + signalName);
	}
	
	public synchronized void signal(){
		log.finest("Signal");
		isSignaled = true;
		notify();
	}
	
	public synchronized void signalToAll(){
		log.finest("Signal to all");
		isSignaled = true;
		// Every waiter wakes, but the first to run clears the flag; untimed waiters then loop back
		// to sleep.
		notifyAll();
	}
	
	public synchronized void waitForSignal() throws InterruptedException{
		if(! isSignaled){
			log.finest("Waiting for the signal..."); 
			while (! isSignaled)
				wait();
		} else 
			log.finest("Signal already exists"); 
		log.finest("Continue");
		isSignaled = false;
	}
	
	public synchronized boolean waitForSignal(long timeout) throws InterruptedException{
		if(! isSignaled){
			log.finest("Waiting for the signal...");
			// Waits only once, so any wakeup that finds the flag still clear returns false, even
			// before the timeout ends.
			wait(timeout);
			if (! isSignaled){
				log.finest("Timeout was occurred or signalToAll was called and someone took the signal");
				return false;
			}
		} else
			log.finest("Signal already exists"); 
		log.finest("Continue");
		isSignaled = false;
		return true;
	}	
}
