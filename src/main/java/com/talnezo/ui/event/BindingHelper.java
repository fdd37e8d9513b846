/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.talnezo.ui.event;

public class BindingHelper {
}
