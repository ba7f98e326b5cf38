package com.jalnorix.connect_mp;

public final class BuildConfig {
}
