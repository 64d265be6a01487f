// Stands in for RongCloud's io.rong.imkit.conversation.extension.component.plugin.IPluginModule (IM kit, not
// served): a button of the conversation's input bar.
package io.rong.imkit.conversation.extension.component.plugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import androidx.fragment.app.Fragment;

import io.rong.imkit.conversation.extension.RongExtension;

public interface IPluginModule {
    Drawable obtainDrawable(Context context);

    String obtainTitle(Context context);

    /** @param index the plugin's place in the input bar */
    void onClick(Fragment currentFragment, RongExtension extension, int index);

    /** ConversationFragment passes on each activity result it gets. */
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
