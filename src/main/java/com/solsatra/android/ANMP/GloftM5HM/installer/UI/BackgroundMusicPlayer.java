/*
 * Plays a playlist of resource ids as background music using two MediaPlayers: one playing the
 * current track and one already created for the next, swapped by a shared completion listener that
 * wraps back to the first track. For a playlist [A,B,C], play() starts A and prepares B. When A
 * ends, B plays and C is prepared. When B ends, C plays, the iterator is reset and A is prepared.
 * A one-track playlist is looped by a single player instead. Muting sets the volume to zero rather
 * than stopping, and pause() records the position that resume() seeks back to.
 */
package com.solsatra.android.ANMP.GloftM5HM.installer.UI;

import android.app.Activity;
import android.media.MediaPlayer;

import java.util.Iterator;

public class BackgroundMusicPlayer implements Runnable {
    protected Activity activity = null;

    protected MediaPlayer currentPlayer = null;

    protected MediaPlayer nextPlayer = null;

    protected int trackIndex = -1;

    /**
     * Playback position in milliseconds, taken when pausing and reset to 0 by stop().
     */
    protected int pausedPosition = 0;
    protected MusicInfo playlist = null;

    protected boolean soundEnabled = true;

    protected boolean paused = false;

    protected Iterator trackIterator = null;

    protected tasks.TaskCallback listener = null;

    // Switches to the prepared next track and prepares the one after it, wrapping around the playlist.
    protected final MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            // The finished player is the old current one, so it is released before being replaced.
            mediaPlayer.release();
            try {
                BackgroundMusicPlayer.this.currentPlayer = BackgroundMusicPlayer.this.nextPlayer;
                // Volume is per player, so the newly current player must be muted again.
                if (!BackgroundMusicPlayer.this.soundEnabled) {
                    BackgroundMusicPlayer.this.currentPlayer.setVolume(0.0f, 0.0f);
                }
                // While paused, the next track is made current but not started.
                if (!BackgroundMusicPlayer.this.paused) {
                    BackgroundMusicPlayer.this.currentPlayer.start();
                }
                // Wraps around by taking a fresh iterator once the last track has been prepared.
                if (!BackgroundMusicPlayer.this.trackIterator.hasNext()) {
                    BackgroundMusicPlayer.this.trackIterator = BackgroundMusicPlayer.this.playlist.tracks.iterator();
                }
                if (BackgroundMusicPlayer.this.trackIterator.hasNext()) {
                    BackgroundMusicPlayer.this.nextPlayer = MediaPlayer.create(BackgroundMusicPlayer.this.activity, ((Integer) BackgroundMusicPlayer.this.trackIterator.next()).intValue());
                    BackgroundMusicPlayer.this.nextPlayer.setLooping(false);
                    BackgroundMusicPlayer.this.nextPlayer.setOnCompletionListener(BackgroundMusicPlayer.this.completionListener);
                    return;
                }
                // Reached only when even a fresh iterator is empty.
                BackgroundMusicPlayer.this.onPlaylistEnd();
            } catch (Exception e) {
            }
        }
    };

    @Override
    public void run() {
    }

    public boolean isSoundEnabled() {
        return this.soundEnabled;
    }

    void toggleSound() {
        if (this.currentPlayer != null) {
            if (this.soundEnabled) {
                this.currentPlayer.setVolume(0.0f, 0.0f);
                this.soundEnabled = false;
                return;
            }
            // Unmuting restores half volume rather than full. It also starts a player that is idle
            // and not paused, such as one created by play() while muted.
            this.currentPlayer.setVolume(0.5f, 0.5f);
            if (!(this.paused || this.currentPlayer.isPlaying())) {
                this.currentPlayer.start();
            }
            this.soundEnabled = true;
        }
    }

    public void stop() {
        if (this.currentPlayer != null) {
            this.pausedPosition = 0;
            this.currentPlayer.stop();
            this.currentPlayer.release();
            this.currentPlayer = null;
        }
        if (this.nextPlayer != null) {
            this.nextPlayer.release();
            this.nextPlayer = null;
        }
    }

    public BackgroundMusicPlayer(Activity activity, MusicInfo musicInfo, tasks.TaskCallback taskCallback) {
        this.activity = activity;
        this.playlist = musicInfo;
        this.listener = taskCallback;
    }

    public void play() {
        // With two or more tracks the iterator is sure to yield a second element for the prepared
        // next player.
        if (this.playlist.tracks.size() > 1) {
            this.trackIterator = this.playlist.tracks.iterator();
            try {
                this.currentPlayer = MediaPlayer.create(this.activity, ((Integer) this.trackIterator.next()).intValue());
                this.currentPlayer.setLooping(false);
                if (this.soundEnabled) {
                    try {
                        // Waits 50 ms before starting the first track.
                        Thread.sleep(50L);
                    } catch (Exception e) {
                    }
                    this.currentPlayer.start();
                }
                this.currentPlayer.setOnCompletionListener(this.completionListener);
                // The next track is created up front so the completion listener can switch to it
                // at once.
                this.nextPlayer = MediaPlayer.create(this.activity, ((Integer) this.trackIterator.next()).intValue());
                this.nextPlayer.setLooping(false);
                this.nextPlayer.setOnCompletionListener(this.completionListener);
                return;
            } catch (Exception e2) {
                e2.printStackTrace();
                return;
            }
        }
        // A single track is simply looped
        this.currentPlayer = MediaPlayer.create(this.activity, ((Integer) this.playlist.tracks.firstElement()).intValue());
        this.currentPlayer.setLooping(true);
        if (this.soundEnabled) {
            this.currentPlayer.start();
        }
    }

    public void pause() {
        // Records the position only if audio is actually playing, so repeated calls keep the first
        // position.
        if (!this.paused && this.currentPlayer != null && this.currentPlayer.isPlaying()) {
            this.currentPlayer.pause();
            this.pausedPosition = this.currentPlayer.getCurrentPosition();
            this.paused = true;
        }
    }

    public void resume() {
        if (this.paused && this.currentPlayer != null) {
            // Seeks back to the recorded position before restarting.
            this.currentPlayer.seekTo(this.pausedPosition);
            this.currentPlayer.start();
            this.paused = false;
        }
    }

    /**
     * Hook called by the completion listener when the playlist has no tracks to prepare; empty
     * here.
     */
    public void onPlaylistEnd() {
    }
}
