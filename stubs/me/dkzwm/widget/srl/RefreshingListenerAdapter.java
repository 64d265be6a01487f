// Stands in for SmoothRefreshLayout's (me.dkzwm.widget.srl) RefreshingListenerAdapter, which no registry serves: a
// refresh listener whose subclasses override only the calls they need.
package me.dkzwm.widget.srl;

public abstract class RefreshingListenerAdapter implements SmoothRefreshLayout.OnRefreshListener {
    @Override
    public void onRefreshBegin(boolean isRefresh) {
    }

    @Override
    public void onRefreshComplete(boolean isSuccessful) {
    }
}
