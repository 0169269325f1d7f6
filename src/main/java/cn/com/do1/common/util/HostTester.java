/*
 * Lazily creates one shared instance, together with a 20-thread pool, on the first getInstance
 * call.
 */
package cn.com.do1.common.util;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.net.telnet.TelnetClient;

/**
 * The timeout field, the executor and the callable are not used by any method.
 */
public class HostTester<T> {
	private int timeout;
	/**
	 * One TelnetClient is shared by the whole class.
	 */
	static TelnetClient client = new TelnetClient();
	private static ExecutorService executor;
	private static HostTester instance;
	/**
	 * Synchronized so concurrent first calls cannot create two instances or two pools.
	 */
	public synchronized static HostTester getInstance(){
		if(instance==null){
			instance = new HostTester();
			executor = Executors.newFixedThreadPool(20);
		}
		return instance;
	}
	
	private Callable<T> method =new Callable<T>(){
		@Override
		public T call(){
			return null;
		}
    };

    public void testURL() {
    }

}
