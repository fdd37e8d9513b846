/*
 * Empty class with no fields or methods; instances carry no data.
 */
package com.talnezo.ui.base.event;

public class ConsumerOkEvent {
}
