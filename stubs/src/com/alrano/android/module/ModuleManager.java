package com.alrano.android.module;

import org.json.JSONObject;

import com.alrano.android.listener.Listener;
import com.alrano.android.util.Logger;

/**
 * Stand-in for the ad SDK's module manager. No ad server is reachable here: it logs what it is
 * handed.
 */
public final class ModuleManager {
    public static ModuleManager instance;
    public static Listener initListener;

    public static void init(ModuleManager manager) {
        Logger.info("AlraNo", "Module manager started");
    }

    public static void handleModuleData(JSONObject data) {
        Logger.info("AlraNo", "Module data " + data);
    }

    public static void handleFetchFailure() {
        Logger.error("AlraNo", "Module data fetch failed");
    }
}
