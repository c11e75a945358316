package dist1.acb.common;

import java.util.logging.Logger;

/**
 * The Factory of Loggers.
 * Use for create Logger from logerName based on class name and addingString.
 * For example: Logger = LoggerFactory.getLogger(objectOfSomeClass, "smth");
 */
public class LoggerFactory {
	
	public static Logger getLogger(Object forObject){
		return getLogger(forObject, "");
	}

	public static Logger getLogger(Object forObject, String addingString){
		String childName = forObject.getClass().getName();
		//remove prefix dist1.acb.
		childName = childName.substring(10);
		// The ten characters dropped are "dist1.acb.", so dist1.acb.common.Signal with "#x"
		// becomes logger "common.Signal#x".
		return Logger.getLogger(childName + addingString);
	}
	
}
