// Stands in for Fragmentation's ISupportFragment (me.yokeyword.fragmentation), which no registry serves: a fragment
// that knows when the user can see it, initialises its view lazily on first sight and may take the back key.
package me.yokeyword.fragmentation;

import android.os.Bundle;

public interface ISupportFragment {
    void onSupportVisible();

    void onSupportInvisible();

    boolean isSupportVisible();

    void onLazyInitView(Bundle savedInstanceState);

    boolean onBackPressedSupport();
}
