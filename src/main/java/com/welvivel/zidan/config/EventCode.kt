/*
 * Groups string constants that serve as event codes, so each code is spelled in one place instead
 * of being repeated as a literal.
 */
package com.welvivel.zidan.config

object EventCode {
    const val UpdateRoomActs = "UpdateRoomActs"

    const val DismissRoomRankDialog = "DismissRoomRankDialog"

    /**
     * webview 切换 标题
     */
    const val WEB_CHANGE_RIGHT_TITLE = "WEB_CHANGE_RIGHT_TITLE"
    const val WEB_REMOVE_RIGHT_TITLE = "WEB_REMOVE_RIGHT_TITLE"

    const val ROOM_RANKING_DATA_REFRESH = "LOAD_ROOM_RANKING_DATA_SUCCESS"
}
