/*
 * Loads fourteen Helvetica Neue typefaces from the app's assets/fonts folder once and hands out
 * the same Typeface objects through getters. getInstance builds the single instance on first use.
 * The private constructor reads every font up front, so the getters do no I/O. The package-private
 * fields are set only in that constructor.
 */
package utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;

import java.util.Locale;

public class FontManager {

    private FontManager() {
    }

    /**
     * The application context's AssetManager is used so the kept reference does not depend on the
     * caller's activity. A null AssetManager throws InstantiationException, and a missing font
     * file makes Typeface.createFromAsset throw a RuntimeException.
     */
    private FontManager(Context context) throws InstantiationException {
        am = context.getApplicationContext().getAssets();
        if (am == null) {
            throw new InstantiationException("Font assets not found.");
        }


        // Each path is fonts/ plus the file name, e.g. fonts/HelveticaNeue.ttf. Locale.US keeps
        // the formatting independent of the device locale.
        HelveticaNeue = Typeface.createFromAsset(am, String.format(Locale.US, "fonts/%s", "HelveticaNeue.ttf"));
        Helvetica_Neu_Bold = Typeface.createFromAsset(am, String.format(Locale.US, "fonts/%s", "HelveticaNeue-Bold.ttf"));
        HelveticaNeue_BoldItalic = Typeface.createFromAsset(am, String.format(Locale.US, "fonts/%s", "HelveticaNeue-BoldItalic.ttf"));
        HelveticaNeue_BlackCond = Typeface.createFromAsset(am, String.format(Locale.US, "fonts/%s", "HelveticaNeue-CondensedBlack.ttf"));
        HelveticaNeue_CondensedBold = Typeface.createFromAsset(am, String.format(Locale.US, "fonts/%s", "HelveticaNeue-CondensedBold.ttf"));
        HelveticaNeue_Italic = Typeface.createFromAsset(am, String.format(Locale.US, "fonts/%s", "HelveticaNeue-Italic.ttf"));
        HelveticaNeue_Light = Typeface.createFromAsset(am, String.format(Locale.US, "fonts/%s", "HelveticaNeue-Light.ttf"));
        HelveticaNeue_Medium = Typeface.createFromAsset(am, String.format(Locale.US, "fonts/%s", "HelveticaNeue-Medium.ttf"));
        HelveticaNeue_Thin = Typeface.createFromAsset(am, String.format(Locale.US, "fonts/%s", "HelveticaNeue-Thin.ttf"));
        HelveticaNeue_LightItalic = Typeface.createFromAsset(am, String.format(Locale.US, "fonts/%s", "HelveticaNeue-LightItalic.ttf"));
        HelveticaNeue_MediumItalic = Typeface.createFromAsset(am, String.format(Locale.US, "fonts/%s", "HelveticaNeue-MediumItalic.ttf"));
        HelveticaNeue_ThinItalic = Typeface.createFromAsset(am, String.format(Locale.US, "fonts/%s", "HelveticaNeue-ThinItalic.ttf"));
        HelveticaNeue_UltraLight = Typeface.createFromAsset(am, String.format(Locale.US, "fonts/%s", "HelveticaNeue-UltraLight.ttf"));
        HelveticaNeue_UltraLightItalic = Typeface.createFromAsset(am, String.format(Locale.US, "fonts/%s", "HelveticaNeue-UltraLightItalic.ttf"));
    }

    /**
     * Single shared instance, null until getInstance first completes without an exception.
     */
    private static FontManager mFontManager;
    Typeface Helvetica_Neu_Bold;
    Typeface HelveticaNeue_BoldItalic;
    Typeface HelveticaNeue_BlackCond;
    Typeface HelveticaNeue_CondensedBold;
    Typeface HelveticaNeue_Italic;
    Typeface HelveticaNeue_Light;
    AssetManager am;
    Typeface HelveticaNeue;

    /**
     * mFontManager is assigned only after the constructor returns. If loading throws, it stays
     * null and the next call tries again with that call's context. Once it is set, later contexts
     * are ignored.
     */
    public static FontManager getInstance(Context context) throws InstantiationException {
        if (mFontManager == null) {
            mFontManager = new FontManager(context);
        }
        return mFontManager;
    }

    public Typeface getHelvetica_Neu_Bold() {
        return Helvetica_Neu_Bold;
    }

    public Typeface getHelveticaNeue_BlackCond() {
        return HelveticaNeue_BlackCond;
    }

    public Typeface getHelveticaNeue_CondensedBold() {
        return HelveticaNeue_CondensedBold;
    }

    public Typeface getHelveticaNeue_Italic() {
        return HelveticaNeue_Italic;
    }

    public Typeface getHelveticaNeue_Light() {
        return HelveticaNeue_Light;
    }

    /**
     * These fonts are filled in by the constructor, together with the ones declared above.
     */
    Typeface HelveticaNeue_LightItalic;
    Typeface HelveticaNeue_MediumItalic;
    Typeface HelveticaNeue_ThinItalic;
    Typeface HelveticaNeue_UltraLight;
    Typeface HelveticaNeue_UltraLightItalic;
    Typeface HelveticaNeue_Medium;
    Typeface HelveticaNeue_Thin;

    public Typeface getHelveticaNeue_BoldItalic() {
        return HelveticaNeue_BoldItalic;
    }

    public Typeface getHelveticaNeue_LightItalic() {
        return HelveticaNeue_LightItalic;
    }

    public Typeface getHelveticaNeue_MediumItalic() {
        return HelveticaNeue_MediumItalic;
    }

    public Typeface getHelveticaNeue_ThinItalic() {
        return HelveticaNeue_ThinItalic;
    }

    public Typeface getHelveticaNeue_UltraLight() {
        return HelveticaNeue_UltraLight;
    }

    public Typeface getHelveticaNeue_UltraLightItalic() {
        return HelveticaNeue_UltraLightItalic;
    }

    public Typeface getHelveticaNeue_Medium() {
        return HelveticaNeue_Medium;
    }

    public Typeface getHelveticaNeue_Thin() {
        return HelveticaNeue_Thin;
    }

    public Typeface getHelveticaNeue() {
        return HelveticaNeue;
    }

}
