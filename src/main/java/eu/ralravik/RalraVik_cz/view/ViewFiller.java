/*
 * Holds no instance state. Subclasses read the two protected static fields, which keep the context
 * App.getContext() returned when this class was first initialised.
 */
package eu.ralravik.RalraVik_cz.view;

import android.content.Context;
import android.content.res.Resources;

import eu.ralravik.RalraVik_cz.App;

/**
 * Base of the static row binders. It only holds the application context and its resources, read
 * once when the class loads, so App must be created before any filler is used.
 */
public abstract class ViewFiller {

	protected static Context context = App.getContext();
	protected static Resources resources = context.getResources();

}
