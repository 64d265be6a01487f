/*
 * One publish-list row: a view type, plus a path that equals, hashCode and copy ignore.
 */
package com.welvivel.zidan.v2.adapter

import com.chad.library.adapter.base.entity.MultiItemEntity

data class PublishDynamicAdapterTypeBean(var type: Int = PublishDynamicAdapter.PULISH_DYNAMIC_ITEM_TYPE_NORMAL) : MultiItemEntity {
    var path: String? = null

    override fun getItemType(): Int = type
}
