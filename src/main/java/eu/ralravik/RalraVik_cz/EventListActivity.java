package eu.ralravik.RalraVik_cz;

import android.support.v4.app.FragmentActivity;

/**
 * The main screen.
 */
public class EventListActivity extends FragmentActivity {
}
