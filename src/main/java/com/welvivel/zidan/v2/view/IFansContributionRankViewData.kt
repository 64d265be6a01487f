/*
 * A contract for rank items that expose only a face URL string.
 */
package com.welvivel.zidan.v2.view

interface IFansContributionRankViewData {

    fun getFaceUrl():String

}
