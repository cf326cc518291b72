/*
 * Shows nested menus as stacked rows of tab strips. A Menu holds MenuTabs and a tab may carry a
 * sub menu, so the menus form a tree whose depth is the level. TabsHelper.open walks that tree
 * from the root, picking one tab per level, and builds a list row around a reused CustomTabhost
 * strip for each level. A click writes the tab's position into the shared open path, reopens the
 * whole tree and then reports the deepest chosen tab. Callers should read getMenuList, getFinalTab
 * and getOpenPath only after open has run.
 */
package eu.ralravik.RalraVik_cz.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import eu.ralravik.RalraVik_cz.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One level of a detail or standings menu drawn as a strip of tab buttons. The strip scrolls
 * sideways when its tabs do not fit, and stretches them when they do.
 *
 * The nested types hold the menu itself (Menu, MenuTab) and TabsHelper, which turns the open
 * path through nested menus into one strip row per level at the top of a ListView.
 */
public class CustomTabhost extends HorizontalScrollView {

	interface OnTabClickListener {
		void onTabClick(MenuTab tab);
	}

	/**
	 * The only child, because HorizontalScrollView takes a single direct child, so all tabs live
	 * in this row.
	 */
	private final LinearLayout strip;

	public CustomTabhost(Context context) {
		this(context, null);
	}

	public CustomTabhost(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		// With fillViewport the strip is at least as wide as the view, so the tab weights share
		// any space left over; when the tabs are wider than the view, the strip scrolls instead.
		setFillViewport(true);
		strip = new LinearLayout(context);
		strip.setOrientation(LinearLayout.HORIZONTAL);
		addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Shows the tabs of the menu, marks the selected one and reports clicks on the others.
	 */
	void setMenu(Menu menu, MenuTab selected, final OnTabClickListener listener) {
		// Old tab views are removed first, since a strip is reused for whatever menu its level
		// shows next.
		strip.removeAllViews();
		int height = getResources().getDimensionPixelSize(R.dimen.custom_tabhost_height);
		int padding = getResources().getDimensionPixelSize(R.dimen.custom_tabhost_tab_padding);
		for (final MenuTab tab : menu.getMenuTabs()) {
			TextView tv = new TextView(getContext());
			tv.setText(tab.getTitle());
			tv.setGravity(Gravity.CENTER);
			tv.setMaxLines(1);
			tv.setPadding(padding, 0, padding, 0);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.custom_tabhost_text_size));
			tv.setTextColor(getResources().getColorStateList(R.color.custom_tabhost_tab_text));
			tv.setBackgroundResource(R.drawable.custom_tabhost_tab_bg);
			// Compared by identity, so the selected tab must be an object of this menu; open
			// always passes one that is.
			tv.setSelected(tab == selected);
			tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onTabClick(tab);
					}
				}
			});
			// Weight 1 on every tab splits the spare width equally once the strip is stretched to
			// the viewport.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height, 1f);
			strip.addView(tv, lp);
		}
	}

	int getTabCount() {
		return strip.getChildCount();
	}

	View getTabView(int i) {
		return strip.getChildAt(i);
	}

	/**
	 * A tab of a menu. Its position is the index it was added at, unless it was given one (the
	 * lineup tabs use the formation index). Its level is the depth of its menu.
	 */
	public static class MenuTab {
		protected String title;
		protected int position = -1;
		protected Menu menu;
		protected Menu subMenu;

		public MenuTab(String title) {
			this.title = title;
		}

		public MenuTab(String title, int position) {
			this.title = title;
			this.position = position;
		}

		public String getTitle() {
			return title;
		}

		public int getPosition() {
			return position;
		}

		/**
		 * A tab that has not yet been added to a menu counts as level 0.
		 */
		public int getMenuLevel() {
			return menu == null ? 0 : menu.getLevel();
		}

		public Menu getMenu() {
			return menu;
		}

		public Menu getSubMenu() {
			return subMenu;
		}

		/**
		 * Hangs a menu below this tab; it opens when this tab is selected.
		 */
		public void setSubMenu(Menu subMenu) {
			this.subMenu = subMenu;
			if (subMenu != null) {
				// Keeps both links in step, so the sub menu can work out its level through this
				// tab.
				subMenu.parentTab = this;
			}
		}
	}

	/**
	 * The tabs of one level. A menu made with a parent tab is that tab's sub menu, one level
	 * deeper.
	 */
	public static class Menu {
		protected ArrayList<MenuTab> menuTabs = new ArrayList<MenuTab>();
		protected MenuTab defaultTab;
		protected MenuTab parentTab;

		public Menu() {
		}

		public Menu(MenuTab parentTab) {
			if (parentTab != null) {
				parentTab.setSubMenu(this);
			}
		}

		public void addTab(MenuTab tab) {
			tab.menu = this;
			// A negative position means none was given, and the tab then takes its index. Adding
			// A, B and then a tab given 5 yields positions 0, 1 and 5.
			if (tab.position < 0) {
				tab.position = menuTabs.size();
			}
			menuTabs.add(tab);
		}

		public ArrayList<MenuTab> getMenuTabs() {
			return menuTabs;
		}

		public MenuTab getDefaultTab() {
			return defaultTab;
		}

		public void setDefaultTab(MenuTab defaultTab) {
			this.defaultTab = defaultTab;
		}

		public MenuTab getParentTab() {
			return parentTab;
		}

		public int getLevel() {
			// Counted up through the parent tabs: a sub menu of a root tab is level 1, and its own
			// sub menu is level 2.
			return parentTab == null ? 0 : parentTab.getMenuLevel() + 1;
		}

		/**
		 * True when a tab of the same position and title is in this menu. Tabs of a rebuilt menu
		 * are new objects, so they are compared by value.
		 */
		public boolean hasTab(MenuTab tab) {
			if (tab == null) {
				return false;
			}
			for (MenuTab t : menuTabs) {
				if (t.position == tab.position
						&& (t.title == null ? tab.title == null : t.title.equals(tab.title))) {
					return true;
				}
			}
			return false;
		}

		public boolean hasSubMenu() {
			for (MenuTab t : menuTabs) {
				if (t.subMenu != null) {
					return true;
				}
			}
			return false;
		}

		/**
		 * The tab at the given position, or null.
		 */
		MenuTab getTabByPosition(int position) {
			// When positions repeat, the first tab added wins.
			for (MenuTab t : menuTabs) {
				if (t.position == position) {
					return t;
				}
			}
			return null;
		}
	}

	/**
	 * Keeps the open path through a menu and its sub menus, and gives one row (a copy of the
	 * prototype MenuTabListable holding a CustomTabhost strip) per open level. The rows are the
	 * first items of the list after its spacer rows; the fragments put them there.
	 */
	public static class TabsHelper {

		/**
		 * A menu row of the list. Subclasses are the fragments' inner classes; the helper copies
		 * the prototype with clone(), which keeps their outer fragment.
		 */
		public static abstract class MenuTabListable implements Cloneable {
			public Menu menu;
			public ViewGroup container;
			/**
			 * Kept from the prototype on copy; the helper never sets it.
			 */
			public int backgroundResource;

			public View getContainer() {
				return container;
			}

			protected MenuTabListable copy() {
				try {
					// Object.clone makes a shallow copy, so the new row starts with the
					// prototype's fields and createRow then overwrites menu and container. The
					// class is Cloneable, so the catch only satisfies the checked exception.
					return (MenuTabListable) clone();
				} catch (CloneNotSupportedException e) {
					throw new IllegalStateException(e);
				}
			}
		}

		/**
		 * Told about the final tab after a click or on callOnTabChanged.
		 */
		public class OnTabChangedListener {
			/**
			 * This is an inner class of TabsHelper, so it is created through a helper instance;
			 * the method does nothing unless overridden.
			 */
			public void onTabChanged(MenuTab tab) {
			}
		}

		private final ListView listView;
		private final MenuTabListable prototype;
		/**
		 * Maps level to tab position. The first open adopts the caller's own map and overwrites
		 * it; from then until reset the helper keeps that same object.
		 */
		private HashMap<Integer, Integer> openPath;
		private Menu menu;
		private MenuTab finalTab;
		/**
		 * Rows by level, replaced as a whole on each open.
		 */
		private HashMap<Integer, MenuTabListable> menuList = new HashMap<Integer, MenuTabListable>();
		/**
		 * Strips by level. They are reused and the list only grows, so a level keeps the same view
		 * across opens.
		 */
		private final ArrayList<CustomTabhost> strips = new ArrayList<CustomTabhost>();
		private OnTabChangedListener onTabChangedListener;

		public TabsHelper(ListView listView, MenuTabListable prototype) {
			this.listView = listView;
			this.prototype = prototype;
		}

		/**
		 * Opens the menu along the path (level to tab position). A level with no entry, or with a
		 * position the menu lacks, opens the menu's default tab, else its first tab. The path
		 * actually opened is kept in the same map object that getOpenPath returns.
		 */
		public void open(HashMap<Integer, Integer> path, Menu menu) {
			this.menu = menu;
			HashMap<Integer, Integer> opened = new HashMap<Integer, Integer>();
			HashMap<Integer, MenuTabListable> rows = new HashMap<Integer, MenuTabListable>();
			MenuTab last = null;

			int level = 0;
			Menu m = menu;
			// The walk stops at a missing or empty menu. The last chosen tab is then the final
			// one, and the empty level gets no row.
			while (m != null && !m.getMenuTabs().isEmpty()) {
				MenuTab selected = null;
				Integer wanted = path != null ? path.get(level) : null;
				if (wanted != null) {
					selected = m.getTabByPosition(wanted);
				}
				// The default counts only while it is still among this menu's tabs, compared by
				// identity, since MenuTab keeps Object.equals.
				if (selected == null && m.getDefaultTab() != null && m.getMenuTabs().contains(m.getDefaultTab())) {
					selected = m.getDefaultTab();
				}
				if (selected == null) {
					selected = m.getMenuTabs().get(0);
				}
				// Example: path {0: 2} on a root with tabs 0 to 2, where tab 2 has a sub menu
				// whose default is its tab 1, opens {0: 2, 1: 1} and ends on that sub tab. Path
				// {0: 7} falls back to the root's default tab, else its first tab.
				opened.put(level, selected.getPosition());
				rows.put(level, createRow(level, m, selected));
				last = selected;
				m = selected.getSubMenu();
				level++;
			}

			finalTab = last;
			menuList = rows;
			// The first open adopts the caller's map; later opens refill the same object, so a map
			// got from getOpenPath stays current. Clearing only after the walk is what lets
			// onTabClicked pass openPath itself as the path.
			if (openPath == null) {
				openPath = path != null ? path : new HashMap<Integer, Integer>();
			}
			openPath.clear();
			openPath.putAll(opened);
		}

		private MenuTabListable createRow(final int level, Menu m, MenuTab selected) {
			CustomTabhost strip;
			// Reuses this level's strip when there is one; only a new level creates a strip, sized
			// as a ListView row.
			if (level < strips.size()) {
				strip = strips.get(level);
			} else {
				strip = new CustomTabhost(listView.getContext());
				strip.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, ListView.LayoutParams.WRAP_CONTENT));
				strips.add(strip);
			}
			strip.setMenu(m, selected, new OnTabClickListener() {
				@Override
				public void onTabClick(MenuTab tab) {
					// Each setMenu call makes a new listener that captures its level, so a click
					// always reopens from the level the strip shows.
					onTabClicked(level, tab);
				}
			});
			// Each open makes a fresh copy, so rows handed out by earlier opens are not changed.
			MenuTabListable row = prototype.copy();
			row.menu = m;
			row.container = strip;
			return row;
		}

		private void onTabClicked(int level, MenuTab tab) {
			if (openPath == null) {
				openPath = new HashMap<Integer, Integer>();
			}
			// Deeper entries stay in the path, so a sub menu reopens at its remembered positions
			// wherever those still exist.
			openPath.put(level, tab.getPosition());
			open(openPath, menu);
			// Listeners are told only after the tree is reopened, so getFinalTab and getMenuList
			// already reflect the click.
			callOnTabChanged();
		}

		public HashMap<Integer, Integer> getOpenPath() {
			return openPath;
		}

		public HashMap<Integer, MenuTabListable> getMenuList() {
			return menuList;
		}

		public MenuTab getFinalTab() {
			return finalTab;
		}

		public Menu getMenu() {
			return menu;
		}

		public void setOnTabChangedListener(OnTabChangedListener onTabChangedListener) {
			this.onTabChangedListener = onTabChangedListener;
		}

		public void callOnTabChanged() {
			if (onTabChangedListener != null) {
				onTabChangedListener.onTabChanged(finalTab);
			}
		}

		/**
		 * Forgets the menu, its rows, the final tab and the path.
		 */
		public void reset() {
			menu = null;
			finalTab = null;
			menuList = new HashMap<Integer, MenuTabListable>();
			// openPath is dropped rather than cleared, so the next open adopts the caller's map
			// again; the strips are kept for reuse.
			openPath = null;
		}
	}
}
