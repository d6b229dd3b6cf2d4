// Stands in for the unavailable helper library cn.qhebusbar.ebusbar_lib: the stack of open activities.
package cn.qhebusbar.ebusbar_lib.common;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

public class AppManager {

    private static final AppManager INSTANCE = new AppManager();

    private final Stack<Activity> activityStack = new Stack<>();

    public static AppManager getInstance() {
        return INSTANCE;
    }

    /** Pushed by the base activity in onCreate. */
    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /** Popped by the base activity in onDestroy. */
    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /** The top of the stack, or null when it is empty. */
    public Activity currentActivity() {
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }

    /** Finishes the activity and drops it from the stack. */
    public void finishActivity(Activity activity) {
        activityStack.remove(activity);
        activity.finish();
    }

    /** Finishes every open activity of the class. */
    public void finishActivity(Class<?> cls) {
        for (Activity activity : new ArrayList<>(activityStack)) {
            if (activity.getClass().equals(cls)) {
                finishActivity(activity);
            }
        }
    }

    /**
     * Called from LoginActivity.onResume. The login screen neither adds to nor changes the stack
     * (the base activity already tracks it), so there is nothing to do.
     */
    public void onLoginResume() {
    }
}
