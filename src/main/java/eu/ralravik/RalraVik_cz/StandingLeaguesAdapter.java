/*
 * Adapts a list of standing entities to a list view, each entity filling its own row view from the
 * shared inflater.
 */
package eu.ralravik.RalraVik_cz;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import eu.ralravik.RalraVik_cz.data.StandingEntity;

import java.util.ArrayList;

public class StandingLeaguesAdapter extends BaseAdapter {

	private ArrayList<StandingEntity> mLeagues;
	private LayoutInflater mInflater;

	public StandingLeaguesAdapter(Context context,ArrayList<StandingEntity> leagues) {
		mLeagues = leagues;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {return mLeagues.size();}

	@Override
	public Object getItem(int pos) {
		return mLeagues.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// Every row gets id 0, so ids do not tell rows apart.
		return 0;
	}

	@Override
	public View getView(int pos, View view, ViewGroup parent) {
		return mLeagues.get(pos).fillView(mInflater,view, parent,false,null);
	}
}
