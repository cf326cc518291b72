/*
 * Maps data-row positions onto a real adapter whose first fakeItemsCount rows are spacers. The
 * count subtracts the spacers, and views and items are fetched with the offset added back.
 * getCount and getView need the real adapter set first; only getItem checks it for null.
 */
package eu.ralravik.RalraVik_cz;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * A view of a real adapter without its leading fake (spacer) rows. Positions given to it count
 * data rows only.
 */
public class FakeAdapter extends BaseAdapter {

	protected BaseAdapter realAdapter;
	protected int fakeItemsCount = 0;

	public void setRealAdapter(BaseAdapter realAdapter) {
		this.realAdapter = realAdapter;
	}

	public void setFakeItemsCount(int fakeItemsCount) {
		this.fakeItemsCount = fakeItemsCount;
	}

	/**
	 * Position in the real adapter of the given data row.
	 */
	public int getRealPosition(int i) {
		// With two fake rows, data row 0 is real position 2.
		return fakeItemsCount + i;
	}

	@Override
	public int getCount() {
		return realAdapter.getCount() - fakeItemsCount;
	}

	/**
	 * Null past either end, so callers can tell the first and the last row.
	 */
	@Override
	public EventDetailTabFragment.TabListableInterface getItem(int i) {
		if (realAdapter == null) {
			return null;
		}
		int count = getCount();
		if (i < 0 || i >= count) {
			return null;
		}
		// i + realCount - count equals i + fakeItemsCount. With 5 real rows and 2 fakes, count is
		// 3 and data row 0 maps to real row 2.
		return (EventDetailTabFragment.TabListableInterface) realAdapter.getItem(i + realAdapter.getCount() - count);
	}

	@Override
	public long getItemId(int i) {
		// Ids are data-row positions, not real positions.
		return i;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup parent) {
		return realAdapter.getView(getRealPosition(i), convertView, parent);
	}
}
