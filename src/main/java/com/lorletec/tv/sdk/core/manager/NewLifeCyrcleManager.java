/*
 * Once registered, it listens to every activity of the application and keeps SDKManager pointed at
 * the most recently resumed one. All other lifecycle events are ignored.
 */
package com.lorletec.tv.sdk.core.manager;

import android.app.*;
import android.os.Bundle;

public class NewLifeCyrcleManager implements Application.ActivityLifecycleCallbacks {
	/**
	 * Registration is on the Application, so it covers all of the application's activities and
	 * lasts until unRegistLifeCyrcleListener runs.
	 */
	public void registLifeCyrcleListener(Activity activity) {
		activity.getApplication().registerActivityLifecycleCallbacks(this);
	}
	public void unRegistLifeCyrcleListener(Activity activity) {
		activity.getApplication().unregisterActivityLifecycleCallbacks(this);
	}
	/**
	 * Resume rather than create, so the SDK follows whichever activity came back to the front.
	 */
	public void onActivityResumed(Activity activity) {
		SDKManager.get().setActivity(activity);
	}
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}
	public void onActivityStarted(Activity activity) {
	}
	public void onActivityPaused(Activity activity) {
	}
	public void onActivityStopped(Activity activity) {
	}
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}
	public void onActivityDestroyed(Activity activity) {
	}
}
