// Stands in for Fragmentation's SupportFragment (me.yokeyword.fragmentation), which no registry serves: an androidx
// Fragment that tells when the user can see it (resumed, not hidden, its pager page selected and its parent
// visible): onSupportVisible / onSupportInvisible, with onLazyInitView once before it is first seen. It keeps a
// stack of fragments in its container: start() puts a fragment on top (hiding this one, on the back stack), pop()
// takes the top one off, startWithPop() puts one in this one's place.
package me.yokeyword.fragmentation;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class SupportFragment extends Fragment implements ISupportFragment {
    protected FragmentActivity _mActivity;
    private boolean supportVisible;
    private boolean lazyInitDone;
    private Bundle savedState;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        _mActivity = (FragmentActivity) requireActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        savedState = savedInstanceState;
    }

    @Override
    public void onResume() {
        super.onResume();
        dispatchVisible(isVisibleToUser());
    }

    @Override
    public void onPause() {
        super.onPause();
        dispatchVisible(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (isResumed()) {
            dispatchVisible(isVisibleToUser());
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isResumed()) {
            dispatchVisible(isVisibleToUser());
        }
    }

    private boolean isVisibleToUser() {
        if (isHidden() || !getUserVisibleHint()) {
            return false;
        }
        Fragment parent = getParentFragment();
        return !(parent instanceof ISupportFragment) || ((ISupportFragment) parent).isSupportVisible();
    }

    private void dispatchVisible(boolean visible) {
        if (visible == supportVisible) {
            return;
        }
        supportVisible = visible;
        if (visible) {
            if (!lazyInitDone) {
                lazyInitDone = true;
                onLazyInitView(savedState);
            }
            onSupportVisible();
        } else {
            onSupportInvisible();
        }
        if (isAdded()) {
            for (Fragment child : getChildFragmentManager().getFragments()) {
                if (child instanceof SupportFragment && child.isResumed()) {
                    SupportFragment supportChild = (SupportFragment) child;
                    supportChild.dispatchVisible(visible && supportChild.isVisibleToUser());
                }
            }
        }
    }

    @Override
    public void onSupportVisible() {
    }

    @Override
    public void onSupportInvisible() {
    }

    @Override
    public boolean isSupportVisible() {
        return supportVisible;
    }

    /** Runs once, just before the fragment is first seen. */
    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
    }

    /** Return true to take the back key; by default the fragment leaves it to the stack. */
    @Override
    public boolean onBackPressedSupport() {
        return false;
    }

    /** Puts the fragment on top of this one in the same container; back brings this one again. */
    public void start(ISupportFragment toFragment) {
        Fragment to = (Fragment) toFragment;
        String tag = to.getClass().getName();
        Fragmentation.commit(getParentFragmentManager().beginTransaction()
                .hide(this)
                .add(getId(), to, tag)
                .addToBackStack(tag));
    }

    /** Puts the fragment in this one's place: this one leaves the stack and the new one takes its slot. */
    public void startWithPop(ISupportFragment toFragment) {
        FragmentManager manager = getParentFragmentManager();
        Fragment to = (Fragment) toFragment;
        String tag = to.getClass().getName();
        if (manager.getBackStackEntryCount() == 0) {
            Fragmentation.commit(manager.beginTransaction().remove(this).add(getId(), to, tag));
            return;
        }
        Fragment below = SupportHelper.below(manager, this);
        manager.popBackStack();
        FragmentTransaction transaction = manager.beginTransaction();
        if (below != null) {
            transaction.hide(below);
        }
        Fragmentation.commit(transaction.add(getId(), to, tag).addToBackStack(tag));
    }

    /** Takes the top fragment off the stack; with only the root left, its activity has nothing else to show and closes. */
    public void pop() {
        FragmentManager manager = getParentFragmentManager();
        if (manager.getBackStackEntryCount() > 0) {
            manager.popBackStack();
        } else {
            requireActivity().finish();
        }
    }

    /** The fragment of this class beside this one (in the same FragmentManager), or null. */
    public <T extends ISupportFragment> T findFragment(Class<T> fragmentClass) {
        return SupportHelper.findFragment(getParentFragmentManager(), fragmentClass);
    }

    /** The fragment of this class among this one's children, or null. */
    public <T extends ISupportFragment> T findChildFragment(Class<T> fragmentClass) {
        return SupportHelper.findFragment(getChildFragmentManager(), fragmentClass);
    }

    protected void hideSoftInput() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        View focus = getView() != null ? getView() : activity.getWindow().getDecorView();
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }
}
