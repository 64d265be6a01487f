/*
 * Pages the login activity can show; names are passed as intent extras.
 */
package com.welvivel.zidan.v2.login

enum class PageType {
    LOGIN,
    REGISTER,
    RESETPASSWORD
}
