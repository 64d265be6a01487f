/*
 * Callback that RoomAudienceArrayList calls after its contents change.
 */
package com.welvivel.zidan.v2.utils

interface IRoomAudienceDataChangfeLIstener {
    fun onChange()
}
