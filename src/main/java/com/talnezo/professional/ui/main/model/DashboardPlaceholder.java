/*
 * Declares no fields or methods of its own.
 */
package com.talnezo.professional.ui.main.model;

public class DashboardPlaceholder {
}
