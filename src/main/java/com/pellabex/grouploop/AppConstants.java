/*
 * Declares an empty final class with no fields or methods.
 */
package com.pellabex.grouploop;

public final class AppConstants {
}
