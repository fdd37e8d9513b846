/*
 * Copies the fragment's five state-annotated fields into a Bundle and back, so a recreated
 * fragment gets its business, editing flag and three list adapters again. save and restore use the
 * same string key for each field, one per field, and restore reads each value in the form it was
 * written: one boolean and four Parcelables cast back to their field types.
 */
package com.talnezo.ui.business.date;

import android.os.Bundle;

import com.talnezo.data.model.Business;
import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.evernote.android.state.Injector;

import java.util.HashMap;

public class DateFragment$$StateSaver<T extends com.talnezo.ui.business.date.DateFragment> extends Injector.Object<T>
{
    private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<>();
    /**
     * The helper is built with this class's name and an empty bundler map, so every field goes
     * through the helper's plain typed put and get methods.
     */
    private static final InjectionHelper HELPER = new InjectionHelper("com.talnezo.ui.business.date.DateFragment$$StateSaver", BUNDLERS);

    @Override
    public void save(T object, Bundle outState) {
        HELPER.putBoolean(outState, "mIsEditing", object.mIsEditing);
        HELPER.putParcelable(outState, "mBusiness", object.mBusiness);
        HELPER.putParcelable(outState, "mProfessionalAdapter", object.mProfessionalAdapter);
        HELPER.putParcelable(outState, "mServiceAdapter", object.mServiceAdapter);
        HELPER.putParcelable(outState, "mServiceCategoryAdapter", object.mServiceCategoryAdapter);
    }

    @Override
    public void restore(T object, Bundle savedState) {
        object.mIsEditing = HELPER.getBoolean(savedState, "mIsEditing");
        object.mBusiness = (Business) HELPER.getParcelable(savedState, "mBusiness");
        // Renaming a field means changing its key in both save and restore, or the restored value
        // will not match what was saved.
        object.mProfessionalAdapter = (com.talnezo.ui.business.date.ProfessionalAdapter) HELPER.getParcelable(savedState, "mProfessionalAdapter");
        object.mServiceAdapter = (com.talnezo.ui.business.date.ServiceAdapter) HELPER.getParcelable(savedState, "mServiceAdapter");
        object.mServiceCategoryAdapter = (com.talnezo.ui.business.date.ServiceCategoryAdapter) HELPER.getParcelable(savedState, "mServiceCategoryAdapter");
    }
}
