// Stands in for RxPermissions 2 (com.tbruyelle.rxpermissions2), which no registry serves: runtime permissions over the
// platform API. isGranted checks one with ContextCompat.checkSelfPermission; requestEach asks the system for those
// not granted yet (through a fragment without a view) and emits one Permission per name, then completes.
package com.tbruyelle.rxpermissions2;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

public class RxPermissions {
    private static final String TAG = "RxPermissions";

    private final FragmentActivity activity;
    private final Fragment fragment;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
        this.fragment = null;
    }

    public RxPermissions(Fragment fragment) {
        this.activity = null;
        this.fragment = fragment;
    }

    private Context context() {
        return activity != null ? activity : fragment.requireContext();
    }

    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(context(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    public Observable<Permission> requestEach(final String... permissions) {
        return Observable.create(emitter -> {
            List<String> ask = new ArrayList<>();
            for (String permission : permissions) {
                if (isGranted(permission)) {
                    // Names already granted are emitted at once and asked ones only later, so
                    // results can come out of the order of the names. RxPermissions instead emits
                    // them in the order the names were given.
                    emitter.onNext(new Permission(permission, true, false));
                } else {
                    ask.add(permission);
                }
            }
            if (ask.isEmpty()) {
                emitter.onComplete();
                return;
            }
            permissionsFragment().request(ask.toArray(new String[0]), results -> {
                for (Permission result : results) {
                    emitter.onNext(result);
                }
                emitter.onComplete();
            });
        });
    }

    private RxPermissionsFragment permissionsFragment() {
        FragmentManager manager = activity != null ? activity.getSupportFragmentManager()
                : fragment.getChildFragmentManager();
        Fragment existing = manager.findFragmentByTag(TAG);
        if (existing instanceof RxPermissionsFragment) {
            return (RxPermissionsFragment) existing;
        }
        RxPermissionsFragment added = new RxPermissionsFragment();
        manager.beginTransaction().add(added, TAG).commitNowAllowingStateLoss();
        return added;
    }
}
