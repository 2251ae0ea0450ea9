/*
 * Stand-in for the SQLite3 Java binding's TableResult (package SQLite3), part of the small working
 * replacement in stubs/: the rows of one query, each a String[] of its column texts.
 */
package SQLite3;

import java.util.ArrayList;
import java.util.List;

public class TableResult {

	public List<String[]> rows = new ArrayList<String[]>();
	public int nrows = 0;

	public void newrow(String[] row) {
		rows.add(row);
		nrows++;
	}
}
