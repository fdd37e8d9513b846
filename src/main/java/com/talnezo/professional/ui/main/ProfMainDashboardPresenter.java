/*
 * Adds nothing to BasePresenter and takes a plain Object as its view type.
 */
package com.talnezo.professional.ui.main;

import com.talnezo.ui.base.BasePresenter;

class ProfMainDashboardPresenter extends BasePresenter<Object> {
}
