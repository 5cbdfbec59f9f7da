/*
 * Maps the locale manager's language to a code: "en" for English and "fa" for every other
 * language.
 */
package com.telvevan.trading.model.message;

import com.telvevan.trading.core.AppConfig;
import com.telvevan.trading.core.Language;

public class LanguageHelper {

    public static String getLanguageCode() {
        return AppConfig.newLocaleManager().getLanguage() == Language.LANGUAGE_EN? "en": "fa";
    }
}
