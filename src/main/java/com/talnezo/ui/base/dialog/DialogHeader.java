/*
 * Empty class with no fields, constructors or methods of its own.
 */
package com.talnezo.ui.base.dialog;

public class DialogHeader {
}
