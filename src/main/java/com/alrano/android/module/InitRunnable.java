/*
 * Runs module initialisation on the shared ModuleManager instance, skipping it while that is null.
 */
package com.alrano.android.module;

final class InitRunnable implements Runnable {
    @Override
    public final void run() {
        if (ModuleManager.instance != null) {
            ModuleManager.init(ModuleManager.instance);
        }
    }
}
