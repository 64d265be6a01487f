/*
 * FragmentManager callbacks that give each IBaseFragment a FragmentDeletage and forward every
 * lifecycle step to it. On attach, a delegate is created if the fragment's provideCache() cache
 * does not already hold one, and it is stored there under the keep-prefixed FRAGMENT_DELEGATE key.
 * Every later callback looks it up by that key and skips the fragment when none is found, so
 * attach must come first. On detach, the delegate is told and then the fragment's whole cache is
 * cleared, so the next attach creates a new delegate.
 */
package com.android.baselib.delegate.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.android.baselib.base.fragment.IBaseFragment;
import com.android.baselib.cache.Cache;
import com.android.baselib.cache.IntelligentCache;
import com.android.baselib.util.Preconditions;

/**
 * @Description Fragment 生命周期管理器：为每个 IBaseFragment 建立委托并转发生命周期，
 * 委托存放在 Fragment 自己提供的缓存里，detach 时随缓存一起清除
 */
public class FragmentLifecycle extends FragmentManager.FragmentLifecycleCallbacks {

    @Override
    public void onFragmentAttached(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull Context context) {
        // Fragments that are not IBaseFragment get no delegate and are skipped by every callback.
        if (f instanceof IBaseFragment) {
            IFragmentDeletage delegate = getFragmentDelegate(f);
            // An existing delegate is reused, so a second attach without a detach in between does
            // not replace it.
            if (delegate == null) {
                delegate = new FragmentDeletage(f);
                // The keep prefix puts the delegate in IntelligentCache's permanent tier when the
                // cache is one, so LRU eviction cannot drop it.
                getCacheFromFragment((IBaseFragment) f)
                        .put(IntelligentCache.getKeyOfKeep(IFragmentDeletage.FRAGMENT_DELEGATE), delegate);
            }
            delegate.onAttach(context);
        }
    }

    @Override
    public void onFragmentCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @Nullable Bundle savedInstanceState) {
        IFragmentDeletage delegate = getFragmentDelegate(f);
        // A null delegate means the fragment is not an IBaseFragment or was not seen at attach,
        // and the step is skipped.
        if (delegate != null) {
            delegate.onCreate(savedInstanceState);
        }
    }

    @Override
    public void onFragmentViewCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull View v, @Nullable Bundle savedInstanceState) {
        IFragmentDeletage delegate = getFragmentDelegate(f);
        if (delegate != null) {
            delegate.onCreateView(v, savedInstanceState);
        }
    }

    @Override
    public void onFragmentActivityCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @Nullable Bundle savedInstanceState) {
        IFragmentDeletage delegate = getFragmentDelegate(f);
        if (delegate != null) {
            delegate.onActivityCreate(savedInstanceState);
        }
    }

    @Override
    public void onFragmentStarted(@NonNull FragmentManager fm, @NonNull Fragment f) {
        IFragmentDeletage delegate = getFragmentDelegate(f);
        if (delegate != null) {
            delegate.onStart();
        }
    }

    @Override
    public void onFragmentResumed(@NonNull FragmentManager fm, @NonNull Fragment f) {
        IFragmentDeletage delegate = getFragmentDelegate(f);
        if (delegate != null) {
            delegate.onResume();
        }
    }

    @Override
    public void onFragmentPaused(@NonNull FragmentManager fm, @NonNull Fragment f) {
        IFragmentDeletage delegate = getFragmentDelegate(f);
        if (delegate != null) {
            delegate.onPause();
        }
    }

    @Override
    public void onFragmentStopped(@NonNull FragmentManager fm, @NonNull Fragment f) {
        IFragmentDeletage delegate = getFragmentDelegate(f);
        if (delegate != null) {
            delegate.onStop();
        }
    }

    @Override
    public void onFragmentSaveInstanceState(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull Bundle outState) {
        IFragmentDeletage delegate = getFragmentDelegate(f);
        if (delegate != null) {
            delegate.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onFragmentViewDestroyed(@NonNull FragmentManager fm, @NonNull Fragment f) {
        IFragmentDeletage delegate = getFragmentDelegate(f);
        if (delegate != null) {
            delegate.onDestroyView();
        }
    }

    @Override
    public void onFragmentDestroyed(@NonNull FragmentManager fm, @NonNull Fragment f) {
        IFragmentDeletage delegate = getFragmentDelegate(f);
        if (delegate != null) {
            delegate.onDestroy();
        }
    }

    @Override
    public void onFragmentDetached(@NonNull FragmentManager fm, @NonNull Fragment f) {
        IFragmentDeletage delegate = getFragmentDelegate(f);
        if (delegate != null) {
            delegate.onDetach();
            // Clears everything the fragment stored in its cache, not only the delegate. The cast
            // holds because a delegate is found only for an IBaseFragment.
            getCacheFromFragment((IBaseFragment) f).clear();
        }
    }

    private IFragmentDeletage getFragmentDelegate(Fragment fragment) {
        if (fragment instanceof IBaseFragment) {
            // The stored value is cast from Object, so anything else put under the same key throws
            // ClassCastException here.
            return (IFragmentDeletage) getCacheFromFragment((IBaseFragment) fragment)
                    .get(IntelligentCache.getKeyOfKeep(IFragmentDeletage.FRAGMENT_DELEGATE));
        }
        return null;
    }

    private Cache<String, Object> getCacheFromFragment(IBaseFragment fragment) {
        Cache<String, Object> cache = fragment.provideCache();
        // Checks that the fragment supplied a cache before it is read or written, with this
        // message if not.
        Preconditions.checkNotNull(cache, "provideCache() returned null");
        return cache;
    }
}
