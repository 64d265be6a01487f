/*
 * Holds a title resource id, an icon and a red-dot flag.
 */
package com.welvivel.zidan.v2.adapter

class IShareDialogData(val titleRes: Int, val icon: Int, val showRedDot: Boolean)
