/*
 * Base fragment. It starts with an empty arguments bundle, keeps StateSaver fields across
 * recreation, is registered on the default bus while started (logging, not throwing, if that
 * fails) and releases its view binding when the view goes away.
 */
package com.talnezo.ui.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import butterknife.Unbinder;

import com.talnezo.util.PreferencesStore;
import com.evernote.android.state.StateSaver;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public abstract class BaseFragment extends Fragment {
    protected final EventBus eventBus = EventBus.getDefault();
    protected Unbinder unbinder;
    protected PreferencesStore tracker;

    public BaseFragment() {
        // Gives every subclass a non-null arguments bundle it can fill without creating one first.
        setArguments(new Bundle());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StateSaver.restoreInstanceState(this, savedInstanceState);
        // getContext is usable here because onCreate runs after the fragment is attached.
        tracker = new PreferencesStore(getContext());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        StateSaver.saveInstanceState(this, outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // EventBus throws when a class has no @Subscribe methods, so subclasses without
            // handlers end up here and only log the error.
            eventBus.register(this);
        } catch (Exception error) {
            Timber.d(error.getMessage());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            eventBus.unregister(this);
        } catch (Exception error) {
            Timber.d(error.getMessage());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Set by subclasses that bind views; it stays null for those that never bind.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}
