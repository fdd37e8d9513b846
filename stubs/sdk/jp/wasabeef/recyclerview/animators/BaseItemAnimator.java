// Stand-in for jp.wasabeef.recyclerview.animators.BaseItemAnimator (recyclerview-animators 2.2): the
// base of the item animators. It animates as RecyclerView's DefaultItemAnimator does: moves slide,
// changes cross-fade, added items fade in and removed items fade out.
package jp.wasabeef.recyclerview.animators;

import android.support.v7.widget.DefaultItemAnimator;

public abstract class BaseItemAnimator extends DefaultItemAnimator {
}
