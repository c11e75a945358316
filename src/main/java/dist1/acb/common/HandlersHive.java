package dist1.acb.common;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Container of handlers.
 * The handlers should be public methods with one argument, which is created 
 * using message classes(@see Constant). 
 * The method should return one value:
 *		1. RequestToAuthorityServer (if handler is used in the SystemAgent instance) or
 *		2. RequestToServer (if handler is used in the SystemHead instance)
 *		3. or null .
 * @see Constant
 */
public class HandlersHive {
	/**
	 * Maps each request Class to its handler Method. Lookup uses the request's exact runtime
	 * class, so a subclass does not reach a handler added for its superclass.
	 */
	private HashMap             handlers;
	private Class               handlersOwnerClass;
	private Class[]		    handlersParamTypes;
	/**
	 * Holds the one argument for the two-argument handle, so that method only suits handlers with
	 * a single parameter.
	 */
	private Object[]	    handlersParams;
	private String              name;
	
	

	/**
	 @param handlersOwnerClass class, which has public methods with handlersParamTypes 
		arguments
	 @param handlersParamTypes types of arguments
	 @param name for debug/log info
	 */
	public HandlersHive(Class handlersOwnerClass, Class[] handlersParamTypes,
	    String name) {
		this.handlersOwnerClass = handlersOwnerClass;
		this.handlersParamTypes = handlersParamTypes;
		this.handlersParams     = new Object[1];
		handlers                = new HashMap();
		this.name               = name;
	}
	
	
	
	/**
	 * Add method handler to the HandlerHive (be sure about that the method is public) 
	 * @param requestCanonicalClassName method's argument canonical(full) class name
 	 * @param methodName name of the public method, which has to handle request object
	 *										(requestCanonicalClassName)
	 */
	public void addHandler(String requestCanonicalClassName, String methodName)
	    throws
		NoSuchMethodException,
		SecurityException,
		ClassNotFoundException,
		NullPointerException
	{

		// getMethod finds only public methods matching handlersParamTypes. Adding the same request
		// class again replaces the earlier handler.
		handlers.put(Class.forName(requestCanonicalClassName),
		    handlersOwnerClass.getMethod(methodName,
		        handlersParamTypes));
	}



	/** 
	 * Call requested handler of the request object.
	 * @param request object, everything extends Object as we purpose 
	 * @return Object,	after handling of the @request
	 */
	public Object handle(Object request, Object handlersOwner) 
		throws
		NoHandlerException,
		IllegalAccessException,
		IllegalArgumentException,
		InvocationTargetException,
		NullPointerException,
		ExceptionInInitializerError
	{
		try {
			handlersParams[0] = request;
			// An unregistered class makes get return null, and invoking on null throws the
			// NullPointerException turned into NoHandlerException below.
			return ((Method)handlers.get(request.getClass())).invoke(
					handlersOwner, handlersParams);
		} catch (NullPointerException e) {	
			throw new NoHandlerException("No handler for class: " + request.getClass().
			toString() + " in hive "+ name);
		}
	}

	
	/** 
	 * Call requested handler of the request object.
	 * NOTE: should be used only with HandlersHive object, which was build with the same 
	 * handlersParamTypes as handlerParams
	 * @param request object, everything extends Object as we purpose 
	 * @return Object,	after handling of the @request
	 */
	public Object handle(Object request, Object handlersOwner, Object[] handlerParams) 
		throws
		NoHandlerException,
		IllegalAccessException,
		IllegalArgumentException,
		InvocationTargetException,
		NullPointerException,
		ExceptionInInitializerError
	{
		try {
			// handlerParams goes to invoke unchanged. Its length and types must fit the
			// handlersParamTypes used in addHandler, or invoke throws IllegalArgumentException.
			return ((Method)handlers.get(request.getClass())).invoke(
					handlersOwner, handlerParams);
		} catch (NullPointerException e) {	
			throw new NoHandlerException("No handler for class: " + request.getClass().
			toString() + " in hive "+ name);
		}
	}
}
