/*
 * Abstract data source built on RDSDataManager that an activity drives: start() on each start,
 * resume() on each resume, with getSectionName() naming its section.
 */
package lib.media.radio.core.app.data;

import android.content.Context;

import app.rds.manager.RDSDataManager;

/**
 * What an activity drives: start on every start, resume on every resume.
 */
public abstract class DataProvider extends RDSDataManager {

    public DataProvider(Context context) {
        super(context);
    }

    public abstract void start();

    public abstract void resume();

    public abstract String getSectionName();
}
