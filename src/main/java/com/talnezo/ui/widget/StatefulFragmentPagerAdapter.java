/*
 * Pager adapter that creates fragments on demand through the abstract getItem, caches live ones by
 * position, and saves a fragment's state when its page is destroyed so a later re-creation starts
 * from that state. The pager calls instantiateItem and destroyItem, which queue adds and removes
 * in one shared transaction; finishUpdate then commits it and runs it at once. setPrimaryItem
 * moves menu visibility and the user-visible hint to the current page. saveState and restoreState
 * carry the per-position saved states and the live fragments through a Bundle.
 */
package com.talnezo.ui.widget;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

@SuppressLint({"CommitTransaction", "LongLogTag"})
public abstract class StatefulFragmentPagerAdapter extends PagerAdapter {
    private final FragmentManager fragmentManager;
    // Shared by instantiateItem and destroyItem until finishUpdate; it is null when no change is
    // pending.
    private FragmentTransaction currentTransaction = null;
    // Indexed by page position; a null slot means there is no saved state, for example for a page
    // never destroyed.
    private final ArrayList<Fragment.SavedState> savedStates = new ArrayList<>();
    // Indexed by page position; each slot holds the fragment currently added for that page, or
    // null after the page was destroyed.
    private final ArrayList<Fragment> fragments = new ArrayList<>();
    private Fragment currentPrimaryItem = null;

    public StatefulFragmentPagerAdapter(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public abstract Fragment getItem(final int position);

    @Override
    public void startUpdate(final ViewGroup container) {}

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        // A cached fragment is returned as is, without joining the transaction, so repeated calls
        // for a live page never add it twice.
        if (this.fragments.size() > position) {
            final Fragment fragment = this.fragments.get(position);
            if (fragment != null) {
                return fragment;
            }
        }
        if (this.currentTransaction == null) {
            this.currentTransaction = this.fragmentManager.beginTransaction();
        }
        // setInitialSavedState only works on a fragment that is not yet added, so getItem should
        // return a fresh instance.
        final Fragment fragment = this.getItem(position);
        Log.v("FragmentStatePagerAdapter", "Adding item #" + position + ": f=" + fragment);
        if (this.savedStates.size() > position) {
            final Fragment.SavedState savedState = this.savedStates.get(position);
            if (savedState != null) {
                fragment.setInitialSavedState(savedState);
            }
        }
        // Pads the list with nulls so that position is a valid index; for example, size 1 and
        // position 3 adds three nulls, giving size 4.
        while (this.fragments.size() <= position) {
            this.fragments.add(null);
        }
        // New pages start hidden from the menu and the user; setPrimaryItem turns both on for the
        // current page only.
        fragment.setMenuVisibility(false);
        fragment.setUserVisibleHint(false);
        this.fragments.set(position, fragment);
        // Tag example: container id 42 and position 3 give "android:switcher:42:3".
        this.currentTransaction.add(container.getId(), fragment, makeFragmentTag(container.getId(), position));
        return fragment;
    }

    public static String makeFragmentTag(final int id, final long position) {
        return "android:switcher:" + id + ":" + position;
    }

    @Override
    public void destroyItem(final ViewGroup container, final int position, final Object object) {
        final Fragment fragment = (Fragment) object;
        if (this.currentTransaction == null) {
            this.currentTransaction = this.fragmentManager.beginTransaction();
        }
        // Pads savedStates the same way; fragments needs no padding here because the page was
        // instantiated at this position earlier.
        while (this.savedStates.size() <= position) {
            this.savedStates.add(null);
        }
        // A fragment that is not added, such as one still pending in this transaction, has no
        // state to save, so null is stored.
        this.savedStates.set(position, fragment.isAdded() ? this.fragmentManager.saveFragmentInstanceState(fragment) : null);
        this.fragments.set(position, null);
        this.currentTransaction.remove(fragment);
    }

    @Override
    public void setPrimaryItem(final ViewGroup container, final int position, final Object object) {
        final Fragment fragment = (Fragment) object;
        // Only a change of primary page flips the flags; repeated calls with the same fragment do
        // nothing.
        if (fragment != this.currentPrimaryItem) {
            if (this.currentPrimaryItem != null) {
                this.currentPrimaryItem.setMenuVisibility(false);
                this.currentPrimaryItem.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            this.currentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(final ViewGroup container) {
        if (this.currentTransaction != null) {
            // commitAllowingStateLoss permits a commit after the host has saved its state, at the
            // cost of losing that change on restore; executePendingTransactions then runs it
            // immediately so fragment views exist for isViewFromObject.
            this.currentTransaction.commitAllowingStateLoss();
            this.currentTransaction = null;
            this.fragmentManager.executePendingTransactions();
        }
    }

    @Override
    public boolean isViewFromObject(final View view, final Object object) {
        // Matches a page view to its fragment by the identity of the fragment's root view.
        return ((Fragment) object).getView() == view;
    }

    @Override
    public Parcelable saveState() {
        Bundle state = null;
        // Returns null when there is neither saved state nor an added fragment; the states array
        // keeps its null slots so positions line up.
        if (this.savedStates.size() > 0) {
            state = new Bundle();
            final Fragment.SavedState[] fss = new Fragment.SavedState[this.savedStates.size()];
            this.savedStates.toArray(fss);
            state.putParcelableArray("states", fss);
        }
        for (int i = 0; i < this.fragments.size(); ++i) {
            final Fragment f = this.fragments.get(i);
            if (f != null && f.isAdded()) {
                if (state == null) {
                    state = new Bundle();
                }
                // The key is "f" plus the position, for example "f2" for page 2; restoreState
                // parses it back.
                final String key = "f" + i;
                this.fragmentManager.putFragment(state, key, f);
            }
        }
        return state;
    }

    @Override
    public void restoreState(final Parcelable state, final ClassLoader loader) {
        if (state != null) {
            final Bundle bundle = (Bundle) state;
            bundle.setClassLoader(loader);
            final Parcelable[] fss = bundle.getParcelableArray("states");
            // Both lists are rebuilt from the bundle, dropping anything held before.
            this.savedStates.clear();
            this.fragments.clear();
            if (fss != null) {
                for (final Parcelable savedState : fss) {
                    this.savedStates.add((Fragment.SavedState) savedState);
                }
            }
            for (final String key : bundle.keySet()) {
                // Only fragment keys start with "f" and "states" does not, so the prefix alone
                // tells them apart.
                if (key.startsWith("f")) {
                    final int index = Integer.parseInt(key.substring(1));
                    final Fragment f = this.fragmentManager.getFragment(bundle, key);
                    if (f != null) {
                        while (this.fragments.size() <= index) {
                            this.fragments.add(null);
                        }
                        // Restored fragments start with the menu hidden, as new pages do, until
                        // setPrimaryItem picks one.
                        f.setMenuVisibility(false);
                        this.fragments.set(index, f);
                    } else {
                        // When a key's fragment cannot be found, it is logged and its slot stays
                        // empty, so instantiateItem creates the page again.
                        Log.w("FragmentStatePagerAdapter", "Bad fragment at key " + key);
                    }
                }
            }
        }
    }
}
