/*
 * Supplies short-video pager pages from a list of VideoSquareEntity and reuses page views through
 * a pool. instantiateItem takes a pooled view or inflates one, fills it through the ViewHolder
 * kept in the view's tag, and queues the video for preloading. destroyItem detaches the view,
 * drops that preload and returns the view to the pool. The add, update and remove methods edit the
 * list and then call notifyDataSetChanged, which makes the pager place each page again through
 * getItemPosition.
 */
package com.welvivel.zidan.v2.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter

import com.airbnb.lottie.LottieAnimationView
import com.android.baselib.imageloader.ImageLoaderUtils
import com.android.baselib.util.event.EventBusUtil
import com.welvivel.zidan.FollowUtil
import com.welvivel.zidan.R
import com.welvivel.zidan.find.littlevideo_square.VideoSquareEntity
import com.welvivel.zidan.v2.event.ShortAdapterClickEvent
import com.welvivel.zidan.v2.home.tab_find.shortvideo.TikTokView
import com.welvivel.zidan.v2.home.tab_find.shortvideo.cache.PreloadManager
import com.welvivel.zidan.v2.view.LikeView

class ShortVideoPagerAdapter(val mVideoBeans: MutableList<VideoSquareEntity>) : PagerAdapter(), View.OnClickListener {
 /**
  * Holds the views of destroyed pages; instantiateItem takes them back from index 0.
  */
 private val mViewPool: MutableList<View> = ArrayList()
 private val TAG = "ShortVideoPagerAdapter"

 private var currentPos = 0

 override fun getCount(): Int {
  return mVideoBeans.size
 }

 fun addData(videoBeans:MutableList<VideoSquareEntity>) {
  mVideoBeans.addAll(videoBeans)
  notifyDataSetChanged()
 }

 fun updateData(index: Int, element : VideoSquareEntity) {
  if (index >= mVideoBeans.size) {
   return
  }
  // Unless the new entity equals the old one, the page showing the old entity gets POSITION_NONE
  // from getItemPosition, so the pager rebuilds it with the new data.
  mVideoBeans.set(index, element)
  notifyDataSetChanged()
 }

 fun removeData(index: Int) {
  if (index >= mVideoBeans.size) {
   return
  }
  // Later pages move back by one: removing index 1 from [A, B, C] gives B's page POSITION_NONE and
  // C's page index 1.
  mVideoBeans.removeAt(index)
  notifyDataSetChanged()
 }

 override fun instantiateItem(container: ViewGroup, position: Int): Any {
  currentPos = position
  val context = container.context
  var view: View? = null
  if (mViewPool.size > 0) {
   view = mViewPool[0]
   mViewPool.removeAt(0)
  }
  val holder: ViewHolder
  if (view == null) {
   view = LayoutInflater.from(context).inflate(R.layout.item_tik_tok, container, false)
   holder = ViewHolder(view)
  } else {
   // A pooled view already carries its ViewHolder in its tag, set when the ViewHolder was created.
   holder = view.tag as ViewHolder
  }


  val videoBean: VideoSquareEntity = mVideoBeans[position]
  //预加载视频
  PreloadManager.getInstance(context).addPreloadTask(videoBean.url, position)
  ImageLoaderUtils.getInstance().loadImage(context, holder.mThumb, videoBean.cover)

  holder.mTitle.text = videoBean.title
  holder.mPosition = position
  // mVideo links the page to its entity; destroyItem and getItemPosition both read it back.
  holder.mVideo = videoBean
  holder.mTvNickName.text = videoBean.nickname
  holder.mTvCommentCount.text = videoBean.comm_total
  holder.mTvShareCount.text = videoBean.share_total
  holder.mTvLikeCount.text = videoBean.zan_total.toString()
  holder.mIvLike.isSelected = videoBean.isLike
  // Every clickable child gets this adapter as its listener, so onClick receives the child view
  // itself.
  holder.mIvLike.setOnClickListener(this)

  holder.mIvAvatar.setOnClickListener(this)
  holder.mIvShortVideoFollow.setOnClickListener(this)
  holder.mIvShareShortVideo.setOnClickListener(this)
  holder.mIvComment.setOnClickListener(this)
  holder.mIvSendGift.setOnClickListener(this)

  // The image folder is set before the animation so that images referenced by the JSON are looked
  // up in that folder.
  holder.mIvShortVideoLiving.setImageAssetsFolder("animator_short_video_liveing")
  holder.mIvShortVideoLiving.setAnimation("animator_short_video_liveing.json")

  holder.mIvShortVideoFollow.visibility = if (FollowUtil.isFollow(videoBean.uid)) View.GONE else View.VISIBLE
  // A reused view may still be animating from its previous video, so the non-live branch cancels
  // the animation as well as hiding it.
  holder.mIvShortVideoLiving.visibility = if (videoBean.isLiveing) {
   holder.mIvShortVideoLiving.playAnimation()
   View.VISIBLE
  } else {
   holder.mIvShortVideoLiving.cancelAnimation()
   View.GONE
  }
  ImageLoaderUtils.getInstance().loadImage(context, holder.mIvAvatar, videoBean.face)


  container.addView(view)
  // The view itself is the key object the pager stores, and isViewFromObject compares it by
  // identity.
  return view!!
 }

 override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
  val view = `object` as View
  container.removeView(view)
  // mVideo was set when this view was instantiated, so the preload for the same URL can be
  // removed.
  val videoBean: VideoSquareEntity = (view.tag as ViewHolder).mVideo!!
  PreloadManager.getInstance(container.context).removePreloadTask(videoBean.url)
  mViewPool.add(view)
 }

 override fun onClick(v: View) {
  // Receivers tell which button was pressed from the view carried in the event.
  EventBusUtil.sendEvent(ShortAdapterClickEvent(v))
 }

 override fun getItemPosition(obj: Any): Int {
  // A page follows its video to its new index; the page of a removed video is dropped.
  val holder = (obj as View).tag as ViewHolder
  holder.mPosition = mVideoBeans.indexOf(holder.mVideo)
  return if (holder.mPosition < 0) POSITION_NONE else holder.mPosition
 }

 override fun isViewFromObject(view: View, obj: Any): Boolean {
  return view === obj
 }

 /**
  * Looks up the page's child views once and stores itself in the item view's tag, so recycled
  * views skip the lookups.
  */
 class ViewHolder(itemView: View) {
  var mTitle: TextView
  var mThumb: ImageView
  var mTikTokView: TikTokView

  var mTvNickName: TextView
  var mTvCommentCount: TextView
  var mTvShareCount: TextView
  var mTvLikeCount: TextView
  var mIvAvatar: ImageView
  var mIvShortVideoFollow: ImageView
  var mIvLike: ImageView
  var mIvShareShortVideo: ImageView
  var mIvComment: ImageView
  var mIvSendGift: ImageView
  var mPlayerContainer: FrameLayout
  var mIvShortVideoLiving: LottieAnimationView
  val mLikeView: LikeView

  var mPosition = 0
  var mVideo: VideoSquareEntity? = null


  init {
   mTikTokView = itemView.findViewById(R.id.tiktok_View)
   // Text and button views are searched inside the TikTokView, while the player container, live
   // animation and like view are found from the item root.
   mTitle = mTikTokView.findViewById(R.id.tvTitle)
   mThumb = mTikTokView.findViewById(R.id.ivThumb)
   mTvNickName = mTikTokView.findViewById(R.id.tvNickName)
   mTvCommentCount = mTikTokView.findViewById(R.id.tvCommentCount)
   mTvShareCount = mTikTokView.findViewById(R.id.tvShareCount)
   mTvLikeCount = mTikTokView.findViewById(R.id.tvLikeCount)
   mIvAvatar = mTikTokView.findViewById(R.id.ivAvatar)
   mIvShortVideoFollow = mTikTokView.findViewById(R.id.ivShortVideoFollow)
   mIvLike = mTikTokView.findViewById(R.id.ivLike)
   mIvShareShortVideo = mTikTokView.findViewById(R.id.ivShareShortVideo)
   mIvComment = mTikTokView.findViewById(R.id.ivComment)
   mIvSendGift = mTikTokView.findViewById(R.id.ivSendGift)

   mPlayerContainer = itemView.findViewById(R.id.container)
   mIvShortVideoLiving = itemView.findViewById(R.id.ivShortVideoLiving)
   mLikeView = itemView.findViewById(R.id.likeView)

   itemView.tag = this
  }
 }

}
