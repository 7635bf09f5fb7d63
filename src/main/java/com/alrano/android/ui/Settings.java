/*
 * Holds a Context and a ModuleManager given at construction; it defines no other behaviour.
 */
package com.alrano.android.ui;

import android.content.Context;

import com.alrano.android.module.ModuleManager;

public final class Settings {
    private Context context;
    private ModuleManager module;

    public Settings(Context context, ModuleManager moduleManager) {
        this.context = context;
        this.module = moduleManager;
    }
}
