/*
 * Declares an empty class with no fields or methods.
 */
package com.jalnorix.connect_mp.APICore;

public class Test {
}
