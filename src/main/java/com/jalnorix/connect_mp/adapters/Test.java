/*
 * Declares an empty public class with no fields or methods.
 */
package com.jalnorix.connect_mp.adapters;

public class Test {
}
