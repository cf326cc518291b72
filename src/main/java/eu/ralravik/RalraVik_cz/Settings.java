/*
 * Typed access to one private SharedPreferences store. Each Keys constant carries its storage key
 * and its value type, and every getter and setter checks that type first, throwing a
 * RuntimeException on a mismatch. Getters fall back to a per-key default when nothing is stored,
 * and every write is committed synchronously. The store is opened once, in the static initializer,
 * from App.getContext(), so that context must be available before the class is first used.
 */
package eu.ralravik.RalraVik_cz;

import android.content.Context;
import android.content.SharedPreferences;

public class Settings {

    private static final String sotrageKey = "settingsStorrage";
    private static SharedPreferences prefs;

    static {
        // Runs once, on first use of the class; all later reads and writes share this instance.
        prefs = App.getContext().getSharedPreferences(
                sotrageKey, Context.MODE_PRIVATE);
    }

    /**
     * Setting keys, each with the value type its accessors must match and the name it is stored
     * under.
     */
    public enum Keys {

        DEFAULT_SPORT(ValueTypes.INT, "DEFAULT_SPORT"),
        ODDS_FORMAT(ValueTypes.STRING, "ODDS_FORMAT"),
        ODDS_IN_LIST(ValueTypes.BOOL, "ODDS_IN_LIST"),
        PUSH_ENABLED(ValueTypes.BOOL, "PUSH_ENABLED");

        private ValueTypes type;
        private String sotrageKey;

        private Keys(ValueTypes type, String sotrageKey) {
            this.type = type;
            this.sotrageKey = sotrageKey;
        }

        public ValueTypes getType() {
            return type;
        }

        public String getSotrageKey() {
            return sotrageKey;
        }

    }

    protected enum ValueTypes {
        INT, STRING, BOOL;

        /**
         * Readable type name, used only to build the mismatch error messages below.
         */
        public String getName() {
            String name = "";
            switch (this) {
                case INT:
                    name = "int";
                    break;
                case STRING:
                    name = "String";
                    break;
                case BOOL:
                    name = "boolean";
                    break;
            }

            return name;
        }
    }

    /**
     * Once the entry is removed, the next getter call returns the key's default value.
     */
    public static void removeValue(Keys key) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(key.getSotrageKey());
        editor.commit();
    }

    public static void setInt(Keys key, int value) {
        // For example, setInt(Keys.ODDS_FORMAT, 2) throws "Can't store String of ODDS_FORMAT using
        // setInt!" and writes nothing.
        if (key.getType() != ValueTypes.INT) {
            throw new RuntimeException("Can't store " + key.getType().getName() + " of " + key.getSotrageKey() + " using setInt!");
        }

        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key.getSotrageKey(), value);
        editor.commit();
    }

    public static int getInt(Keys key) {
        if (key.getType() != ValueTypes.INT) {
            throw new RuntimeException("Can't read " + key.getType().getName() + " of " + key.getSotrageKey() + " using getInt!");
        }

        // The default is evaluated before the lookup on every call, so each INT key needs a case
        // in getDefaultIntValue or this read throws even when a value is stored.
        return prefs.getInt(key.getSotrageKey(), getDefaultIntValue(key));
    }

    /**
     * Only DEFAULT_SPORT has a default, which is 1; any other key falls through to the exception.
     */
    private static int getDefaultIntValue(Keys key) {
        switch (key) {
            case DEFAULT_SPORT:
                return 1;
            default:
                break;
        }

        throw new RuntimeException("Undefined default value for " + key.getSotrageKey() + "!");
    }

    public static void setString(Keys key, String value) {
        if (key.getType() != ValueTypes.STRING) {
            throw new RuntimeException("Can't store " + key.getType().getName() + " of " + key.getSotrageKey() + " using setString!");
        }

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key.getSotrageKey(), value);
        editor.commit();
    }

    public static String getString(Keys key) {
        if (key.getType() != ValueTypes.STRING) {
            throw new RuntimeException("Can't read " + key.getType().getName() + " of " + key.getSotrageKey() + " using getString!");
        }

        // As with getInt, the default is computed on every call, here by reading the ODDS_FORMAT
        // entry of Config.
        return prefs.getString(key.getSotrageKey(), getDefaultStringValue(key));
    }

    private static String getDefaultStringValue(Keys key) {
        switch (key) {
            case ODDS_FORMAT:
                return Config.get(Config.Keys.ODDS_FORMAT);
            default:
                break;
        }

        throw new RuntimeException("Undefined default value for " + key.getSotrageKey() + "!");
    }

    public static void setBool(Keys key, boolean value) {
        if (key.getType() != ValueTypes.BOOL) {
            throw new RuntimeException("Can't store " + key.getType().getName() + " of " + key.getSotrageKey() + " using setBool!");
        }

        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key.getSotrageKey(), value);
        editor.commit();
    }

    public static boolean getBool(Keys key) {
        if (key.getType() != ValueTypes.BOOL) {
            throw new RuntimeException("Can't read " + key.getType().getName() + " of " + key.getSotrageKey() + " using getBool!");
        }

        return prefs.getBoolean(key.getSotrageKey(), getDefaultBoolValue(key));
    }

    /**
     * The initial true is always overwritten or the method throws: PUSH_ENABLED defaults to on,
     * ODDS_IN_LIST to off, and any other key has no default.
     */
    private static boolean getDefaultBoolValue(Keys key) {
        boolean value = true;
        switch (key) {
            case PUSH_ENABLED:
                value = true;
                break;
            case ODDS_IN_LIST:
                value = false;
                break;
            default:
                throw new RuntimeException("Undefined default value for " + key.getSotrageKey() + "!");
        }

        return value;
    }

}
