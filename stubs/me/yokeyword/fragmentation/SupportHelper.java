// Part of the Fragmentation stand-in (me.yokeyword.fragmentation): looks up fragments of one FragmentManager.
package me.yokeyword.fragmentation;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

final class SupportHelper {
    private SupportHelper() {
    }

    /** The fragment added under the class's name, else the first fragment of that class (pages of a pager, say). */
    static <T extends ISupportFragment> T findFragment(FragmentManager manager, Class<T> fragmentClass) {
        Fragment byTag = manager.findFragmentByTag(fragmentClass.getName());
        if (fragmentClass.isInstance(byTag)) {
            return fragmentClass.cast(byTag);
        }
        for (Fragment fragment : manager.getFragments()) {
            if (fragmentClass.isInstance(fragment)) {
                return fragmentClass.cast(fragment);
            }
        }
        return null;
    }

    /** The last added support fragment that is not on its way out. */
    static ISupportFragment getTopFragment(FragmentManager manager) {
        List<Fragment> fragments = manager.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof ISupportFragment && fragment.isAdded() && !fragment.isRemoving()) {
                return (ISupportFragment) fragment;
            }
        }
        return null;
    }

    /** Offers the back key to the visible fragment, its visible children first; true when one took it. */
    static boolean dispatchBackPressed(FragmentManager manager) {
        List<Fragment> fragments = manager.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof ISupportFragment && ((ISupportFragment) fragment).isSupportVisible()) {
                return dispatchBackPressed(fragment.getChildFragmentManager())
                        || ((ISupportFragment) fragment).onBackPressedSupport();
            }
        }
        return false;
    }

    /** The support fragment added before this one into the same container, or null. */
    static Fragment below(FragmentManager manager, Fragment fragment) {
        List<Fragment> fragments = manager.getFragments();
        for (int i = fragments.indexOf(fragment) - 1; i >= 0; i--) {
            Fragment candidate = fragments.get(i);
            if (candidate instanceof ISupportFragment && candidate.getId() == fragment.getId()) {
                return candidate;
            }
        }
        return null;
    }
}
