/*
 * Reads the device language and region from two sources: the JVM default Locale for the yes/no
 * checks and getLanguage/getCountry, and the app resources' configuration locale for the code
 * strings. Codes are joined with an underscore. getI18N and getAgreementLanguageCode shorten
 * language and country through getLocaleLanguage and getLocaleCountry, while getWholeI18N uses
 * them whole. Nothing is cached; each call reads the current locale.
 */
package com.huawei.hvi.ability.util;

import android.os.Build;
import android.os.LocaleList;

import java.util.Locale;

/**
 * 语言工具类
 *
 */
@SuppressWarnings("PMD[CommentSize]")
public final class LanguageUtils {
    public static final String CHINESE_LANGUAGE = "zh";

    public static final String EN_LANGUAGE = "en";

    public static final String ARABIC_LANGUAGE = "ar";

    public static final String FARSI_LANGUAGE = "fa";

    /**
     * Language code that Java's Locale reports for Hebrew, matched by isRTL.
     */
    public static final String IW_LANGUAGE = "iw";
    public static final String URDU_LANGUAGE = "ur";
    public static final String UG_LANGUAGE = "ug";

    /**
     * Length limit applied to language and country codes by getLocaleLanguage and
     * getLocaleCountry.
     */
    public static final int CUT_STRING_NUMBER = 2;

    public static final char JOINT_UNDERLINE = '_';

    /**
     * 获得当前语言
     *
     * @return String 返回语言
     */
    public static String getLanguage() {
        // Uses the JVM default locale, which can differ from the resource configuration locale
        // read by getLocale and getI18N.
        return Locale.getDefault().getLanguage();
    }

    /**
     * 获得当前国家
     *
     * @return String 返回国家
     */
    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    public static Locale getLocale() {
        return ResUtils.getResources().getConfiguration().locale;
    }

    /**
     * 判断当前语言是不是中文
     *
     * @return boolean 返回真假
     */
    public static boolean isZh() {
        String language = getLanguage();
        return CHINESE_LANGUAGE.equals(language);
    }

    /**
     * 判断当前语言是不是英文
     *
     * @return boolean 返回真假
     */
    public static boolean isEn() {
        String language = getLanguage();
        return EN_LANGUAGE.equals(language);
    }

    /**
     * 判断当前语言是不是乌尔都语
     *
     * @return boolean 返回真假
     */
    public static boolean isUrdu() {
        String language = getLanguage();
        return URDU_LANGUAGE.equals(language);
    }

    /**
     * RightToLeft languages (RTL) include Arabic, Farsi, Hebrew (iw), Urdu and Uyghur
     *
     * @return boolean 返回真假
     */
    public static boolean isRTL() {
        String language = getLanguage();
        // Any of the five codes counts as right-to-left; every other value, including an empty
        // code, returns false.
        return ARABIC_LANGUAGE.equals(language) || FARSI_LANGUAGE.equals(language) ||
            IW_LANGUAGE.equals(language) || URDU_LANGUAGE.equals(language) || UG_LANGUAGE.equals(language);
    }

    /**
     * 获得I18N
     *
     * @return String 返回语言号
     */
    public static String getI18N() {
        Locale locale = ResUtils.getResources().getConfiguration().locale;
        // Example: a configuration locale of en-US yields en_US.
        return getLocaleLanguage(locale) + JOINT_UNDERLINE + getLocaleCountry(locale);
    }

    /**
     * 获得I18N
     *
     * @return String
     */
    public static String getWholeI18N() {
        Locale locale = ResUtils.getResources().getConfiguration().locale;
        // Codes are used whole here, so a three-letter language code stays as it is, unlike in
        // getI18N.
        return StringUtils.emptyIfBlank(locale.getLanguage()) + JOINT_UNDERLINE +
            StringUtils.emptyIfBlank(locale.getCountry());
    }

    /**
     * 获取协议页语言代码
     *
     * @return String
     */
    public static String getAgreementLanguageCode() {
        Locale locale = ResUtils.getResources().getConfiguration().locale;
        String lastLanguage;

        // Below API 24 (N) only the single configuration locale is read, so no script part is
        // added.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            lastLanguage = getLocaleLanguage(locale) + JOINT_UNDERLINE + getLocaleCountry(locale);
        } else {
            LocaleList locales = ResUtils.getResources().getConfiguration().getLocales();
            String localeScript = "";

            if (locales != null && !locales.isEmpty()) {
                // The first entry of the locale list is the top preference and replaces the
                // configuration locale.
                locale = locales.get(0);
                localeScript = StringUtils.emptyIfBlank(locale.getScript());
            }

            if (StringUtils.isNotEmpty(localeScript)) {
                // Example: language zh, script Hant and region TW yield zh_Hant_TW; without a
                // script the result would be zh_TW.
                lastLanguage = getLocaleLanguage(locale) + JOINT_UNDERLINE + localeScript +
                    JOINT_UNDERLINE + getLocaleCountry(locale);
            } else {
                lastLanguage = getLocaleLanguage(locale) + JOINT_UNDERLINE + getLocaleCountry(locale);
            }
        }

        return lastLanguage;
    }

    /**
     * 获取locale语言
     *
     * @param locale locale
     * @return String
     */
    public static String getLocaleLanguage(Locale locale) {
        String language = locale.getLanguage();
        // Null and codes of two characters or fewer pass through unchanged; longer ones go through
        // StringUtils.cutString with 0 and CUT_STRING_NUMBER before the blank check.
        String retLang = (language == null || language.length() <= CUT_STRING_NUMBER) ? language
                : StringUtils.cutString(language, 0, CUT_STRING_NUMBER);
        return StringUtils.emptyIfBlank(retLang);
    }

    /**
     * 获取locale语国家名字
     *
     * @param locale locale对象
     * @return String 返回字符串
     */
    public static String getLocaleCountry(Locale locale) {
        String country = locale.getCountry();
        // Applies the same length rule as getLocaleLanguage, to the region code.
        String retCountry = (country == null || country.length() <= CUT_STRING_NUMBER) ? country
                : StringUtils.cutString(country, 0, CUT_STRING_NUMBER);
        return StringUtils.emptyIfBlank(retCountry);
    }

    /**
     * 判断当前语言是不是阿拉伯语
     *
     * @return 是否为阿拉伯语言
     */
    public static boolean isArabic() {
        String language = getLanguage();
        // Matches only the ar code of the default JVM locale.
        return ARABIC_LANGUAGE.equals(language);
    }
}
