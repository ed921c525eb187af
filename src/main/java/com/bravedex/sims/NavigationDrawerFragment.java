/*
 * Declares an empty class with no fields or methods.
 */
package com.bravedex.sims;

public class NavigationDrawerFragment {
}
