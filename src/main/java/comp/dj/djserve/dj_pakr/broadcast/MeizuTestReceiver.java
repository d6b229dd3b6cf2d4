package comp.dj.djserve.dj_pakr.broadcast;

import com.umeng.message.meizu.UmengMeizuPushReceiver;

/**
 * 魅族推送需要的receiver
 */
public class MeizuTestReceiver extends UmengMeizuPushReceiver {
}
