package io.bidmachine.rendering.internal.adform.video.player

import videoplayer.VideoPlayer
import android.content.Context
import exovideo.ExoVideoPlayer
import mediavideo.MediaVideoPlayer
import io.bidmachine.rendering.internal.Logger

/**
 * Creates instances of [VideoPlayer].
 */
internal object PlayerFactory {
  
  /**
   * Creates instances of [VideoPlayer] based on the provided value.
   *
   * @param context A context.
   * @param type A player type.
   * @return A [VideoPlayer] instance.
   */
  @JvmStatic
  fun createPlayer(context: Context, type: String?): VideoPlayer {
    // Only the exact, case-sensitive string "exo" selects ExoVideoPlayer. Null or any other value
    // falls back to MediaVideoPlayer.
    if (type == "exo") {
      Logger.log(TAG, "Create player (ExoPlayerImpl)")
      return ExoVideoPlayer(context)
    }
    Logger.log(TAG, "Create player (MediaPlayerImpl)")
    return MediaVideoPlayer(context)
  }
  
  private const val TAG = "PlayerFactory"
  
}
