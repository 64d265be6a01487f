// Stands in for Skeleton's (com.ethanhua.skeleton) SkeletonScreen, which no registry serves: a placeholder that is
// shown until hide() puts the real content back.
package com.ethanhua.skeleton;

public interface SkeletonScreen {
    void show();

    void hide();
}
