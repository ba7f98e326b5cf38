/*
 * Holds the server base URL, read once from a system property with a built-in default, plus a set
 * of empty nested interfaces.
 */
package com.jalnorix.connect_mp.utils;

public interface Constants {
    /**
     * Evaluated once when Constants is first initialized, so changing the property afterwards does
     * not change baseUrl.
     */
    String baseUrl = URL_MANAGE.getUrl();

    class URL_MANAGE {
        /**
         * The system property connect_mp.base_url, when set, points the app at another server.
         */
        public static String getUrl() {
            return System.getProperty("connect_mp.base_url", "https://www.service.example");
        }
    }

    interface MediaType {
    }

    interface BasicAuthentication {
    }

    interface Pref {
    }

    interface ActivityResult {
    }

    interface BincerCallbacks {
    }

    interface OrderStatus {
    }

    interface WesiteList {
    }

    interface SocialLoginPref {
    }

    interface RangeBarValues {
    }

    interface ConnectType {
    }
}
