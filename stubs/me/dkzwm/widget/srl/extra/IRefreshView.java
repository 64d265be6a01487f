// Stands in for SmoothRefreshLayout's (me.dkzwm.widget.srl) refresh header type, which no registry serves: the
// calls a header gets from SmoothRefreshLayout as a pull moves, starts a refresh and ends it.
package me.dkzwm.widget.srl.extra;

import android.view.View;

import me.dkzwm.widget.srl.SmoothRefreshLayout;

public interface IRefreshView {
    /** The view that the layout puts above its content. */
    View getView();

    /** The header is back at rest, out of sight. */
    void onReset(SmoothRefreshLayout layout);

    /** A pull has started from rest. */
    void onRefreshPrepare(SmoothRefreshLayout layout);

    /**
     * The pull moved: offset is how far the header shows, refreshOffset is how far it must show for a release to
     * refresh (the header's height).
     */
    void onRefreshPositionChanged(SmoothRefreshLayout layout, int offset, int refreshOffset);

    /** A refresh has started; the header stays shown until it completes. */
    void onRefreshBegin(SmoothRefreshLayout layout);

    /** The refresh has completed; the header now slides back. */
    void onRefreshComplete(SmoothRefreshLayout layout);
}
