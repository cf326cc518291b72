/*
 * Plain holder of a country's id and name, written directly by callers.
 */
package eu.ralravik.RalraVik_cz.data;

/**
 * Country of a standings league: the id picks the flag ("country_flag_" + id), the name's first
 * letter the section of the country list.
 */
public class StandingCountryModel {

	public int countryId;
	public String countryName;

}
