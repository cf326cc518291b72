/*
 * Holds one event's lineup for the sport given by sportId: formations made of home and away lines
 * of players, RowPlayer rows that pair a home and an away player, and the tab menus. Formation,
 * RowPlayer and FormationDisproportion are list items whose fillView hands the work to view
 * fillers. FormationDisproportion shows a field picture. Its first fillView starts
 * GenerateFieldViewsTask, which builds views in the background with the sport-specific
 * FillDisproportionView that getFiller picks, and caches them in a static map. After onPostExecute
 * sets viewsReady, later calls return the cached view. The static flags and the cache are shared
 * by every model until clear() resets them.
 */
package eu.ralravik.RalraVik_cz.data;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import eu.ralravik.RalraVik_cz.App;
import eu.ralravik.RalraVik_cz.EventDetailTabFragment.FakeListItemController;
import eu.ralravik.RalraVik_cz.EventDetailTabFragment.TabListable;
import eu.ralravik.RalraVik_cz.EventDetailTabFragment.TabListableInterface;
import eu.ralravik.RalraVik_cz.EventListActivity;
import eu.ralravik.RalraVik_cz.FakeAdapter;
import eu.ralravik.RalraVik_cz.Kocka;
import eu.ralravik.RalraVik_cz.parser.EventLineupSpecificParser;
import eu.ralravik.RalraVik_cz.view.CustomTabhost;
import eu.ralravik.RalraVik_cz.view.CustomTabhost.TabsHelper;
import eu.ralravik.RalraVik_cz.view.EventDisproportionFiller;
import eu.ralravik.RalraVik_cz.view.EventDisproportionFiller.EventDisproportionFillerHockey;
import eu.ralravik.RalraVik_cz.view.EventLineupViewFiller;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class EventLineupModel {

	/**
	 * Replaces any lineup model already on the event with an empty one for the same sport; nothing
	 * is parsed here.
	 */
	public static void startFeed(EventModel eventModel){
		eventModel.lineupModel = new EventLineupModel(eventModel.sportId);
	}
	
	public int sportId;
	/**
	 * Only the last container is handed out for filling, through getActualContainer.
	 */
	public ArrayList<FormationContainer> formationContainers = new ArrayList<FormationContainer>();
	public ArrayList<TabListableInterface> dataList = new ArrayList<TabListableInterface>();
	public ArrayList<TabListableInterface> parsedList = new ArrayList<TabListableInterface>();
	public Menu menu = new Menu();
	public Menu parsedMenu = new Menu();
	/**
	 * FormationDisproportion.forms points at this same list object, so formations added later are
	 * seen by the disproportion view.
	 */
	public ArrayList<EventLineupModel.Formation> formations = new ArrayList<EventLineupModel.Formation>();
	public MenuTab parsedMenuTab;
	public String modelName;
	public HashMap<Integer, View> headerViewHash;
	/**
	 * Passed to the hockey filler each time getFiller builds one; it stays 0 unless set elsewhere.
	 */
	public int hockeyFormation = 0;
	
	public EventLineupModel(int sportId) {
		this.sportId = sportId;
	}

	/**
	 * Ties one formation to the RowPlayer rows listed under it.
	 */
	public class FormationContainer {

		public FormationContainer(Formation formation) {
			this.formation = formation;
		}
		public ArrayList<RowPlayer> players = new ArrayList<RowPlayer>();
		public EventLineupModel.Formation formation;
	}
	

	public class FormationLine {
		/**
		 * Values for homeAway, telling which team's side the line belongs to.
		 */
		public static final int HOME_LINE = 1;
		public static final int AWAY_LINE = 2;
		public ArrayList<Player> players = new ArrayList<Player>();
		public int homeAway;
		public String disposition;
		public ArrayList<Player> sortedPlayers;

		/**
		 * Returns a new invisible placeholder with id 1 and number -1, not a player taken from the
		 * list.
		 */
		public Player getEmptyPlayer() {
			return new Player(1, false);
		}

		// seradi hrace podle pozice a vrati je
		public ArrayList<Player> getSortedPlayers() {
			Collections.sort(players, new PlayerSorter());
			return players;
		}

		public FormationLine(int homeAway) {
			this.homeAway = homeAway;
		}

		/**
		 * Returns the most recently added player; throws IndexOutOfBoundsException when the line
		 * has no players.
		 */
		public Player getActualPlayer() {
			return players.get(players.size() - 1);
		}
	}

	public class Player extends TabListable {

		public int id;
		public String name = "";
		public String shortName = "";
		public int countryId = -1;
		public int number;
		public boolean visible;
		public int position;

		/**
		 * A number of -1 means no shirt number has been assigned yet.
		 */
		public Player(int id) {
			this.id = id;
			this.number = -1;
			this.visible = true;
		}

		public Player(int id, boolean visible) {
			this.id = id;
			this.number = -1;
			this.visible = visible;
		}
	}

	public class Menu extends CustomTabhost.Menu {
	}

	public class MenuTab extends CustomTabhost.MenuTab {

		public MenuTab(String pTitle) {
			super(pTitle);
		}

		public MenuTab(String pTitle, int pId) {
			super(pTitle, pId);
		}
	}

	public class PlayerSorter implements Comparator<Player> {
		/**
		 * Orders players by ascending position, so positions 3, 1, 2 become 1, 2, 3.
		 * Collections.sort is stable, so players with equal positions keep their insertion order.
		 */
		public int compare(Player pFirst, Player pSecond) {

			int value = 0;

			if (pFirst.position < pSecond.position)
				value = -1;
			else if (pFirst.position > pSecond.position)
				value = 1;
			else if (pFirst.position == pSecond.position)
				value = 0;
			return value;
		}

	}

	public class Formation extends TabListable {
		public String formationName;
		public ArrayList<FormationLine> formationLines = new ArrayList<FormationLine>();

		public Formation(String pFormation) {
			this.formationName = pFormation;
		}

		/**
		 * Returns the last line added; throws when the formation has no lines yet.
		 */
		public FormationLine getActualFormationLine() {
			return formationLines.get(formationLines.size() - 1);
		}

		@Override
		public View fillView(LayoutInflater inflater, View convertView,
				ViewGroup parent, int position,
				FakeListItemController fakeListItemController, FakeAdapter adapter,
				TabsHelper tabsHelper, ListView listView) {
			return EventLineupViewFiller.fillFormationView(inflater, convertView, parent, this, position, fakeListItemController);	
		}		
	}

	public class RowPlayer extends TabListable {

		public Player playerHome;
		public Player playerAway;
		
		@Override
		public View fillView(LayoutInflater inflater, View convertView,
				ViewGroup parent, int position,
				FakeListItemController fakeListItemController, FakeAdapter adapter,
				TabsHelper tabsHelper, ListView listView) { 
			return EventLineupViewFiller.fillPlayerView(inflater, convertView, parent, this);
		}
	}

	/**
	 * Returns the last formation; it throws if called before any formation has been added.
	 */
	public Formation getActualFormation() {
		return formations.get(formations.size() - 1);
	}
	
	public FormationContainer getActualContainer() {
		return formationContainers.get(formationContainers.size() - 1);
	}

	public Menu getNewMenu() {
		return new Menu();
	}

	
	public class FormationDisproportion extends TabListable {
		
		/**
		 * Set when this item is constructed, so it shares the model's list rather than taking a
		 * copy of its contents.
		 */
		public ArrayList<Formation> forms = formations;
		
		@Override
		public View fillView(LayoutInflater inflater, View convertView,
				ViewGroup parent, int position,
				FakeListItemController fakeListItemController, FakeAdapter adapter,
				TabsHelper tabsHelper, ListView listView) {				
				
				// There are three cases. On the first call a task is started, and this call falls
				// through to build an uncached view at the end. While the task runs, calls also
				// fall through. Once the views are ready, a pending data change starts a refresh
				// task, and the cached view is returned at once; it may be the old one until the
				// refresh finishes.
				if(! FillDisproportionView.isViewsGenerated()){
					// Set before the task starts, so that fillView calls arriving while it runs do
					// not start a second one; a change flagged from here on regenerates again.
					FillDisproportionView.viewsGenerated = true;
					FillDisproportionView.setDataChanged(false);
					final GenerateFieldViewsTask viewFiller = new GenerateFieldViewsTask(this, inflater, convertView, parent, forms, false);
					viewFiller.execute();
				} else {
					
					if (FillDisproportionView.isViewsReady()) {
						// len pokiaľ sa zmenili dáta
						if (FillDisproportionView.hasDataChanged()){
							FillDisproportionView.setDataChanged(false);
							final GenerateFieldViewsTask viewFiller = new GenerateFieldViewsTask(this, inflater, convertView, parent, forms, true);
							viewFiller.execute();
						}
						
						// The view comes from the static cache under the current filler's id, and
						// is null if nothing was stored for that id.
						return getFiller().getImageView();
					}
				}
				
				// Builds a fresh view on the calling thread without caching it, so a picture shows
				// even before the background views exist.
				return getFiller().fillDisproportionView(inflater, convertView, parent, forms);
		}	
		
	}
	
	
	/**
	 * A new filler object is made on each call. Sport ids 1, 3 and 4 get their own filler and any
	 * other id gets the dummy; the hockey filler also gets the model's current hockeyFormation.
	 */
	protected FillDisproportionView getFiller() {
		EventDisproportionFiller fillers = new EventDisproportionFiller();
		
		FillDisproportionView f;
		
		switch (sportId) {
		case 1: // football
			f = fillers.new EventDisproportionFillerFootball();
			break;

		case 3: // basketball
			f = fillers.new EventDisproportionFillerBasket();
			break;
			
		case 4: // hockey
			f = new EventDisproportionFillerHockey();
			((EventDisproportionFillerHockey) f).setHockeyFormation(hockeyFormation);
			break;
			
		default:
			f = fillers.new EventDisproportionDummy();
			break;
		}
		return f;
	}
	
			
	private class GenerateFieldViewsTask extends AsyncTask<Void, Void, Void> {
		private LayoutInflater inflater;
		private View convertView;
		private ViewGroup parent;
		private ArrayList<Formation> forms;
		private boolean fillWhenReady;
		private FormationDisproportion formationDisproportion;
		
		
		private GenerateFieldViewsTask(FormationDisproportion formationDisproportion, LayoutInflater inflater, View convertView, ViewGroup parent, ArrayList<Formation> forms, boolean fillWhenReady) {
			super();
			this.inflater = inflater;
			this.convertView = convertView;
			this.parent = parent;
			this.forms = forms;
			this.formationDisproportion = formationDisproportion;
			this.fillWhenReady = fillWhenReady;
		}


		@Override
		protected Void doInBackground(Void... params) {
			
			// One filler instance serves the whole loop, so a hockey index set on it carries over
			// to the next formation.
			FillDisproportionView f = getFiller();
			
			int i = 0;
			// The index counts only formations that pass isFormation. For example, if the first
			// formation fails the check, the next one that passes gets index 0. The whole forms
			// list is passed on every call.
			for (EventLineupModel.Formation form: formations){
				if (EventLineupSpecificParser.isFormation(form)){
					// pro hokejovy lajny stanovim pořadí
					if (f instanceof EventDisproportionFillerHockey){
						((EventDisproportionFillerHockey) f).setHockeyFormation(i);
						i++;
					}
					f.generateImageView(inflater, convertView, parent, forms);
				}
			}

			return null;
		}
		
		@Override
	    protected void onPostExecute(Void result) {
	        super.onPostExecute(result);
	        
	        // onPostExecute runs on the UI thread after every formation is generated; from then on
	        // fillView serves views from the cache.
	        FillDisproportionView.viewsReady = true;
	    }
	}
	
	/**
	 * trieda pre generovanie a uchovanie view so zostavami
	 *
	 */
	abstract static public class FillDisproportionView {
		private static boolean viewsReady = false;
		private static boolean viewsGenerated = false;
		/**
		 * The cache is keyed by getImageViewId, so each filler subclass has its own slot; each
		 * value is a FrameLayout that wraps the generated view.
		 */
		private static HashMap<Integer, View> images = new HashMap<Integer, View>();
		private static Bitmap drawBitmap = null;
		private static Canvas drawCanvas = null;
		private static Object synchronizedLock = new Object(); 
		private static boolean hasDataChanged = false;
		
		abstract public View fillDisproportionView(LayoutInflater inflater, View convertView, ViewGroup parent, ArrayList<Formation> forms);
		
		public static boolean isViewsGenerated() {
			return viewsGenerated;
		}

		public static boolean isViewsReady() {
			return viewsReady;
		}

		/**
		 * Builds the view, then measures it against the display size and lays it out at that size.
		 * It then gives the view one draw pass and stores it in the cache. Because this runs from
		 * doInBackground, the cache is only changed under synchronizedLock.
		 */
		public void generateImageView(LayoutInflater inflater, View convertView, ViewGroup parent, ArrayList<Formation> forms){
			final View v = fillDisproportionView(inflater, convertView, parent, forms);
			

			Display display = EventListActivity.getInstance().getWindowManager().getDefaultDisplay();
			v.measure(display.getWidth(), display.getHeight());
			
			final int width = v.getMeasuredWidth();
			final int height = v.getMeasuredHeight();
			
			v.layout(0, 0, width, height);

			// The draw stays under the lock, so clear() can't recycle the bitmap in between.
			synchronized (synchronizedLock) {
				// One 10x10 ALPHA_8 bitmap is created lazily and shared; drawing into it only
				// gives v a draw pass, and nothing reads its pixels.
				if (drawBitmap == null) {
					Kocka.log("Creating new bitmap for lineupView");
					drawBitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ALPHA_8);
					drawCanvas = new Canvas(drawBitmap);	
				}	
				v.draw(drawCanvas);
			}
			
			
			synchronized (synchronizedLock) {
				// buildLayout is true when there is no wrapper yet or the wrapper sits under
				// another parent; in both cases a new wrapper replaces the map entry.
				final int imageId = getImageViewId();
				
				// klon ako vzor (layout) nebol spravený
				boolean buildLayout = (images.get(imageId) == null || images.get(imageId).getParent() != parent);
				
				if (!buildLayout) {
					// The wrapper is already attached under the given parent, so its children are
					// swapped on the UI thread. The runnable reads the map again under the lock,
					// and it does nothing if clear() has emptied the map in the meantime.
					EventListActivity.getInstance().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							synchronized (synchronizedLock) {
								FrameLayout image = (FrameLayout) images.get(imageId);
								if (image != null) {
									// Keeps the wrapper at least as tall as the measured content,
									// so the row does not collapse when its child is replaced.
									image.setMinimumHeight(height);
									image.removeAllViews();
									
									// A View can have only one parent, and addView throws
									// IllegalStateException if v is still attached elsewhere.
									ViewGroup oldParent = (ViewGroup) v.getParent();
									if (oldParent != null) {
										oldParent.removeView(v);
									}
									image.addView(v);
								}
							}
						}
					});
				} else {	// vytvorenie novej layoutu
					// The new wrapper is not attached to any parent here; it goes into the map for
					// getImageView to return later.
					final FrameLayout image = new FrameLayout(App.getContext());
					image.addView(v);
					images.put(imageId, image);
				}
			}
		}
		
		abstract protected int getImageViewId();

		/**
		 * Empties the cache, recycles the shared bitmap and resets all three flags, so the next
		 * fillView starts generation from the beginning. The flags are reset outside the lock.
		 */
		public static void clear() {
			synchronized (synchronizedLock) {
				images.clear();
				
				if (drawBitmap != null) {
					Kocka.log("Recycling bitmap for lineupView");
					
					drawCanvas = null;
					drawBitmap.recycle();
					drawBitmap = null;
				}	
			}
			hasDataChanged = false;
			
			viewsGenerated = false;
			viewsReady = false;
		}

		/**
		 * Returns null when nothing has been cached for this filler's id, for example right after
		 * clear().
		 */
		public View getImageView() {
			return images.get(getImageViewId());
		}
		
		public static void setDataChanged(boolean hasDataChanged) {
			FillDisproportionView.hasDataChanged = hasDataChanged;
		}
		
		public static boolean hasDataChanged() {
			return FillDisproportionView.hasDataChanged;
		}
		
		
	}

}
