/*
 * Declares an empty public class with no fields or methods.
 */
package com.renlefen.util;

public class BackgroundFetchWorker{
}
