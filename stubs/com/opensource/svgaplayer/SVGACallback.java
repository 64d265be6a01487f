// Stands in for SVGAPlayer's SVGACallback (com.opensource.svgaplayer), which no registry serves: what SVGAImageView
// reports as it plays.
package com.opensource.svgaplayer;

public interface SVGACallback {
    void onPause();

    /** The last loop has played to its end. */
    void onFinished();

    /** A loop has ended and the next begins. */
    void onRepeat();

    /** Frame frame is shown; percentage is the part of the loop played so far (0 to 1). */
    void onStep(int frame, double percentage);
}
