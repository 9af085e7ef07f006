package com.lorletec.tv.sdk.core.manager;

import android.app.Dialog;

import java.util.*;

public class ViewManager {
	private static ViewManager instance;
	private final List<Dialog> dialogs = new ArrayList<>();

	public static ViewManager getInstance() {
		if (instance == null) {
			instance = new ViewManager();
		}
		return instance;
	}
	public void add(Dialog dialog) {
		dialogs.add(dialog);
	}
	public void destroy() {
		for (Dialog dialog : dialogs) {
			dialog.dismiss();
		}
		dialogs.clear();
	}
}
