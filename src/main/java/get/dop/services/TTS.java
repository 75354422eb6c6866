package get.dop.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

import timber.log.Timber;

/**
 * Speaks the "text" extra of each start once the engine has initialised, then stops itself when
 * the utterance of the latest start completes.
 */
public class TTS
        extends Service
        implements TextToSpeech.OnInitListener, TextToSpeech.OnUtteranceCompletedListener {
    private static final String TAG = "TTS";
    private TextToSpeech tts;
    private String theText;
    private int theStartId;
    private boolean ready;

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        Timber.i("TTS onStartCommand");
        // Speech starts in onInit for a text set before initialisation completes, and here for a
        // text that comes once the engine is ready.
        theText = intent.getStringExtra("text");
        theStartId = startId;
        if (ready) convertTTS();

        // START_REDELIVER_INTENT asks the system to recreate the service after it is killed, with
        // the intent of the text not yet spoken.
        return START_REDELIVER_INTENT;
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

            // A missing or unsupported language is logged, nothing is spoken and the service stops.
            if (result == TextToSpeech.LANG_MISSING_DATA ||
                    result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Timber.e("TTS error This Language is not supported");
                stopSelf();
            } else {
                ready = true;
                convertTTS();
            }

        } else {
            Timber.e("TTS error Initilization Failed!");
            stopSelf();
        }
    }

    @Override
    public void onUtteranceCompleted(String utteranceId) {
        Timber.i("TTS onUtteranceCompleted with id " + utteranceId);
        // The ID is the start ID, so the service stops only after the utterance of the latest start.
        stopSelf(Integer.parseInt(utteranceId));
    }

    private void convertTTS() {
        Timber.i("TTS speaking the text: " + theText);
        // QUEUE_FLUSH drops anything already queued. The start ID lets onUtteranceCompleted
        // recognise the start this utterance belongs to.
        tts.speak(theText, TextToSpeech.QUEUE_FLUSH, null, String.valueOf(theStartId));
    }
}
