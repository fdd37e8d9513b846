/*
 * Empty class with no fields or methods; only its type carries meaning.
 */
package com.talnezo.ui.business.schedule;

public class BusinessStub {
}
