/*
 * Maps the current city id in CityEnum.CURRENT_CITY_TID to that city's site URL, share-link prefix
 * and display name, which is read through RawReader. It also tells whether a city-specific form
 * field belongs to a given city.
 */
package au.com.valtevio.today.utils;

import android.content.Context;

import au.com.valtevio.today.CityEnum;

public class CityUtil {
    public static String getTitle(Context ctx, final int cityTid) {
        return RawReader.getTnameByTid(ctx, cityTid);
    }

    /**
     * Ids not listed fall through to the default, which is the same host as 2113.
     */
    public static String genCurrentSiteUrl() {
        String ret = "http://www.portal-a.example";


        switch (CityEnum.CURRENT_CITY_TID) {
            case 2113:
                ret = "http://www.portal-a.example";
                break;

            case 2114:
                ret = "http://www.portal-b.example";
                break;

            case 4833:
                ret = "http://www.portal-d.example";
                break;

            case 2132:
                ret = "http://www.portal-c.example";
                break;

            default:
                break;
        }

        return ret;
    }

    /**
     * Covers 15 city ids; any other id gets the default, which matches 2113. For 2132 it returns
     * the same host as genCurrentSiteUrl rather than a share host.
     */
    public static String genShareCurrentSiteUrlPrefix() {
        String ret = "http://a.share.example";


        switch (CityEnum.CURRENT_CITY_TID) {
            case 2113:
                ret = "http://a.share.example";
                break;

            case 2114:
                ret = "http://b.share.example";
                break;

            case 4833:
                ret = "http://c.share.example";
                break;

            case 5271:
                ret = "http://d.share.example";
                break;

            case 5272:
                ret = "http://e.share.example";
                break;

            case 5273:
                ret = "http://f.share.example";
                break;

            case 6419:
                ret = "http://g.share.example";
                break;

            case 5275:
                ret = "http://h.share.example";
                break;

            case 5274:
                ret = "http://i.share.example";
                break;

            case 6421:
                ret = "http://j.share.example";
                break;

            case 5276:
                ret = "http://k.share.example";
                break;

            case 6422:
                ret = "http://l.share.example";
                break;

            case 5277:
                ret = "http://m.share.example";
                break;

            case 6423:
                ret = "http://n.share.example";
                break;

            case 6424:
                ret = "http://o.share.example";
                break;

            case 2132:
                ret = "http://www.portal-c.example";
                break;

            default:
                break;
        }

        return ret;
    }

    /**
     * Looks up the name for whichever city is current when called.
     */
    public static String genCurrentSiteName(Context ctx) {
        return getTitle(ctx, CityEnum.CURRENT_CITY_TID);
    }

    /**
     * Returns 55 for every tid; the argument is not read.
     */
    public static int getSuburbVidByCityTid(final int tid) {
        return 55;
    }

    /**
     * Returns -1 for an unrecognised field name, 1 when the field belongs to cityTid, and 0
     * otherwise. For example, ("field_workplace", 2114) gives 0, ("field_qld_suburb", 4833) gives
     * 1, and ("field_other", 2113) gives -1.
     */
    public static int fieldWorkplaceMatchCityTid(final int cityTid, final String fieldName) {
        int ret = -1;

        if ("field_qld_suburb".equals(fieldName)) {
            if (cityTid == 4833) {
                ret = 1;
            } else {
                ret = 0;
            }
        } else if ("field_workplace".equals(fieldName)) {
            if (cityTid == 2113) {
                ret = 1;
            } else {
                ret = 0;
            }
        } else if ("field__mel_workplace".equals(fieldName)) {
            if (cityTid == 2114) {
                ret = 1;
            } else {
                ret = 0;
            }
        }


        return ret;
    }
}
