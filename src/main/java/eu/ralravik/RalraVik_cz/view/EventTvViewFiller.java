/*
 * Binds an event's TV tab into two list row kinds: a header showing a translated title and a row
 * showing the model's broadcasts text. Each method reuses the view it is given only when that
 * view's tag holds the matching holder, and otherwise inflates its layout and tags it. Headers and
 * rows can therefore share one recycled adapter.
 */
package eu.ralravik.RalraVik_cz.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import eu.ralravik.RalraVik_cz.R;
import eu.ralravik.RalraVik_cz.Translate;
import eu.ralravik.RalraVik_cz.data.EventTvModel;

public class EventTvViewFiller extends ViewFiller {

	public static View fillHeaderView(LayoutInflater inflater, View view, ViewGroup parent) {
		HeaderViewHolder holder;

		if (view != null && view.getTag() instanceof HeaderViewHolder) {
			holder = (HeaderViewHolder) view.getTag();
		} else {
			holder = new HeaderViewHolder();
			view = inflater.inflate(R.layout.fragment_event_detail_tab_tv_header_layout, parent, false);
			holder.title = (TextView) view.findViewById(R.id.title);
			view.setTag(holder);
		}

		holder.title.setText(Translate.get("TRANS_PORTABLE_DETAIL_LABEL_TV"));

		return view;
	}

	static class HeaderViewHolder {
		TextView title;
	}

	public static View fillRowView(LayoutInflater inflater, View view, ViewGroup parent, EventTvModel.Row model) {
		RowViewHolder holder;

		if (view != null && view.getTag() instanceof RowViewHolder) {
			holder = (RowViewHolder) view.getTag();
		} else {
			holder = new RowViewHolder();
			view = inflater.inflate(R.layout.fragment_event_detail_tab_tv_row_layout, parent, false);
			holder.broadcasts = (TextView) view.findViewById(R.id.broadcasts);
			view.setTag(holder);
		}

		// Set on every bind, so a recycled row never keeps the previous model's text.
		holder.broadcasts.setText(model.broadcasts);

		return view;
	}

	static class RowViewHolder {
		TextView broadcasts;
	}

}
