/*
 * Stand-in for the SQLite3 Java binding's Blob (package SQLite3), part of the small working
 * replacement in stubs/: the bytes of the one cell that Database.open_blob read.
 */
package SQLite3;

public class Blob {

	final byte[] bytes;

	Blob(byte[] bytes) {
		this.bytes = bytes;
	}
}
