/*
 * Wraps a StandingCountryModel with state for the country list: the entity's own id and whether it
 * is the last row before a header. It hands the drawing of the country header and the country row
 * to StandingCountryFiller.
 */
package eu.ralravik.RalraVik_cz.data;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import eu.ralravik.RalraVik_cz.view.StandingCountryFiller;

public class StandingCountryEntity {

	/**
	 * Created eagerly so the getters work from construction on, and setModel replaces it outright.
	 */
	private StandingCountryModel model = new StandingCountryModel();
	
	public StandingCountryEntity() {
		
	}
	
	/**
	 * Stores the country id in the model, not in the entity's own id field.
	 */
	public StandingCountryEntity(int countryId) {
		model.countryId = countryId;
	}
	
	public void setModel(StandingCountryModel model){
		this.model = model;
	}
	
	public StandingCountryModel getModel(){
		return model;
	}
	
	//own data
	private int id;
	/**
	 * Set by callers and only read back through isLastBeforeHeader.
	 */
	private boolean lastBeforeHeader;
	
	public int getId() {
		return id;
	}

	/**
	 * Returns the model's country id, which is separate from the value returned by getId.
	 */
	public int getModelId() {
		return model.countryId;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	/**
	 * Takes the first character of the country name, and throws when the name is empty or null.
	 */
	public String getFirstLettter(){
		return Character.toString(model.countryName.charAt(0));
	}

	public void setLastBeforeHeader(boolean lastBeforeHeader) {
		this.lastBeforeHeader = lastBeforeHeader;
	}
	
	public boolean isLastBeforeHeader() {
		return lastBeforeHeader;
	}
	
	/**
	 * The header filler receives only the model, while fillView passes the whole entity.
	 */
	public View fillHeaderView(LayoutInflater mInflater, View trView, ViewGroup parent) {
		return StandingCountryFiller.fillCountryHeaderView(mInflater, trView, parent, model);
	}
	public View fillView(LayoutInflater mInflater, View trView, ViewGroup parent) {
		return StandingCountryFiller.fillCountryView(mInflater, trView, parent, this);
	}
	
	
}
