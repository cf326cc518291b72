/*
 * Turns decimal odds strings into the chosen display format, which is kept in a static field. The
 * field is set by setFormat, or lazily from the Config default. Each Format does its own
 * conversion, and values that are not odds above 1 are returned as given.
 */
package eu.ralravik.RalraVik_cz.utils;

import eu.ralravik.RalraVik_cz.Config;
import eu.ralravik.RalraVik_cz.Translate;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Shows decimal odds in the chosen format. App.loadOddsFormat passes the stored ident to
 * setFormat; until then the Config default is used.
 */
public class OddsFormater {

    /**
     * Sample value for the format menu, shown through the same conversion as real odds.
     */
    private static final double EXAMPLE_ODD = 2.5;

    /**
     * Shared by all callers; it stays null until the first setFormat or getFormat call.
     */
    private static Format currentFormat;

    /**
     * An unknown or null ident falls back to the Config default format.
     */
    public static void setFormat(String ident) {
        Format format = Format.getByIdent(ident);
        if (format == null) {
            // If the Config default is unknown too, currentFormat becomes null, and getFormat then
            // uses EU.
            format = Format.getByIdent(Config.get(Config.Keys.ODDS_FORMAT));
        }
        currentFormat = format;
    }

    private static Format getFormat() {
        if (currentFormat == null) {
            // Loads the Config default lazily. If even that fails, EU is used each time without
            // being stored, so setFormat runs again on the next call.
            setFormat(null);
        }
        return currentFormat == null ? Format.EU : currentFormat;
    }

    /**
     * Input that is not a decimal odd above 1, such as "-" or "", comes back unchanged.
     */
    public static String getFormatedOdd(String decimalOdd) {
        return getFormat().format(decimalOdd);
    }

    public enum Format {
        EU("eu", "TRANS_ODDS_FORMAT_EU"),
        UK("uk", "TRANS_ODDS_FORMAT_UK"),
        US("us", "TRANS_ODDS_FORMAT_US");

        private String ident;
        private String titleKey;

        Format(String ident, String titleKey) {
            this.ident = ident;
            this.titleKey = titleKey;
        }

        public String getIdent() {
            return ident;
        }

        public String getTitle() {
            return Translate.get(titleKey);
        }

        /**
         * For example "Decimal (2.50)".
         */
        public String getNameWithExample() {
            // The sample goes through format like real odds, so the example always matches the
            // current output of each format.
            return getTitle() + " (" + format("" + EXAMPLE_ODD) + ")";
        }

        public String format(String decimalOdd) {
            double odd;
            try {
                // Text such as "-" or "" fails to parse and is shown as it came.
                odd = Double.parseDouble(decimalOdd);
            } catch (NumberFormatException e) {
                return decimalOdd;
            }
            // The negated comparison also rejects NaN, which compares false with everything. Odds
            // of 1 or below, and infinite odds, have no valid fraction or moneyline here.
            if (!(odd > 1) || Double.isInfinite(odd)) {
                return decimalOdd;
            }
            switch (this) {
                case UK:
                    // Profit per unit stake as a reduced fraction of hundredths: 2.5 gives 3/2.
                    int numerator = (int) Math.round((odd - 1) * 100);
                    int denominator = 100;
                    // gcd(n, 100) is at least 1 for any n that is not 0, and it is 100 when n is
                    // 0, so the fraction is always reduced.
                    int gcd = gcd(numerator, denominator);
                    if (gcd == 0) {
                        return decimalOdd;
                    }
                    return (numerator / gcd) + "/" + (denominator / gcd);
                case US:
                    // Moneyline: +profit on 100 staked, or -stake needed to win 100.
                    if (odd >= 2) {
                        // For example, 3.0 gives +200 and 2.0 gives +100.
                        return "+" + Math.round((odd - 1) * 100);
                    }
                    // Odds between 1 and 2 give a negative line; for example, 1.5 gives 100 / 0.5
                    // = 200, shown as -200.
                    return "-" + Math.round(100 / (odd - 1));
                default:
                    // Locale.US keeps the dot as the decimal separator on every device, so 2.5
                    // shows as 2.50.
                    return String.format(Locale.US, "%.2f", odd);
            }
        }

        private static int gcd(int a, int b) {
            // Euclid's algorithm; for example, gcd(150, 100) goes to gcd(100, 50), then gcd(50,
            // 0), which is 50.
            return b == 0 ? a : gcd(b, a % b);
        }

        /**
         * The formats named in Config ODDS_FORMATS, in that order. Returns a new list each time.
         */
        public static ArrayList<Format> getSortedFormats() {
            ArrayList<Format> formats = new ArrayList<Format>();
            for (String ident : Config.getList(Config.Keys.ODDS_FORMATS)) {
                Format format = getByIdent(ident);
                // Unknown idents in the config are skipped, and a repeated ident is listed once,
                // at its first place.
                if (format != null && !formats.contains(format)) {
                    formats.add(format);
                }
            }
            return formats;
        }

        /**
         * Returns null for an unknown or null ident.
         */
        public static Format getByIdent(String ident) {
            for (Format format : values()) {
                // Comparing from the known ident means a null argument simply matches nothing.
                if (format.ident.equals(ident)) {
                    return format;
                }
            }
            return null;
        }
    }
}
