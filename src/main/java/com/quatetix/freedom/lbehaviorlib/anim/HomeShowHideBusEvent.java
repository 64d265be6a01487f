/*
 * Holds one show-or-hide flag, false by default, for an event.
 */
package com.quatetix.freedom.lbehaviorlib.anim;

public class HomeShowHideBusEvent {
    public boolean show_or_hide = false;
}
