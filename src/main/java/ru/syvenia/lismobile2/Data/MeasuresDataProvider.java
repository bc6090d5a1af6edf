/*
 * Base class holding the Application that subclasses use to locate their files.
 */
package ru.syvenia.lismobile2.Data;

import android.app.Application;

public class MeasuresDataProvider {
    protected Application _application = null;
    public void setApplication(Application application){_application = application;};
}
