/*
 * Receives the server's module data as a list whose first element is a JSON string, parses it and
 * passes it to ModuleManager. A null list is reported as a fetch failure instead.
 */
package com.alrano.android.module;

import java.util.ArrayList;

import org.json.JSONObject;

import com.alrano.android.listener.DataListener;
import com.alrano.android.listener.Listener;
import com.alrano.android.util.Logger;

final class ModuleDataCallback implements DataListener {
    final ModuleManager manager;

    ModuleDataCallback(ModuleManager moduleManager) {
        this.manager = moduleManager;
    }

    @Override
    public final void onData(ArrayList arrayList) {
        if (arrayList != null) {
            String str = (String) arrayList.get(0);
            // An empty string skips parsing but still reaches the success log.
            if (str.length() > 0) {
                try {
                    ModuleManager.handleModuleData(new JSONObject(str));
                } catch (Exception e) {
                    Logger.error("AlraNo", "Error in converting string to JSONObject");
                    if (ModuleManager.initListener != null) {
                        Listener listener = ModuleManager.initListener;
                    }
                    // malformed data is no success
                    return;
                }
            }
            Logger.info("AlraNo", "Successfully obtained Module data from server");
        } else {
            // A null list means the request produced no data.
            ModuleManager.handleFetchFailure();
            if (ModuleManager.initListener != null) {
                Listener listener = ModuleManager.initListener;
            }
        }
    }
}
