/*
 * Shows a MediaPlayer's video in a full-size, centered AspectTextureView. When the texture becomes
 * available, a Surface is wrapped around it and handed to whichever player is set, and
 * setMediaPlayer attaches any Surface already held, so the texture and the player may arrive in
 * either order. The aspect ratio comes from the player's video size when the player is set, and
 * again on each later size change. release() detaches the player, frees the Surface and stops
 * listening to the texture.
 */
package io.bidmachine.rendering.internal.adform.video.player.media

import videoplayer.SurfaceTextureCallback
import android.content.Context
import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.view.Gravity
import android.view.Surface
import android.widget.FrameLayout
import mediavideo.PlayerListener
import textureview.AspectTextureView

internal class MediaPlayerView(context: Context) : FrameLayout(context) {
  
  /**
   * Told when the texture's surface is destroyed; it may stay null.
   */
  var listener: PlayerListener? = null
  
  private val textureView: AspectTextureView
  
  private var mediaPlayer: MediaPlayer? = null
  private var surface: Surface? = null
  
  init {
    val surfaceTextureListener = SurfaceTextureListener()
    textureView = AspectTextureView(context).apply {
      this.surfaceTextureListener = surfaceTextureListener
    }
    addView(
      textureView,
      LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER)
    )
  }
  
  private fun attachSurface(surface: Surface?) {
    // A null player makes this a no-op, and any exception from setSurface is swallowed by
    // runCatching.
    runCatching { mediaPlayer?.setSurface(surface) }
  }
  
  private fun releaseSurface() {
    surface?.release()
    surface = null
  }
  
  fun setMediaPlayer(mediaPlayer: MediaPlayer?) {
    mediaPlayer?.apply {
      // A 1920x1080 video gives 1920f / 1080, about 1.78.
      val aspectRatio = videoWidth.toFloat() / videoHeight
      setVideoAspectRatio(aspectRatio)
      setOnVideoSizeChangedListener(VideoSizeListener())
    }
    this.mediaPlayer = mediaPlayer
    // A surface that became available before this player was set is attached to it now.
    attachSurface(surface)
  }
  
  fun setVideoAspectRatio(ratio: Float) {
    textureView.setVideoAspectRatio(ratio)
  }
  
  fun release() {
    // The player is detached first, so it no longer points at the surface by the time that surface
    // is released.
    attachSurface(null)
    releaseSurface()
    mediaPlayer = null
    textureView.surfaceTextureListener = null
  }
  
  private inner class SurfaceTextureListener : SurfaceTextureCallback {
    
    override fun onSurfaceTextureAvailable(
      surfaceTexture: SurfaceTexture,
      width: Int,
      height: Int
    ) {
      val surface = Surface(surfaceTexture)
      attachSurface(surface)
      // The surface it replaces, once the player has moved off it, is freed; the new one is kept
      // so that release() can free it later.
      releaseSurface()
      this@MediaPlayerView.surface = surface
    }
    
    override fun onSurfaceTextureDestroyed(surfaceTexture: SurfaceTexture): Boolean {
      listener?.onSurfaceDestroyed()
      return false
    }
    
  }
  
  private inner class VideoSizeListener : MediaPlayer.OnVideoSizeChangedListener {
    
    override fun onVideoSizeChanged(mp: MediaPlayer, width: Int, height: Int) {
      // The ratio is recomputed from each reported size; 640x480 gives about 1.33.
      val aspectRatio = width.toFloat() / height
      setVideoAspectRatio(aspectRatio)
    }
    
  }
  
}
