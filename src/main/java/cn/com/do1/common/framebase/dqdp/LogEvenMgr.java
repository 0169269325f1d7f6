package cn.com.do1.common.framebase.dqdp;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Records the operation-log entries that BaseAction builds, in the log.
 */
public class LogEvenMgr {
	private static final Logger log = LoggerFactory.getLogger(LogEvenMgr.class);

	/**
	 * Created eagerly when the class loads, so every caller shares the one instance.
	 */
	private static final LogEvenMgr instance = new LogEvenMgr();

	public static LogEvenMgr getInstance() {
		return instance;
	}

	/**
	 * Writes one entry: log id, operator, time, result code and description; with debug enabled also
	 * the call stack held under "stack".
	 * @param logModel the map from BaseAction.getLogModel with operationResult and operationDesc added
	 */
	public void putStack(Map<String, Object> logModel) {
		// A null map writes nothing.
		if (logModel == null) {
			return;
		}
		Object id = logModel.get("logId");
		// Missing keys are written as null instead of failing.
		log.info("operation log {}: operator={}, time={}, result={}, desc={}", id, logModel.get("operationId"),
				logModel.get("createTime"), logModel.get("operationResult"), logModel.get("operationDesc"));
		Object stack = logModel.get("stack");
		// The stack is written only at debug level and only when it holds a Throwable; other
		// values under "stack" are ignored.
		if (log.isDebugEnabled() && stack instanceof Throwable) {
			log.debug("call stack of operation log " + id, (Throwable) stack);
		}
	}
}
