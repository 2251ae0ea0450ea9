/*
 * Stand-in for the SQLite3 Java binding's exception (package SQLite3), part of the small working
 * replacement in stubs/ that hands every call on to Android's own SQLiteDatabase.
 */
package SQLite3;

public class Exception extends java.lang.Exception {

	private static final long serialVersionUID = 1L;

	public Exception(String message) {
		super(message);
	}
}
