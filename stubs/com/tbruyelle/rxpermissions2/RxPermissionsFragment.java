// Part of the RxPermissions 2 stand-in (com.tbruyelle.rxpermissions2): a fragment without a view, added to the
// activity (or to the fragment's children), that asks the system for permissions and hands each answer to the
// request that asked.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class RxPermissionsFragment extends Fragment {
    interface Results {
        void onResults(List<Permission> results);
    }

    private final SparseArray<Results> pending = new SparseArray<>();
    private int nextRequestCode = 1;

    void request(String[] permissions, Results results) {
        int requestCode = nextRequestCode;
        nextRequestCode = nextRequestCode % 0xFF + 1;
        pending.put(requestCode, results);
        requestPermissions(permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Results results = pending.get(requestCode);
        if (results == null) {
            return;
        }
        pending.remove(requestCode);
        List<Permission> answers = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            boolean granted = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
            answers.add(new Permission(permissions[i], granted,
                    !granted && shouldShowRequestPermissionRationale(permissions[i])));
        }
        results.onResults(answers);
    }
}
