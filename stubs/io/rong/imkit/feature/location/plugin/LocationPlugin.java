// Stands in for RongCloud's io.rong.imkit.feature.location.plugin.LocationPlugin (IM kit, not served): the
// input bar's location button. It asks RongIM's location provider for a place and sends it to the
// conversation as a LocationMessage.
package io.rong.imkit.feature.location.plugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import androidx.fragment.app.Fragment;

import io.rong.imkit.RongIM;
import io.rong.imkit.conversation.extension.RongExtension;
import io.rong.imkit.conversation.extension.component.plugin.IPluginModule;
import io.rong.imlib.location.message.LocationMessage;
import io.rong.imlib.model.Message;

public class LocationPlugin implements IPluginModule {

    @Override
    public Drawable obtainDrawable(Context context) {
        GradientDrawable pin = new GradientDrawable();
        pin.setShape(GradientDrawable.OVAL);
        pin.setColor(Color.rgb(0x2E, 0x9E, 0x5B));
        return pin;
    }

    @Override
    public String obtainTitle(Context context) {
        return "位置";
    }

    /** Without a location provider nothing happens; a failed location sends nothing. */
    @Override
    public void onClick(Fragment currentFragment, RongExtension extension, int index) {
        RongIM.LocationProvider provider = RongIM.getLocationProvider();
        if (provider == null) {
            return;
        }
        provider.onStartLocation(currentFragment.requireContext(), new RongIM.LocationProvider.LocationCallback() {
            @Override
            public void onSuccess(LocationMessage message) {
                RongIM.getInstance().sendLocationMessage(
                        Message.obtain(extension.getTargetId(), extension.getConversationType(), message),
                        null, null, null);
            }

            @Override
            public void onFailure(String msg) {
                // Without a place there is nothing to send.
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The place comes back through the provider's callback, not through an activity result.
    }
}
