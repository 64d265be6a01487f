/*
 * Event that wraps a Zego publish-stream quality report under the fixed code
 * "PublisherQualityEvent".
 */
package com.welvivel.zidan.avsdk.activity.event

import com.android.baselib.util.event.Event

import im.zego.zegoexpress.entity.ZegoPublishStreamQuality

class PublisherQualityEvent(quality: ZegoPublishStreamQuality) : Event<ZegoPublishStreamQuality>("PublisherQualityEvent", quality)
