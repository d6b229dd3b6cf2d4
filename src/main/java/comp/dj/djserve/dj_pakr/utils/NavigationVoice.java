package comp.dj.djserve.dj_pakr.utils;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

/**
 * 导航语音播报：在系统 TextToSpeech 上朗读导航文字。单例；init() 启动引擎，destroy() 释放。
 */
public class NavigationVoice implements TextToSpeech.OnInitListener {

    private static NavigationVoice instance;

    private final Context context;
    private TextToSpeech textToSpeech;
    private boolean ready;

    private NavigationVoice(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized NavigationVoice getInstance(Context context) {
        if (instance == null) {
            instance = new NavigationVoice(context);
        }
        return instance;
    }

    /** Starts the engine unless it is already running; speech is possible once onInit succeeds. */
    public void init() {
        if (textToSpeech == null) {
            textToSpeech = new TextToSpeech(context, this);
        }
    }

    @Override
    public void onInit(int status) {
        ready = status == TextToSpeech.SUCCESS && textToSpeech != null;
        if (ready) {
            textToSpeech.setLanguage(Locale.CHINA);
        }
    }

    /** Queued after what is being spoken; ignored until the engine is ready. */
    public void speak(String text) {
        if (ready) {
            textToSpeech.speak(text, TextToSpeech.QUEUE_ADD, null);
        }
    }

    public void stopSpeaking() {
        if (ready) {
            textToSpeech.stop();
        }
    }

    /** Releases the engine; a later init() starts a new one. */
    public void destroy() {
        if (textToSpeech != null) {
            textToSpeech.shutdown();
            textToSpeech = null;
        }
        ready = false;
    }
}
