// Stands in for RongCloud's io.rong.push.PushType (push SDK, not served): the channel a push came through.
// Only the in-process channel exists here; no vendor push service can be reached.
package io.rong.push;

public enum PushType {
    RONG
}
