/*
 * Checks whether a named class can be loaded through the application context's class loader and
 * stores the answer in the shared loaded flag that other code reads. Subclasses name the class,
 * and the check runs in the constructor.
 */
package com.mobile.auth.delegate;

import android.content.Context;
import android.util.Log;

public abstract class DelegateProbe {
    public static final String LOG_TAG = "com.nirvana.tools.core.BaseDelegate";

    public static volatile Boolean loaded;

    public DelegateProbe() {
        // Only the first construction that finds a context sets the flag. Without a context the
        // flag stays null, so a later probe tries again.
        if(loaded == null) {
            Context appContext=AppContextHolder.context;
            if(appContext==null){
                return;
            }
            try {
                appContext.getClassLoader().loadClass(getTargetClassName());
                loaded = true;
            } catch (ClassNotFoundException e) {
                Log.d(LOG_TAG, "Load class " + getTargetClassName() + " failed!");
                loaded = false;
            }
        }
    }

    public abstract String getTargetClassName();
}
