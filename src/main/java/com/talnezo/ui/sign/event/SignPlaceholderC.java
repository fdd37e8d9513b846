package com.talnezo.ui.sign.event;

/**
 * Empty class; it declares no fields, methods or constructors.
 */
@SuppressWarnings("unused")
public class SignPlaceholderC {
}
