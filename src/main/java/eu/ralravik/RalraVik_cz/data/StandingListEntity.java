/*
 * Collects league standings tables and derives the country list from them. getCountries rebuilds
 * that list on every call, keeping one entry per country id in the order countries are first seen
 * and skipping countries without a name. clear and getCountries replace the collections with new
 * objects, so lists handed out earlier keep their contents.
 */
package eu.ralravik.RalraVik_cz.data;

import java.util.ArrayList;
import java.util.HashMap;

public class StandingListEntity {
	
	private ArrayList<StandingEntity> leagues=new ArrayList<StandingEntity>();
	
	private ArrayList<StandingCountryEntity> countries=new ArrayList<StandingCountryEntity>();
	private HashMap<Integer, StandingCountryEntity> countriesHash=new HashMap<Integer, StandingCountryEntity>();

	public void rebuildStructure(){
		
	}
	
	public StandingEntity addLeagueTable(StandingEntity lEntity){
		leagues.add(lEntity);
		return lEntity;
	}
	
	public ArrayList<StandingEntity> getLeagues() {
		return leagues;
	}
	
	/**
	 * Builds a new list on each call, holding the leagues whose country id matches, in insertion
	 * order.
	 */
	public ArrayList<StandingEntity> getLeaguesByCountry(int countryId) {
		ArrayList<StandingEntity> mList=new ArrayList<StandingEntity>();
		for (StandingEntity mEntity : leagues) {
			if(countryId==mEntity.getModel().country.getModel().countryId){
				mList.add(mEntity);
			}
		}
		return mList;
	}
	
	/**
	 * Returns the first league whose id equals leagueId, or null. A null leagueId throws
	 * NullPointerException.
	 */
	public StandingEntity getLeagueById(String leagueId){
		for (StandingEntity leagueEntity : leagues) {
			if(leagueId.equals(leagueEntity.getModel().league.getModel().id)){
				return leagueEntity;
			}
		}
		return null;
	}
	
	/**
	 * For leagues with country ids 5, 7 and 5, the result is [5, 7], and the entity kept for 5 is
	 * the one from the first league. The old countries list is replaced rather than cleared.
	 */
	public ArrayList<StandingCountryEntity> getCountries() {
		countries=new ArrayList<StandingCountryEntity>();
		countriesHash.clear();
		StandingCountryEntity c=null;
		for (StandingEntity lte : leagues) {
			if(lte.getModel().country.getModel().countryName!=null){
				int countryId=lte.getModel().country.getModel().countryId;
				c=countriesHash.get(countryId);
				if(c==null){
					countriesHash.put(countryId, lte.getModel().country);
					countries.add(lte.getModel().country);
				}
			}
		}	
		return countries;
	}
	
	public void clear() {
		leagues=new ArrayList<StandingEntity>();
		countries=new ArrayList<StandingCountryEntity>();
		countriesHash=new HashMap<Integer, StandingCountryEntity>();
	}
}
