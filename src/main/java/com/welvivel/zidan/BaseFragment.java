package com.welvivel.zidan;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Fragment 的基类（旧页面用，没有 MVP），子类自己实现 onCreateView。
 */
@Deprecated
public class BaseFragment extends Fragment {

    /**
     * A translucent BaseFragmentActivity sizes the status-bar holder of its own layout when it is
     * created, before any fragment view exists, so a holder in the fragment's layout is sized here.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getActivity() instanceof BaseFragmentActivity
                && ((BaseFragmentActivity) getActivity()).isStatusBarTranslucen()) {
            BaseFragmentActivity.setFullScreenStatus(view);
        }
    }
}
