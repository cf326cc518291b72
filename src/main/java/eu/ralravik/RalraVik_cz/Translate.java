/*
 * Looks up an app string resource named with the PHP_ prefix plus the key and returns its text.
 */
package eu.ralravik.RalraVik_cz;

public class Translate {

    private static final String prefix = "PHP_";

    /**
     * Zkusi najit prelozeni, pokud ne vypise zprávu
     */
    static public String get(String key) {
        String output;

        // getIdentifier returns 0 when no resource matches.
        int resourceId = App.getContext().getResources().getIdentifier(prefix + key , "string", App.getContext().getPackageName());

        if (resourceId > 0) {
            output = App.getContext().getResources().getString(resourceId);

        } else {
            // A missing key returns visible marker text and logs a warning.
            output = "XXX[MK]: " + key;
            Kocka.log("Missing resources for key: " + key, Kocka.Type.WARNING);
        }

        return output;
    }

}
