// Stand-in for the Faceunity beauty SDK (com.faceunity.nama): a face-beauty renderer behind a licence.
// Only the maker's native library can verify a licence and it is not here, so no key sets it up.
package com.faceunity.nama.module;

import com.faceunity.nama.FURenderer;

/** The face-beauty settings of a renderer. A renderer that is not set up offers none. */
public class FaceBeautyModule {

    /** Why nothing can be adjusted: the renderer's licence refusal. */
    public String getUnavailableReason() {
        return FURenderer.getRefusal();
    }
}
