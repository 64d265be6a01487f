// Stands in for RongCloud's io.rong.imlib.MessageTag (IM SDK, not served): names a message type and says
// whether its messages are stored in their conversation and counted as unread.
package io.rong.imlib;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MessageTag {
    /** Neither stored nor counted: the message only reaches the receive listeners. */
    int NONE = 0;
    /** Stored in its conversation. */
    int ISPERSISTED = 1;
    /** Counted as unread by the receiver (only stored messages are counted). */
    int ISCOUNTED = 2;

    /** The type name that travels with the message, e.g. "app:gift". */
    String value();

    int flag();
}
