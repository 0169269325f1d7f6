package cn.com.do1.common.framebase.spring.cluster;

import cn.com.do1.common.framebase.dqdp.IConfigMgr;
import cn.com.do1.common.util.AssertUtil;
import cn.com.do1.common.util.string.StringUtil;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Resource;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.time.StopWatch;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.remoting.support.RemoteAccessor;

/**
 * Remote accessor that picks service URLs round-robin and periodically
 * checks whether they are reachable.
 */


public class DqdpUrlBasedRemoteAccessor extends RemoteAccessor implements InitializingBean, DisposableBean {

	/** The logger. */
	private static final Logger logger = LoggerFactory.getLogger(DqdpUrlBasedRemoteAccessor.class);

	/** The service urls. */
	private List<String> serviceUrls = new ArrayList<String>();
	
	/** The fail service urls. */
	private List<String> failserviceUrls = new ArrayList<String>();

	/** The service url. */
	private String serviceUrl;

	/** The cfg mgr. */
	private IConfigMgr cfgMgr;

	/** The counter. */
	private static AtomicInteger counter = new AtomicInteger(0);

	
	/** The connection timeout. */
	private int connectionTimeout = 2000;

	/** The check interval time. */
	private int checkIntervalTime = 5000;

	/** The health thread, started by afterPropertiesSet and stopped by destroy. */
	private RemoteHealthThread healthThread;

	/**
	 * Sets the service url.
	 *
	 * @param serviceUrl the new service url
	 */
	public void setServiceUrl(String serviceUrl) {
		this.serviceUrl = serviceUrl;
	}

	/**
	 * Sets the cfg mgr.
	 *
	 * @param cfgMgr the new cfg mgr
	 */
	@Resource(name = "cfgMgrBean")
	public void setCfgMgr(IConfigMgr cfgMgr) {
		this.cfgMgr = cfgMgr;
	}

	/**
	 * Sets the connection timeout.
	 *
	 * @param timeout the new connection timeout
	 */
	public void setConnectionTimeout(int timeout) {
		this.connectionTimeout = timeout;
	}

	/**
	 * Sets the check interval time.
	 *
	 * @param checkIntervalTime the new check interval time
	 */
	public void setCheckIntervalTime(int checkIntervalTime) {
		this.checkIntervalTime = checkIntervalTime;
	}

	/**
	 * Sets the service urls.
	 *
	 * @param serviceUrls the new service urls
	 */
	public void setServiceUrls(List<String> serviceUrls) {
		this.serviceUrls = serviceUrls;
	}

	/**
	 * Gets the service url.
	 *
	 * @return the service url
	 */
	public synchronized String getServiceUrl() {
		if (serviceUrls.isEmpty()) {
			logger.error(this.getServiceInterface().getName() + "所有的分布式接口已不可达！");
		}
		// Round-robin: the static counter is shared by all instances, so picks rotate across every
		// accessor. With 3 URLs and counter at 4, index 5 % 3 = 2; floorMod keeps the index
		// positive after the counter wraps. With an empty list, the error is logged and then the
		// modulo by zero throws ArithmeticException.
		return serviceUrls.get(Math.floorMod(counter.incrementAndGet(), serviceUrls.size()));
	}

	/**
	 * Gets the service url.
	 *
	 * @param isConnection the is connection
	 * @return the service url
	 */
	public synchronized String getServiceUrl(boolean isConnection) {
		// Reads without incrementing, returning the URL most recently chosen by getServiceUrl().
		return serviceUrls.get(Math.floorMod(counter.get(), serviceUrls.size()));
	}

	/* (non-Javadoc)
	 * @see org.springframework.beans.factory.InitializingBean#afterPropertiesSet()
	 */
	@Override
	public void afterPropertiesSet() {
		if (StringUtil.isNullEmpty(serviceUrl)) {
			throw new IllegalArgumentException("客户端组件未能找到相应的服务端配置！");
		}

		// load remote url
		loadUrls();
		// The health thread is non-daemon and loops until destroy interrupts it, re-checking
		// reachability every checkIntervalTime ms.
		healthThread = new RemoteHealthThread();
		healthThread.start();

	}

	@Override
	public void destroy() {
		healthThread.interrupt();
	}

	/**
	 * Load urls.
	 */
	private synchronized void loadUrls() {
		// URLs are only loaded when the list is empty, so URLs injected through setServiceUrls
		// suppress the config lookup.
		if (serviceUrls.isEmpty()) {
			// The component name is the package segment after cn.com.do1.component. in the service
			// interface name; it is used to look up the "remote" config entry.
			Matcher matcher = componentPattern.matcher(this.getServiceInterface().getName());
			if (matcher.find()) {
				// The config value is a comma-separated list of hosts, and each one replaces
				// @{remote} in serviceUrl. Blank entries are skipped.
				String urls[] = cfgMgr.getString("remote", matcher.group(1), "").split(",");
				for (String url : StringUtil.Arry2Coll(urls)) {
					if (AssertUtil.isEmpty(url)) {
						continue;
					}
					serviceUrls.add(serviceUrl.replaceAll("@\\{remote\\}", url));
				}
			} else {
				logger.error(this.getServiceInterface().getName() + "不符合组件规范，无法应用分布式访问！");
			}
		}
	}

	/** The remote health thread. */
	final class RemoteHealthThread extends Thread {
		
		/* (non-Javadoc)
		 * @see java.lang.Thread#run()
		 */
		public void run() {
			while (true) {
				// 两个队列都为空时重新加载URL
				if (failserviceUrls.isEmpty() && serviceUrls.isEmpty()) {
					loadUrls();
				}

				try {
					logger.debug("准备测试分布式接口是否可到达……");
					StopWatch sw = new StopWatch();
					sw.start();
					// Failed URLs are tested first, so ones that recovered are retested in the
					// same pass after moving back to serviceUrls.
					testURL(failserviceUrls, serviceUrls, false);
					testURL(serviceUrls, failserviceUrls, true);
					sw.stop();
					logger.debug("测试完毕。耗时：{}",sw.toString());
				} catch (Exception e) {
					logger.error("分布式接口健康轮询故障！", e);
				}

				try {
					synchronized (RemoteHealthThread.this) {
						wait(checkIntervalTime);
					}
				} catch (InterruptedException e) {
					logger.error(e.getMessage());
					return;
				}
			}
		}
	}

	/**
	 * Test url.
	 *
	 * @param sourceList the source list
	 * @param targetList the target list
	 * @param isRight the is right
	 */
	private void testURL(List<String> sourceList, List<String> targetList, boolean isRight) {
		// Only this thread changes the lists; each move is made under the lock that getServiceUrl
		// reads them with, and the connect checks run outside it.
		for (Iterator<String> urlIterator = sourceList.iterator(); urlIterator.hasNext();) {
			String url = urlIterator.next();
			Matcher urlMatcher = urlPattern.matcher(url);
			if (urlMatcher.find()) {
				String host = urlMatcher.group(2);
				// The port defaults to 80 when absent; the group(4) check covers that case.
				int port = (urlMatcher.groupCount() > 3 && urlMatcher.group(4) != null) ? Integer.parseInt(urlMatcher.group(4)) : 80;
				Socket client;
				try {
					client = new Socket();
					SocketAddress addr = new InetSocketAddress(host, port);
					try {
						// A successful connect within connectionTimeout ms counts as healthy, and
						// the socket is closed immediately.
						client.connect(addr, connectionTimeout);
					} finally {
						IOUtils.closeQuietly(client);
					}
					// 没有超过超时时间，并且不是健康的被做成了不健康，应该转入到健康队列中
					if (!isRight) {
						synchronized (this) {
							urlIterator.remove();
							targetList.add(url);
						}
					}
				} catch (IOException e) {
					logger.error("接口{}:{}不可到达", host, port);
					if (isRight) {
						synchronized (this) {
							urlIterator.remove();
							targetList.add(url);
						}
					}
				}
			}
		}
	}

	/** The url pattern. */
	private static Pattern urlPattern = Pattern.compile("^http://((.*?)(:(\\d+))?)?/.*", Pattern.CASE_INSENSITIVE);
	
	/** The component pattern. */
	private static Pattern componentPattern = Pattern.compile("^cn\\.com\\.do1\\.component\\.(.*?)\\.", Pattern.CASE_INSENSITIVE);
}
