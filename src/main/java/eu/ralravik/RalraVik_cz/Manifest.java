/*
 * Holds one permission name as a string constant inside a nested class named permission.
 */
package eu.ralravik.RalraVik_cz;

public final class Manifest
{
	public static final class permission {
		public static final String C2D_MESSAGE = "eu.ralravik.MisMarcadores_com.permission.C2D_MESSAGE";
	}
}
