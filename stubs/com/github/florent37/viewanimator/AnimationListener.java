// Stands in for ViewAnimator's AnimationListener (com.github.florent37.viewanimator), which no registry serves: the
// callbacks for when an animation starts and when it stops.
package com.github.florent37.viewanimator;

public final class AnimationListener {
    private AnimationListener() {
    }

    public interface Start {
        void onStart();
    }

    public interface Stop {
        void onStop();
    }
}
