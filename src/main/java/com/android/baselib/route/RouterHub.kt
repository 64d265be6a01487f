/*
 * Holds the router path constants; RouteAppAction navigates to App_Setting for the settings page.
 */
package com.android.baselib.route

object RouterHub {

    const val App_Setting = "/app/Setting"

    const val Service_InteractionService = "/Service/InteractionServiceImple"
}
