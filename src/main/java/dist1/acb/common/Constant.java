package dist1.acb.common;

/**
 * Constants shared by the ACB applications.
 */
public class Constant {
	/** Connection timeout in milliseconds, used when no "connection.timeout" is set. */
	public static final int CONNECTION_TIMEOUT_DEFAULT = 10000;
}
