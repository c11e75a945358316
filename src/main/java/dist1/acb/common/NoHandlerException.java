package dist1.acb.common;

/**	
 * Exception, which is raised when there is no handlers for requested request object.
 */
public class NoHandlerException extends RuntimeException {

	public NoHandlerException(){
		super();
	}
	

	/**
	 * HandlersHive passes the request class and hive name here.
	 */
	public NoHandlerException(String msg){
		super(msg);
	}

}
