/*
 * Turns a sport's formations into the view shown on the lineups tab. Each nested class is the
 * FillDisproportionView of one sport: it inflates that sport's field layout through inflateField,
 * hands it the formations, and reports the image id under which the result is cached. All of them
 * ignore convertView, so every call builds a new view.
 */
package eu.ralravik.RalraVik_cz.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import eu.ralravik.RalraVik_cz.Common;
import eu.ralravik.RalraVik_cz.R;
import eu.ralravik.RalraVik_cz.data.EventLineupModel;
import eu.ralravik.RalraVik_cz.data.EventLineupModel.Formation;

import java.util.ArrayList;

/**
 * Builds the lineup field of a sport for the lineups tab: the field view with the formations
 * handed to it, which places the players when drawn. Each sport's field is cached by
 * EventLineupModel under its own image id; hockey has one field per line.
 */
public class EventDisproportionFiller {

	protected static final int IMAGE_ID_DUMMY = 0;
	protected static final int IMAGE_ID_FOOTBALL = 1;
	protected static final int IMAGE_ID_BASKET = 3;
	/**
	 * Hockey lines get ids from this base on, one per line.
	 */
	protected static final int IMAGE_ID_HOCKEY = 400;

	/**
	 * Inflates a field layout and gives it the formations before it is measured. The field is as
	 * wide as the display, also when measured off screen.
	 */
	protected static LineupFieldView inflateField(LayoutInflater inflater, ViewGroup parent, int layout, ArrayList<Formation> forms) {
		LineupFieldView field = (LineupFieldView) inflater.inflate(layout, parent, false);
		// Set before the view is returned, so the formations are in place when the list first
		// measures and draws it.
		field.formations = forms;
		// This is only a minimum, so a wider parent can still make the field wider.
		field.setMinimumWidth(Common.getDisplayWidth());
		return field;
	}

	/**
	 * Football, basket and dummy are inner classes, so they are created through an
	 * EventDisproportionFiller instance; only the hockey class is static.
	 */
	public class EventDisproportionFillerFootball extends EventLineupModel.FillDisproportionView {
		@Override
		public View fillDisproportionView(LayoutInflater inflater, View convertView, ViewGroup parent, ArrayList<Formation> forms) {
			return inflateField(inflater, parent, R.layout.fragment_event_detail_tab_lineup_field_football, forms);
		}

		@Override
		protected int getImageViewId() {
			return IMAGE_ID_FOOTBALL;
		}
	}

	public class EventDisproportionFillerBasket extends EventLineupModel.FillDisproportionView {
		@Override
		public View fillDisproportionView(LayoutInflater inflater, View convertView, ViewGroup parent, ArrayList<Formation> forms) {
			return inflateField(inflater, parent, R.layout.fragment_event_detail_tab_lineup_field_basket, forms);
		}

		@Override
		protected int getImageViewId() {
			return IMAGE_ID_BASKET;
		}
	}

	/**
	 * Sports without a field: an empty row of no height.
	 */
	public class EventDisproportionDummy extends EventLineupModel.FillDisproportionView {
		@Override
		public View fillDisproportionView(LayoutInflater inflater, View convertView, ViewGroup parent, ArrayList<Formation> forms) {
			View v = new View(inflater.getContext());
			// The list's own LayoutParams type is used because the view is added as a list row.
			v.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
			return v;
		}

		@Override
		protected int getImageViewId() {
			return IMAGE_ID_DUMMY;
		}
	}

	/**
	 * The field of one hockey line (formation); the line is chosen before the field is built.
	 */
	public static class EventDisproportionFillerHockey extends EventLineupModel.FillDisproportionView {
		private int hockeyFormation = 0;

		public void setHockeyFormation(int hockeyFormation) {
			this.hockeyFormation = hockeyFormation;
		}

		@Override
		public View fillDisproportionView(LayoutInflater inflater, View convertView, ViewGroup parent, ArrayList<Formation> forms) {
			// The cast requires the root of the hockey layout to be a LineupFieldHockeyView.
			LineupFieldView.LineupFieldHockeyView field = (LineupFieldView.LineupFieldHockeyView) inflateField(inflater, parent, R.layout.fragment_event_detail_tab_lineup_field_hockey, forms);
			// Copied now, so a later setHockeyFormation does not change a field already built.
			field.hockeyFormation = hockeyFormation;
			return field;
		}

		@Override
		protected int getImageViewId() {
			return IMAGE_ID_HOCKEY + hockeyFormation;
		}
	}
}
