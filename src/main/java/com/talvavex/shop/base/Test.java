/*
 * Declares an empty class with no fields or methods.
 */
package com.talvavex.shop.base;

public class Test {
}
