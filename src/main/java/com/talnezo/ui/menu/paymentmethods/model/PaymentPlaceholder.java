/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.talnezo.ui.menu.paymentmethods.model;

public class PaymentPlaceholder {
}
