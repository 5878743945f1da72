/*
 * An Rx Func1 that takes the emitted Config, writes the captured config into the database, and
 * passes the emitted value on.
 */
package app.data.loader;

import android.app.Application;

import cat.bcn.bcnsostenible.connection.containers.Config;

import rx.functions.Func1;

public final class SaveConfigAction implements Func1 {

    public final Application app;
    public final Config config;
  
    public SaveConfigAction(Application app, Config config) {
        this.app = app;
        this.config = config;
    }

    @Override
    public final Object call(Object result) {
        
        // The cast fails if the upstream value is not a Config.
        return ConfigLoader.storeConfig(app, config, (Config) result);
    }
}
