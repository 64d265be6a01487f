// Stands in for Fragmentation's SupportActivity (me.yokeyword.fragmentation), which no registry serves: an
// AppCompatActivity that loads root fragments into a container, switches between sibling roots, starts fragments on
// top of the top one, and offers the back key to the visible fragment first; if none takes it, the top fragment is
// popped, or, with none on the back stack, the activity closes.
package me.yokeyword.fragmentation;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class SupportActivity extends AppCompatActivity {

    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        Fragment fragment = (Fragment) toFragment;
        Fragmentation.commit(getSupportFragmentManager().beginTransaction()
                .add(containerId, fragment, fragment.getClass().getName()));
    }

    /** Adds all the fragments to the container and shows the one at showPosition; the others wait hidden. */
    public void loadMultipleRootFragment(int containerId, int showPosition, ISupportFragment... toFragments) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < toFragments.length; i++) {
            Fragment fragment = (Fragment) toFragments[i];
            transaction.add(containerId, fragment, fragment.getClass().getName());
            if (i != showPosition) {
                transaction.hide(fragment);
            }
        }
        Fragmentation.commit(transaction);
    }

    /** Shows this fragment and hides the others in its container. */
    public void showHideFragment(ISupportFragment showFragment) {
        Fragment show = (Fragment) showFragment;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().show(show);
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment != show && fragment instanceof ISupportFragment && fragment.getId() == show.getId()
                    && !fragment.isHidden()) {
                transaction.hide(fragment);
            }
        }
        Fragmentation.commit(transaction);
    }

    public <T extends ISupportFragment> T findFragment(Class<T> fragmentClass) {
        return SupportHelper.findFragment(getSupportFragmentManager(), fragmentClass);
    }

    public ISupportFragment getTopFragment() {
        return SupportHelper.getTopFragment(getSupportFragmentManager());
    }

    /** Starts the fragment on top of the top fragment. */
    public void start(ISupportFragment toFragment) {
        ISupportFragment top = getTopFragment();
        if (!(top instanceof SupportFragment)) {
            throw new IllegalStateException("no fragment to start " + toFragment + " from");
        }
        ((SupportFragment) top).start(toFragment);
    }

    @Override
    public void onBackPressed() {
        if (!SupportHelper.dispatchBackPressed(getSupportFragmentManager())) {
            onBackPressedSupport();
        }
    }

    /** Reached when no fragment took the back key. */
    public void onBackPressedSupport() {
        FragmentManager manager = getSupportFragmentManager();
        if (manager.getBackStackEntryCount() > 0) {
            manager.popBackStack();
        } else {
            ActivityCompat.finishAfterTransition(this);
        }
    }
}
