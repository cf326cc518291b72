package eu.ralravik.RalraVik_cz.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.nineoldandroids.view.ViewHelper;

import eu.ralravik.RalraVik_cz.App;
import eu.ralravik.RalraVik_cz.Common;
import eu.ralravik.RalraVik_cz.R;
import eu.ralravik.RalraVik_cz.data.EventLineupModel;
import eu.ralravik.RalraVik_cz.data.EventLineupModel.Formation;
import eu.ralravik.RalraVik_cz.data.EventLineupModel.Player;

import java.util.ArrayList;
import java.util.HashMap;

public class LineupFieldView extends RelativeLayout{

	/**
	 * Parses dispositions through the base onDraw first, then lays out the players; slot 1 of each
	 * team gets the red-white jersey.
	 */
	public static class LineupFieldFootballView extends LineupFieldView{
		public LineupFieldFootballView(Context context, AttributeSet attrs) {
			super(context, attrs);
			resourceKeeperJersey = R.drawable.jersey_red_white;
		}
		
		@Override
		protected void onDraw(Canvas canvas) {			
			super.onDraw(canvas);
			setupPlayers();
		}		
	}
	
	/**
	 * Hockey shifts the layout by fixed offsets, shrinks the field height and can show the
	 * formation chosen by hockeyFormation.
	 */
	public static class LineupFieldHockeyView extends LineupFieldView{
		public int hockeyFormation;
		public LineupFieldHockeyView(Context context, AttributeSet attrs) {
			super(context, attrs);
			resourceHomeJersey = R.drawable.jersey_yellow;
			resourceAwayJersey = R.drawable.jersey_turquoise;			
			resourceKeeperJersey = R.drawable.jersey_green;
			
			fixHockeyPositionX = 2;
			fixHockeyPositionY = 35;
			fixHockeyPositionAwY = 60;
			
		}				
		
		public void initArrays(){
			if(formations.get(hockeyFormation).formationLines.size() > 0) homePlayers = formations.get(hockeyFormation).formationLines.get(0).getSortedPlayers();
			else homePlayers = new ArrayList<EventLineupModel.Player>();
			if(formations.get(hockeyFormation).formationLines.size() > 1) awayPlayers = formations.get(hockeyFormation).formationLines.get(1).getSortedPlayers();
			else awayPlayers = new ArrayList<EventLineupModel.Player>();
			if(hockeyFormation != 0){
				EventLineupModel.Player goalKeeperHome = formations.get(0).formationLines.get(0).getSortedPlayers().get(0);
				EventLineupModel.Player goalKeeperAway = formations.get(0).formationLines.get(1).getSortedPlayers().get(0);
				homePlayers.remove(goalKeeperHome);
				homePlayers.add(0, goalKeeperHome);
				awayPlayers.remove(goalKeeperAway);
				awayPlayers.add(0, goalKeeperAway);
			}						
		}
		
		/**
		 * Runs after the base onSizeChanged, so these lists replace the ones it took from
		 * formation 0.
		 */
		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			initArrays();
		}
		
		/**
		 * Does not call the base onDraw, so dispositions come from the chosen formation, falling
		 * back to 1-2-3 for each missing line.
		 */
		@Override
		protected void onDraw(Canvas canvas) {		
			String dHome = "1-2-3";
			String dAway = "1-2-3";
			if(formations.get(hockeyFormation).formationLines.size() >= 1) dHome = formations.get(hockeyFormation).formationLines.get(0).disposition;
			if(formations.get(hockeyFormation).formationLines.size() >= 2) dAway = formations.get(hockeyFormation).formationLines.get(1).disposition;
			disproportionHome = Common.splitDisproportion(dHome);
			disproportionAway = Common.splitDisproportion(dAway);
			
			setupPlayers();
		}
	}
	
	/**
	 * Basketball keeps resourceKeeperJersey at 0, so no slot gets a separate jersey.
	 */
	public static class LineupFieldBasketView extends LineupFieldView{
		public LineupFieldBasketView(Context context, AttributeSet attrs) {
			super(context, attrs);
			resourceHomeJersey = R.drawable.jersey_white;
			resourceAwayJersey = R.drawable.jersey_turquoise;
		}
		
		@Override
		protected void onDraw(Canvas canvas) {	
			super.onDraw(canvas);
			setupPlayers();
		}		
	}
	
	// variables -----------------------------------
	protected int fieldWidth;
	protected int fieldHeight;

	protected ArrayList<Formation> formations;
	protected ArrayList<Player> homePlayers;
	protected ArrayList<Player> awayPlayers;
	
	/**
	 * Players keyed by their position number; setupPlayers fills slots 1, 2, 3 and so on from
	 * these maps.
	 */
	protected HashMap<Integer, Player> homePlayersHash = new HashMap<Integer, Player>();
	protected HashMap<Integer, Player> awayPlayersHash = new HashMap<Integer, Player>();
	
	protected PlayerLineupView homePlayerImage;
	protected PlayerLineupView awayPlayerImage;
	
	/**
	 * Shown in any slot whose position number has no player.
	 */
	protected Player emptyPlayer;
	protected int playerWidth = Common.dimensionToPx(55);
	protected int playerHeight = Common.dimensionToPx(46);
	
	protected int resourceHomeJersey = R.drawable.jersey_white;
	protected int resourceAwayJersey = R.drawable.jersey_turquoise;
	protected int resourceKeeperJersey = 0;
	
	/**
	 * Players per row, with the first row at the field edge; onDraw replaces these from each
	 * line's disposition string.
	 */
	protected int[] disproportionHome = {2,1,2};
	protected int[] disproportionAway = {2,1,2};
	
	protected int cellCount;
	protected int rowCount;
	
	/**
	 * Set once setupPlayers has added the children, so later draws add nothing.
	 */
	protected boolean viewReady;
	/**
	 * Non-zero only in the hockey subclass; a non-zero fixHockeyPositionX also triggers the 90 px
	 * height reduction in setupPlayers.
	 */
	protected int fixHockeyPositionX = 0;	
	protected int fixHockeyPositionY = 0;
	protected int fixHockeyPositionAwY = 0;
	
	// constructor --------------------------------------
	public LineupFieldView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		fieldWidth = w;
		fieldHeight = h;		
		// The empty player is always taken from the first line of formation 0.
		emptyPlayer = formations.get(0).formationLines.get(0).getEmptyPlayer();
		homePlayers = formations.get(0).formationLines.get(0).getSortedPlayers();
		awayPlayers = formations.get(0).formationLines.get(1).getSortedPlayers();	
	}
	
	@Override
	protected void onDraw(Canvas canvas) {		
		super.onDraw(canvas);					
		
		// players positions -----------------------------------
		String dHome = formations.get(0).formationLines.get(0).disposition; 
		String dAway = formations.get(0).formationLines.get(1).disposition;		
		
		disproportionHome = Common.splitDisproportion(dHome);
		disproportionAway = Common.splitDisproportion(dAway);		
	}
	
	/**
	 * Must run after onSizeChanged has set the field size and player lists and after the
	 * disproportion arrays are filled.
	 */
	public void setupPlayers(){
		if(!viewReady){			
			int actualPosition;
			int xpos = 0;
			int ypos;
			int transX;
			int transY;
			int offsety;
			// Applied only once, since the whole block is skipped when viewReady is true.
			if(fixHockeyPositionX != 0) this.fieldHeight -= 90;
			

			initHashMaps();
		
			// Each team gets half the height, split evenly among its rows; e.g. height 1200 and 3
			// rows gives 200 px per row. offsety centres a player of playerHeight within that
			// band.
			int rowSpaceHome = fieldHeight/2/disproportionHome.length;
			offsety = (rowSpaceHome - playerHeight) / 2;
			int rowSpaceAway = fieldHeight/2/disproportionAway.length;
			
			int playerOrderHome = 0;
			int playerOrderAway = 0;
			for (actualPosition=0;actualPosition<disproportionHome.length;actualPosition++) { // rows
				final int playersInRow = disproportionHome[actualPosition];
				for (int r=0;r<playersInRow;r++) {									
					playerOrderHome++;
					Player p = homePlayersHash.get(playerOrderHome);
					if(p == null) p = emptyPlayer;
					
					// xpos walks to the right edge of each equal column; for width 1000 and 4
					// players it takes 250, 500, 750 and 1000. Subtracting half a column (125) and
					// half the player width then centres each player in its column.
					xpos = xpos + fieldWidth/playersInRow;
					ypos = (actualPosition+1) * rowSpaceHome;
					
					// Slot 1 gets the keeper jersey when one is set.
					if(resourceKeeperJersey != 0 && playerOrderHome == 1) 
						homePlayerImage = new PlayerLineupView(App.getContext(), resourceKeeperJersey , p);
					else homePlayerImage = new PlayerLineupView(App.getContext(), resourceHomeJersey , p);
					this.addView(homePlayerImage, playerWidth, playerHeight);					

					transX = xpos - (fieldWidth/(playersInRow*2)) - playerWidth/2 ;
					// Home row r starts r times rowSpaceHome from the top, e.g. row 1 at 200 plus
					// offsety.
					transY = ypos - rowSpaceHome + offsety;
					ViewHelper.setTranslationX(homePlayerImage, fixHockeyPositionX + transX);
					ViewHelper.setTranslationY(homePlayerImage, fixHockeyPositionY + transY);					
				}
				xpos = 0;
			}
			
			offsety = (rowSpaceAway - playerHeight) / 2;
			for (actualPosition=0;actualPosition<disproportionAway.length;actualPosition++) { // rows
				final int playersInRow = disproportionAway[actualPosition];
				for (int r=0;r<playersInRow;r++) {															
					playerOrderAway++;
					Player p = awayPlayersHash.get(playerOrderAway);
					if(p == null) p = emptyPlayer;
					
					xpos = xpos + fieldWidth/playersInRow;
					ypos = (actualPosition+1) * rowSpaceAway;
					
					if(resourceKeeperJersey != 0 && playerOrderAway == 1) 
						awayPlayerImage = new PlayerLineupView(App.getContext(), resourceKeeperJersey , p);
					else awayPlayerImage = new PlayerLineupView(App.getContext(), resourceAwayJersey , p);
					this.addView(awayPlayerImage, playerWidth, playerHeight);
						
					// The away team is mirrored: x is reflected across the field width, and row 0
					// sits in the lowest band. E.g. height 1200 and 200 px rows put row 0 at 1000
					// plus offsety.
					transX = xpos - (fieldWidth/(playersInRow*2))-playerWidth/2 ;
					transY = ypos;					
					
					ViewHelper.setTranslationX(awayPlayerImage, fieldWidth-transX  - playerWidth + fixHockeyPositionX);
					ViewHelper.setTranslationY(awayPlayerImage, fieldHeight -transY+offsety+fixHockeyPositionAwY);				
				}
				xpos = 0;
			}	
			
			viewReady = true;
		}
		
		
	}

	/**
	 * Clears first so that a repeated build keeps no players from earlier lists.
	 */
	private void initHashMaps(){
		homePlayersHash.clear();
		awayPlayersHash.clear();
		for(Player hPlayer : homePlayers){
			homePlayersHash.put(hPlayer.position, hPlayer);
		}
		for(Player aPlayer : awayPlayers){
			awayPlayersHash.put(aPlayer.position, aPlayer);
		}
	}
	
}
