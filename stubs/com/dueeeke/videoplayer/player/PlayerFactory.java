// Stands in for DKVideoPlayer's PlayerFactory (com.dueeeke.videoplayer.player), which no registry serves: makes the
// engine of each playback.
package com.dueeeke.videoplayer.player;

import android.content.Context;

public abstract class PlayerFactory<P extends AbstractPlayer> {
    public abstract P createPlayer(Context context);
}
