/*
 * Returns a Context whose resources follow a chosen language. onAttach reads the code saved in
 * Paper under "language", falling back to the given default, and passes it to setLocale, which
 * returns a context built from a copy of the current configuration set to that locale and its
 * layout direction.
 */
package com.pelbeza.v1.Helper;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

import io.paperdb.Paper;

/**
 * Gives a Context whose resources are in the chosen language ("en", "zh", "za", "ko", "ja").
 */
public class LocaleHelper {

    private static final String LANGUAGE = "language";

    public static Context onAttach(Context context, String defaultLanguage) {
        Paper.init(context);
        String language = Paper.book().read(LANGUAGE, defaultLanguage);
        return setLocale(context, language);
    }

    public static Context setLocale(Context context, String language) {
        Locale locale = new Locale(language);

        // The copy keeps every other setting and leaves the original context untouched, so callers
        // must use the returned context.
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        config.setLayoutDirection(locale);
        return context.createConfigurationContext(config);
    }
}
