package com.jalnorix.connect_mp.utils;

public interface Constants {
    /**
     * As an interface constant, this is evaluated once when Constants is initialized. A change in
     * getUrl's result is not seen until the process restarts.
     */
    String baseUrl = URL_MANAGE.getUrl();

    class URL_MANAGE {
        public static String getUrl() {
            return "https://www.service.example";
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
