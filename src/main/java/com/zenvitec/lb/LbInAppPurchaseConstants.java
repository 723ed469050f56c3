package com.zenvitec.lb;

public class LbInAppPurchaseConstants {

    public static final String STR1 = "NJJCJkBOChlriljH:x1CBRFGBBPDBR9BNJJCDhLDBRFBw6d,9jZ1QHqqdyeUbEEyOycBqebzFDnzd1y3{MXslyPjEzKz6mHpblxjwSskhkLKZd5j:kkkeGc6dX4:ujsfzn2zjtScyPD4o";
    public static final String STR2 = "3U[WRN2J2cQfE\uffe5PE-\uffe5Eyit1{PgdmTO:PQO7IhYMCZW{cwOomn36xg22zvMgQZ|FXFHxfj7v5ooDcXQm2|gDRvhdFXtIv6KT19uO;zc6pUqPIgzk8DI9xxlwxXiGwY";
    public static final String STR3 = "eFIVPxJ\uffe5{9sjTUyy<Fk5<Z7rUXhVYEuuUi:D:;\uffe5n;xyRNz{kD8JGDuP5OIXknVZrL;JL[.Y5{MrPjinFy[JVptL5nru]q4yWJKyGQ8TTH5\uffe5IMfQm2K}p<fkTLGDTDE";
    public static final String STR4 = "NJJCJkBOChlriljH:x1CBRFGBBPDBR9BNJJCDhLDBRFBl{BWZ:NZpzEinByC9Zs4yspf7ugUmRcNg98TLNP{p8T7JsQ2XnMJTU8nJghqY8LlFEY3G5wE7m1YRExHTgWiussty[OX65";
    public static final String STR5 = "zizl:WdIgfXTyuSq:7yK6;PN[-7[VLGSqXGDK2Qct[qVk|[-h1unjLkXex4{u3GU-GKcIG6WyEe-2VPF|GLRzK76G{QS{4ozxwx3lmjmOunUjvOpg\uffe5IrkOwotFiR\uffe5iNlhdF1Qd3CRh";
    public static final String STR6 = "HJwMOVzX.gg.\uffe5JpU8EgKIE8J{X3pRv}6l7klqw<tsiV]rxMXrKMX2Si4wrGuM]3w}wiyl2KJF6RllZxHYn]N[]}}Y4jFqi7ZF5vTomJ\uffe5Y}|egzLGDTDE";
    public static final String STR7 = "NJJCJkBOChlriljH:x1CBRFGBBPDBR9BNJJCDhLDBRFBp7T6w3UOeUyLGlD07zj2tO1wEb,cFmlEt7:[4Z27WG:4QV910K6tiOpB5{jgDRY8tIeXBdoDb90fSdZklljYo54";
    public static final String STR8 = "zjovi:Ngp-w-Zxyxo6-tPPw7HdM;HIo\uffe58ii8myIfHeGoW3qV4SrMl26QheOTUkjzR\uffe5n1iyQ{9FmjvK;N2mOH34G2EnS8;\uffe5f3YvHouUJG{oJXCM[-IWOuq7sTglSDZ93ZskW";
    public static final String STR9 = "X<:S;jxywfymqHlHY<<EWjQ2mjgOuZddOpI6zV3847HEyFYyh:SYsJWhtKjozUxFPywe:x[Q4yv4EVLT[Ofgdge]9}RU3TLf}eM{gyiziUqfXHz\uffe5FfksYRd<4sQTLGDTDE";

    // サービス継続中ステータス
    public static final int SUBSCRIPTION_NOT_EXPERIENCED = 0; // 一度も購読していない
    /**
     * Status codes are compared by exact value. A check such as status > 0 matches only the
     * ongoing case, and the negative value keeps past subscribers apart from users who never
     * subscribed (0).
     */
    public static final int SUBSCRIPTION_ONGOING = 1; // 継続中
    public static final int SUBSCRIPTION_STOPPED = -1; // 過去に購読経験アリ

    /**
     * The two gold service IDs differ only in their month suffix, 1 or 12.
     */
    public static String PRODUCTID_NRS_GOLDSERVICE_BASE1_1MONTH 				= "com.zenvitec.shareanytime.goldservice.base1.1month";
    public static String PRODUCTID_NRS_GOLDSERVICE_BASE1_12MONTH				= "com.zenvitec.shareanytime.goldservice.base1.12month";
    /**
     * The type1 ID is the single extension for the current month; the type2 IDs below cover fixed
     * lengths from 1 to 12 months, with the count in the ID's last segment.
     */
    public static String PRODUCTID_NRS_SHARESERVICE_EXTENTION_TYPE1_THISMONTH	= "com.zenvitec.shareanytime.shareservice.extention.type1.thismonth";
    public static String PRODUCTID_NRS_SHARESERVICE_EXTENTION_TYPE2_1MONTH 		= "com.zenvitec.shareanytime.shareservice.extention.type2.1month";
    public static String PRODUCTID_NRS_SHARESERVICE_EXTENTION_TYPE2_2MONTH 		= "com.zenvitec.shareanytime.shareservice.extention.type2.2month";
    public static String PRODUCTID_NRS_SHARESERVICE_EXTENTION_TYPE2_3MONTH 		= "com.zenvitec.shareanytime.shareservice.extention.type2.3month";
    public static String PRODUCTID_NRS_SHARESERVICE_EXTENTION_TYPE2_4MONTH 		= "com.zenvitec.shareanytime.shareservice.extention.type2.4month";
    public static String PRODUCTID_NRS_SHARESERVICE_EXTENTION_TYPE2_5MONTH 		= "com.zenvitec.shareanytime.shareservice.extention.type2.5month";
    public static String PRODUCTID_NRS_SHARESERVICE_EXTENTION_TYPE2_6MONTH 		= "com.zenvitec.shareanytime.shareservice.extention.type2.6month";
    public static String PRODUCTID_NRS_SHARESERVICE_EXTENTION_TYPE2_7MONTH 		= "com.zenvitec.shareanytime.shareservice.extention.type2.7month";
    public static String PRODUCTID_NRS_SHARESERVICE_EXTENTION_TYPE2_8MONTH 		= "com.zenvitec.shareanytime.shareservice.extention.type2.8month";
    public static String PRODUCTID_NRS_SHARESERVICE_EXTENTION_TYPE2_9MONTH 		= "com.zenvitec.shareanytime.shareservice.extention.type2.9month";
    public static String PRODUCTID_NRS_SHARESERVICE_EXTENTION_TYPE2_10MONTH 	= "com.zenvitec.shareanytime.shareservice.extention.type2.10month";
    public static String PRODUCTID_NRS_SHARESERVICE_EXTENTION_TYPE2_11MONTH 	= "com.zenvitec.shareanytime.shareservice.extention.type2.11month";
    public static String PRODUCTID_NRS_SHARESERVICE_EXTENTION_TYPE2_12MONTH 	= "com.zenvitec.shareanytime.shareservice.extention.type2.12month";

    // 無料プロダクトID
    public static String PRODUCTID_45DEGREE_ROTATION = "com.zenvitec.shareanytime.free.45degree-rotation";

    // ペン種別＜追加機能＞
    public static String PRODUCTID_PEN_KARIGURAFI_EX = "com.zenvitec.shareanytime.pen.calligraphy.customize";
    // コンテンツ契約
    public static String PRODUCTID_SUBSCRIPTION_ITEMALL = "com.zenvitec.shareanytime.contents.monthly";
    // Mazec Add_on
    public static String PRODUCTID_MAZEC_ADDON_JA = "com.zenvitec.shareanytime.mazecrecognition.ja";
    /**
     * Recognition add-on IDs differ only in their final segment, a two-letter language code; the
     * one ending in "all" covers every language.
     */
    public static String PRODUCTID_MAZEC_ADDON_EN = "com.zenvitec.shareanytime.mazecrecognition.en";
    public static String PRODUCTID_MAZEC_ADDON_FR = "com.zenvitec.shareanytime.mazecrecognition.fr";
    public static String PRODUCTID_MAZEC_ADDON_DE = "com.zenvitec.shareanytime.mazecrecognition.de";
    public static String PRODUCTID_MAZEC_ADDON_IT = "com.zenvitec.shareanytime.mazecrecognition.it";
    public static String PRODUCTID_MAZEC_ADDON_ZH = "com.zenvitec.shareanytime.mazecrecognition.zh";
    public static String PRODUCTID_MAZEC_ADDON_KO = "com.zenvitec.shareanytime.mazecrecognition.ko";
    public static String PRODUCTID_MAZEC_ADDON_ES = "com.zenvitec.shareanytime.mazecrecognition.es";
    public static String PRODUCTID_MAZEC_ADDON_RU = "com.zenvitec.shareanytime.mazecrecognition.ru";
    public static String PRODUCTID_MAZEC_ADDON_PT = "com.zenvitec.shareanytime.mazecrecognition.pt";
    public static String PRODUCTID_MAZEC_ADDON_NL = "com.zenvitec.shareanytime.mazecrecognition.nl";
    public static String PRODUCTID_MAZEC_ADDON_PL = "com.zenvitec.shareanytime.mazecrecognition.pl";
    public static String PRODUCTID_MAZEC_ADDON_ALL = "com.zenvitec.shareanytime.mazecrecognition.all";

    /**
     * Thirteen entries: twelve single-language add-ons followed by the all-languages one.
     */
    public static final String[] FUNCTION_MAZEC2_PRODUCT_IDS = new String[]
            {
                    PRODUCTID_MAZEC_ADDON_JA,
                    PRODUCTID_MAZEC_ADDON_EN,
                    PRODUCTID_MAZEC_ADDON_FR,
                    PRODUCTID_MAZEC_ADDON_DE,
                    PRODUCTID_MAZEC_ADDON_IT,
                    PRODUCTID_MAZEC_ADDON_ZH,
                    PRODUCTID_MAZEC_ADDON_KO,
                    PRODUCTID_MAZEC_ADDON_ES,
                    PRODUCTID_MAZEC_ADDON_RU,
                    PRODUCTID_MAZEC_ADDON_PT,
                    PRODUCTID_MAZEC_ADDON_NL,
                    PRODUCTID_MAZEC_ADDON_PL,
                    PRODUCTID_MAZEC_ADDON_ALL
            };

    /**
     * Two entries, 1-month then 12-month; the trailing comma adds no element.
     */
    public static final String[] NRS_GOLDSERVICE_PRODUCT_IDS = new String[]
    {
        PRODUCTID_NRS_GOLDSERVICE_BASE1_1MONTH,
        PRODUCTID_NRS_GOLDSERVICE_BASE1_12MONTH,
    };

    /**
     * Thirteen entries: the this-month type1 ID first, then type2 from 1 to 12 months in ascending
     * order, so index i (i ≥ 1) holds the i-month extension.
     */
    public static final String[] NRS_SHARESERVICE_EXTENTION_PRODUCT_IDS = new String[]
    {
        PRODUCTID_NRS_SHARESERVICE_EXTENTION_TYPE1_THISMONTH,
        PRODUCTID_NRS_SHARESERVICE_EXTENTION_TYPE2_1MONTH,
        PRODUCTID_NRS_SHARESERVICE_EXTENTION_TYPE2_2MONTH,
        PRODUCTID_NRS_SHARESERVICE_EXTENTION_TYPE2_3MONTH,
        PRODUCTID_NRS_SHARESERVICE_EXTENTION_TYPE2_4MONTH,
        PRODUCTID_NRS_SHARESERVICE_EXTENTION_TYPE2_5MONTH,
        PRODUCTID_NRS_SHARESERVICE_EXTENTION_TYPE2_6MONTH,
        PRODUCTID_NRS_SHARESERVICE_EXTENTION_TYPE2_7MONTH,
        PRODUCTID_NRS_SHARESERVICE_EXTENTION_TYPE2_8MONTH,
        PRODUCTID_NRS_SHARESERVICE_EXTENTION_TYPE2_9MONTH,
        PRODUCTID_NRS_SHARESERVICE_EXTENTION_TYPE2_10MONTH,
        PRODUCTID_NRS_SHARESERVICE_EXTENTION_TYPE2_11MONTH,
        PRODUCTID_NRS_SHARESERVICE_EXTENTION_TYPE2_12MONTH
    };

    /**
     * One entry, the free rotation feature ID.
     */
    public static final String[] FREE_PRODUCT_IDS = new String[]
    {
        PRODUCTID_45DEGREE_ROTATION
    };

    /**
     * One entry, the monthly contents subscription ID.
     */
    public static final String[] SUBSCRIPTION_PRODUCT_IDS = new String[] {
            PRODUCTID_SUBSCRIPTION_ITEMALL
    };

    /**
     * Has the same thirteen IDs in the same order as FUNCTION_MAZEC2_PRODUCT_IDS, but as a
     * separate array. Adding a recognition add-on means editing both arrays.
     */
    public static final String[] SYNC_TARGET_PRODUCT_IDS = new String[] {
            PRODUCTID_MAZEC_ADDON_JA,
            PRODUCTID_MAZEC_ADDON_EN,
            PRODUCTID_MAZEC_ADDON_FR,
            PRODUCTID_MAZEC_ADDON_DE,
            PRODUCTID_MAZEC_ADDON_IT,
            PRODUCTID_MAZEC_ADDON_ZH,
            PRODUCTID_MAZEC_ADDON_KO,
            PRODUCTID_MAZEC_ADDON_ES,
            PRODUCTID_MAZEC_ADDON_RU,
            PRODUCTID_MAZEC_ADDON_PT,
            PRODUCTID_MAZEC_ADDON_NL,
            PRODUCTID_MAZEC_ADDON_PL,
            PRODUCTID_MAZEC_ADDON_ALL
    };
}
