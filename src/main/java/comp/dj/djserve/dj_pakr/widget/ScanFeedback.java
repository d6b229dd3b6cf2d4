package comp.dj.djserve.dj_pakr.widget;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Vibrator;

/**
 * 扫码成功的反馈：提示音（可关）和短振动。
 */
public class ScanFeedback {

    private static final int BEEP_MILLIS = 150;
    private static final int VIBRATE_MILLIS = 200;

    private static ToneGenerator toneGenerator;

    public static void play(Context context, boolean beep) {
        if (beep) {
            if (toneGenerator == null) {
                toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
            }
            toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, BEEP_MILLIS);
        }
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(VIBRATE_MILLIS);
        }
    }
}
