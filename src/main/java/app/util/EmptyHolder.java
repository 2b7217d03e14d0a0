/*
 * Empty class with no fields or methods, holding no state.
 */
package app.util;

public class EmptyHolder {}
