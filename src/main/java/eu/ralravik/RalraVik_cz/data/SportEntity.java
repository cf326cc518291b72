/*
 * Pairs a SportModel with a changed flag that is only stored here; the sport list filler draws
 * from the model, and callers clear the flag through setChanged.
 */
package eu.ralravik.RalraVik_cz.data;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import eu.ralravik.RalraVik_cz.utils.TabTypes;
import eu.ralravik.RalraVik_cz.view.SportListViewFiller;

/**
 * Row of the sport menu. The parser sets the model fields and marks the entity changed when the
 * row must be redrawn.
 */
public class SportEntity {

    /**
     * Created with the entity and never replaced, so parser writes through getModel show up in the
     * next fillView.
     */
    private SportModel model = new SportModel();

    private boolean changed;

    public SportEntity(int id) {
        model.id = id;
    }

    public SportModel getModel() {
        return model;
    }

    public int getId() {
        return model.id;
    }

    public String getMenuName() {
        return model.getMenuName();
    }

    public String getListSection() {
        return model.listSection;
    }

    public boolean isChanged() {
        return changed;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    /**
     * first and tab are not used; only the model decides the view.
     */
    public View fillView(LayoutInflater inflater, View convertView, ViewGroup parent, boolean first, TabTypes tab) {
        return SportListViewFiller.fillSportView(inflater, convertView, parent, model);
    }
}
