/*
 * Plays sounds as RxJava Completables, and each subscription creates its own MediaPlayer inside
 * defer. playSound plays a sound for a fixed number of seconds. beep repeats a bundled beep with a
 * pause and a vibration after each one. Both stop and release the player in doFinally on
 * completion, error or disposal.
 */
package get.dop.utils

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.os.Vibrator

import get.dop.R

import io.reactivex.Completable
import io.reactivex.Observable

import java.io.IOException
import java.util.concurrent.TimeUnit

import timber.log.Timber

object AudioUtils
{
    @Throws(IOException::class)
    fun getMediaPlayer(context: Context, soundUrl: String): MediaPlayer
    {
        // MediaPlayer.create returns a prepared player, so start can be called without a separate
        // prepare step.
        return MediaPlayer.create(context, Uri.parse(soundUrl))
    }

    fun playSound(context: Context, soundUrl: String, delay: Long): Completable
    {
        return Completable.defer {
            Timber.i("playSound: begin")
            val mediaPlayer = getMediaPlayer(context, soundUrl)
            // This source never emits or completes, so the timer in takeUntil is what ends
            // playback after delay seconds.
            Observable.create<Any> {
                Timber.d("alertCallReceived: sound start: $soundUrl")
                mediaPlayer.start()
            }
            .takeUntil(Observable.timer(delay, TimeUnit.SECONDS))
            .doFinally {
                Timber.d("alertCallReceived: sound stop: $soundUrl")
                mediaPlayer.stop()
                mediaPlayer.release()
            }.ignoreElements()
        }
    }

    fun beep(context: Context, number: Long): Completable
    {
        return Completable.defer {
            Timber.i("beep: begin")
            val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            val soundUrl = "android.resource://${context.packageName}/${R.raw.dummy_beep}"
            val mediaPlayer = getMediaPlayer(context, soundUrl)
            // Completes when playback ends. Each repeat resubscribes and rewinds the same player
            // to the start. For example, with number 3 the user hears three beeps, and a 1000 ms
            // vibrateCompat call runs one second after each beep.
            Completable.create { subscriber ->
                Timber.d("beep: sound start: $soundUrl")
                mediaPlayer.seekTo(0)
                mediaPlayer.start()
                mediaPlayer.setOnCompletionListener {
                    subscriber.onComplete()
                }
            }
            .delay(1, TimeUnit.SECONDS)
            .doOnComplete { vibrator.vibrateCompat(1000L) }
            .repeat(number)
            .doFinally {
                Timber.d("beep: sound stop: $soundUrl")
                mediaPlayer.stop()
                mediaPlayer.release()
            }
        }
    }
}
