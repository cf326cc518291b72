package eu.ralravik.RalraVik_cz.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import eu.ralravik.RalraVik_cz.R;
import eu.ralravik.RalraVik_cz.data.StandingCountryEntity;
import eu.ralravik.RalraVik_cz.data.StandingCountryModel;

/**
 * Fills country rows and their letter headers in the standings country list.
 */
public class StandingCountryFiller extends ViewFiller {

	public static View fillCountryView(LayoutInflater mInflater, View convertView, ViewGroup parent,
			StandingCountryEntity country) {


		StandingCountryModel country_model = country.getModel();
		ViewHolderRow mHolder;
		
		// check if the view already exists if so, no need to inflate and
		// findViewById again!
		if (convertView != null && convertView.getTag() instanceof ViewHolderRow) {

			// Get the ViewHolder back to get fast access to the TextViews.
			mHolder = (ViewHolderRow) convertView.getTag();

		} else {

			mHolder = new ViewHolderRow();

			convertView = mInflater.inflate(R.layout.fragment_standing_country_row, parent, false);
			mHolder.text = (TextView) convertView.findViewById(R.id.tvCountryName);
			mHolder.countryFlag = (ImageView) convertView.findViewById(R.id.country_flag);
			mHolder.divider = convertView.findViewById(R.id.country_divider);	

			convertView.setTag(mHolder);

		}

		// flag drawable is looked up by the country id
		int resId  = resources.getIdentifier("country_flag_" + country_model.countryId, "drawable", context.getPackageName());
		// Flags are named "country_flag_" plus the id, e.g. id 42 gives "country_flag_42";
		// getIdentifier returns 0 when none matches, and resource 0 clears the background.
		mHolder.countryFlag.setBackgroundResource(resId);
		
		mHolder.text.setText(country_model.countryName);
		
		// No divider on the last row before a header; both branches are needed because rows are
		// recycled.
		if(country.isLastBeforeHeader())
		{
			mHolder.divider.setVisibility(View.GONE);
		}else
		{
			mHolder.divider.setVisibility(View.VISIBLE);
		}

		return convertView;
	}
	
	
	
	/**
	 * Header shows the first letter of the country name.
	 */
	public static View fillCountryHeaderView(LayoutInflater mInflater, View convertView, ViewGroup parent,
			StandingCountryModel country) {

		ViewHolderHeader mHolder;

		// check if the view already exists if so, no need to inflate and
		// findViewById again!
		if (convertView != null && convertView.getTag() instanceof ViewHolderHeader) {

			// Get the ViewHolder back to get fast access to the TextViews.
			mHolder = (ViewHolderHeader) convertView.getTag();

		} else {

			mHolder = new ViewHolderHeader();

			convertView = mInflater.inflate(R.layout.fragment_standing_country_header_layout, parent, false);
			mHolder.textHeader = (TextView) convertView.findViewById(R.id.textHeaderCountry);
			convertView.setTag(mHolder);

		}
		
		// A null name shows "N"; a non-null name must not be empty for charAt(0).
		if(country.countryName == null)
		{
			mHolder.textHeader.setText("N");
		}else
		{
			mHolder.textHeader.setText(Character.toString(country.countryName.charAt(0)));
		}

		return convertView;
	}

	static class ViewHolderHeader {
		TextView textHeader;
	}
	
	static class ViewHolderRow {
		TextView text;
		private ImageView countryFlag;
		View divider;
	}
	
}
