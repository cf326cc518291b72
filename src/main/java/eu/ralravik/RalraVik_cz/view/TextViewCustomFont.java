/*
 * Draws text in one of three bundled typefaces picked by a weight setting, can force text to upper
 * case, and swaps two characters whenever the text changes. The constructors and setTextAppearance
 * read the weight and uppercase flag from styled attributes, then setCustomFont applies the
 * matching shared typeface. The three typefaces are loaded from assets once and kept in static
 * fields. The view listens to its own text as a TextWatcher, but only on the main thread at API
 * level 14 or later. Attach and detach remove and re-add that listener, and afterTextChanged
 * applies the replaceChars table.
 */
package eu.ralravik.RalraVik_cz.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.TextView;

import eu.ralravik.RalraVik_cz.App;
import eu.ralravik.RalraVik_cz.Kocka;
import eu.ralravik.RalraVik_cz.R;

import java.util.HashMap;
import java.util.Map;

public class TextViewCustomFont extends TextView implements TextWatcher {

    /**
     * These typefaces are shared by every instance and stay null until initFonts first runs from
     * setCustomFont.
     */
    public static Typeface bold;
    private static Typeface medium;
    public static Typeface regular;
    /**
     * Once this is true, initFonts skips loading, so the assets are read a single time.
     */
    protected static boolean fontsInited = false;

    private boolean alwaysUppercase;
    /**
     * Stays regular when no attribute is given or its value matches no FontWeight.
     */
    private FontWeight fontWeight = FontWeight.regular;

    // Replaces t/T with comma below by t/T with cedilla
    private static final HashMap<String, String> replaceChars = new HashMap<String, String>() {{
        put("\u021B", "\u0163");
        put("\u021A", "\u0162");
    }};

    protected boolean isInWindow = false;

    private static void initFonts() {
        if (!fontsInited) {
            regular = Typeface.createFromAsset(App.getContext().getAssets(), "fonts/PFDinDisplayPro-Regular.ttf");
            medium = Typeface.createFromAsset(App.getContext().getAssets(), "fonts/PFDinDisplayPro-Medium.ttf");
            bold = Typeface.createFromAsset(App.getContext().getAssets(), "fonts/PFDinDisplayPro-Bold.ttf");
            fontsInited = true;
        }
    }

    public TextViewCustomFont(Context context) {
        super(context);
        setCustomFont();
        addTextChangeListenerIfPossible();
    }

    /**
     * Weight and uppercase are read before setCustomFont so that the first typeface applied
     * matches the XML attributes.
     */
    public TextViewCustomFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadFontWeight(context, attrs);
        loadAlwaysUppercase(context, attrs);
        setCustomFont();
        addTextChangeListenerIfPossible();
    }

    public TextViewCustomFont(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadFontWeight(context, attrs);
        loadAlwaysUppercase(context, attrs);
        setCustomFont();
        addTextChangeListenerIfPossible();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The listener is detached first because setText below would call afterTextChanged again
        // and recurse; it is re-added at the end.
        removeTextChangedListener(this);
        String text = getText().toString();
        boolean changed = false;
        for(Map.Entry<String, String> entry : replaceChars.entrySet()) {
            String changeChar = entry.getKey();
            String toChar = entry.getValue();
            // Each key found is replaced everywhere. For example, a text holding the first key in
            // the table ends up holding its mapped value, and changed becomes true.
            if(text.contains(changeChar)) {
                text = text.replace(changeChar, toChar);
                changed = true;
            }
        }
        // setText runs at most once, after all entries are checked, and not at all when nothing
        // matched.
        if(changed) {
            Kocka.log("CHangeChar");
            setText(text);
        }
        addTextChangedListener(this);
    }

    private void addTextChangeListenerIfPossible() {
        // Off the main thread or below API 14 the view never listens, so no character replacement
        // happens.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH && Looper.myLooper() == Looper.getMainLooper()) {
            addTextChangedListener(this);
        }
    }

    private void removeTextChangeListenerIfPossible() {
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH && Looper.myLooper() == Looper.getMainLooper()) {
            removeTextChangedListener(this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing before adding keeps a single registration when the constructor has already
        // added the listener.
        removeTextChangeListenerIfPossible();
        addTextChangeListenerIfPossible();
        isInWindow = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeTextChangeListenerIfPossible();
        isInWindow = false;
    }

    public boolean isInWindow() {
        return isInWindow;
    }

    @Override
    public void setTextAppearance(Context context, int resid) {
        super.setTextAppearance(context, resid);

        // The weight is reset first, so a style without the weight attribute falls back to regular
        // instead of keeping the old weight. The uppercase flag likewise becomes false if absent.
        TypedArray a = context.obtainStyledAttributes(resid, R.styleable.TextViewCustomFont);
        fontWeight = FontWeight.regular;
        setFontWieght(a);
        setAlwaysUppercase(a);
        a.recycle();
        setCustomFont();
    }

    protected void loadFontWeight(Context context, AttributeSet attrs) {
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TextViewCustomFont,0,0);
        setFontWieght(a);
        a.recycle();
    }

    protected void loadAlwaysUppercase(Context context, AttributeSet attrs) {
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TextViewCustomFont,0,0);
        setAlwaysUppercase(a);
        a.recycle();
        // The super constructor may already have set the XML text before alwaysUppercase was
        // known, so the text is set again to pass through the uppercase override.
        if(alwaysUppercase) {
            setText(getText());
        }
    }

    protected void setAlwaysUppercase(TypedArray a) {
        alwaysUppercase = a.getBoolean(R.styleable.TextViewCustomFont_customUppercase, false);
    }

    protected void setFontWieght(TypedArray a) {
        // An unknown integer, such as 5, makes getByIdent return null, which leaves the current
        // weight unchanged.
        FontWeight wieght = FontWeight.getByIdent(a.getInteger(R.styleable.TextViewCustomFont_customFontWeight, FontWeight.regular.getIdent()));
        if(wieght != null)
            fontWeight = wieght;
    }

    protected void setCustomFont() {
        initFonts();
        final int flags = getPaintFlags();
        // The subpixel flag is OR-ed in so that existing paint flags are kept.
        setPaintFlags(flags | Paint.SUBPIXEL_TEXT_FLAG);
        switch (fontWeight) {
            case medium:
                setTypeface(medium);
                break;

            case bold:
                setTypeface(bold);
                break;

            // Covers regular.
            default:
                setTypeface(regular);
                break;
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Upper-casing uses the default locale. Null text goes to super unchanged.
        if(alwaysUppercase && text != null)
            super.setText(text.toString().toUpperCase(), type);
        else
            super.setText(text, type);
    }

    public void setFontWeight(FontWeight newFontWeight) {
        fontWeight = newFontWeight;
        setCustomFont();
    }

    public enum FontWeight {
        /**
         * These idents are the integers that setFontWieght reads from the customFontWeight
         * attribute.
         */
        regular(0), medium(1), bold(2);

        private int ident;

        private FontWeight(int ident) {
            this.ident = ident;
        }

        public int getIdent() {
            return this.ident;
        }

        /**
         * A linear scan over the values returns null when no ident matches.
         */
        public static FontWeight getByIdent(int ident) {
            for(FontWeight wieght : FontWeight.values()) {
                if(wieght.ident==ident)
                    return wieght;
            }
            return null;
        }
    }
}
