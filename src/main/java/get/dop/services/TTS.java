package get.dop.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

import timber.log.Timber;

/**
 * Speaks the "text" extra once the engine has initialised, then stops itself when that utterance
 * completes.
 */
public class TTS
        extends Service
        implements TextToSpeech.OnInitListener, TextToSpeech.OnUtteranceCompletedListener {
    private static final String TAG = "TTS";
    private static final String UTTERANCE_ID = "UTTERANCE_ID";
    private TextToSpeech tts;
    private String theText;

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        Timber.i("TTS onStartCommand");
        // Speech starts in onInit, not here, so the text must be set before initialisation
        // completes.
        theText = intent.getStringExtra("text");

        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Timber.i("TTS onCreate");
        tts = new TextToSpeech(this, this);
        tts.setOnUtteranceCompletedListener(this);
    }

    @Override
    public void onDestroy() {
        Timber.i("TTS onDestroy");
        super.onDestroy();

        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
    }

    @Override
    public void onInit(int status) {
        // Init TTS
        if (status == TextToSpeech.SUCCESS) {
            Locale locale = getResources().getConfiguration().locale;
            int result = tts.setLanguage(locale);

            // A missing or unsupported language is only logged, and nothing is spoken.
            if (result == TextToSpeech.LANG_MISSING_DATA ||
                    result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Timber.e("TTS error This Language is not supported");
            } else {
                convertTTS();
            }

        } else {
            Timber.e("TTS error Initilization Failed!");
        }
    }

    @Override
    public void onUtteranceCompleted(String utteranceId) {
        Timber.i("TTS onUtteranceCompleted with id " + utteranceId);
        if (utteranceId.equals(UTTERANCE_ID)) { // Make sure it's the correct utterance.
            stopSelf();
        }
    }

    private void convertTTS() {
        Timber.i("TTS speaking the text: " + theText);
        // QUEUE_FLUSH drops anything already queued. The fixed ID lets onUtteranceCompleted
        // recognise this utterance.
        tts.speak(theText, TextToSpeech.QUEUE_FLUSH, null, UTTERANCE_ID);
    }
}
