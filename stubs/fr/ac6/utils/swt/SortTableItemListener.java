/*
 * Stand-in for SortTableItemListener of fr.ac6.utils, the maker's utility
 * library, which no registry serves: only the members that this plug-in calls.
 */
package fr.ac6.utils.swt;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

/**
 * Table item ordering.
 */
public class SortTableItemListener {

	/**
	 * Moves a table item, its texts and its data, to another index.
	 * @param table the table
	 * @param item the item to move
	 * @param columnCount the number of columns whose text is moved
	 * @param index the new index of the item
	 */
	public static void replaceTableItem(Table table, TableItem item, int columnCount, int index) {
		String[] texts = new String[columnCount];
		for (int i = 0; i < columnCount; i++) {
			texts[i] = item.getText(i);
		}
		Object data = item.getData();
		item.dispose();
		TableItem moved = new TableItem(table, SWT.NONE, index);
		moved.setText(texts);
		moved.setData(data);
	}
}
