/*
 * Sets up and holds the app-wide objects: the projects database check, the loaded configuration,
 * the command, camera and file channel controllers, and the model. `setup` must run before any
 * getter or `isDeviceConnected` is used, because those fields stay null until then. At the end of
 * `setup`, default files are copied from assets into the work directory through the file
 * controller. A separate timer, started and stopped by callers, regularly asks the file controller
 * to commit files from the current device's work directory.
 */
package ru.syvenia.lismobile2;

import android.app.Application;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import ru.syvenia.lismobile2.Adapter.CameraChannelController;
import ru.syvenia.lismobile2.Adapter.CameraChannelDecoder;
import ru.syvenia.lismobile2.Adapter.CommandChannelController;
import ru.syvenia.lismobile2.Adapter.CommandChannelDecoder;
import ru.syvenia.lismobile2.Adapter.FileChannelController;
import ru.syvenia.lismobile2.Buses.ConfigBus;
import ru.syvenia.lismobile2.Data.DBProjectDataProvider;
import ru.syvenia.lismobile2.Logic.CommonFunctions;
import ru.syvenia.lismobile2.model.Model;
import ru.syvenia.lismobile2.model.ProjectRecord;

public class MainController
{
    /**
     * Set once by the constructor and passed to every helper's `setApplication`; also used for all
     * work-directory and external-files path lookups.
     */
    Application _application=null;
    CameraChannelController _cameraChannelController;
    CommandChannelController _commandChannelController;
    FileChannelController _fileChannelController;
    /**
     * Stays null until `setup`; the folder helpers return "" while it is null.
     */
    Model _model=null;

    /**
     * Replaced on each `startCheckFilesModifyTimer` call and cancelled in
     * `stopCheckFilesModifyTimer`.
     */
    private Timer _checkFilesModifyTimer;
    private CheckFilesModifyTimerTask _checkFilesModifyTimerTask;

    public MainController(Application app)
    {
        _application=app;
    }

    /**
     * Only valid after `setup`, since the command controller is created there.
     */
    public boolean isDeviceConnected()
    {
        return _commandChannelController.isConnected();
    }

    /**
     * `checkDefaultFiles` has to come last because it copies through `_fileChannelController`,
     * which only exists from this point on. The command controller and its decoder hold references
     * to each other; the camera decoder only receives the application.
     */
    public void setup()
    {
        checkAppDatabases();

        loadConfig();

        _commandChannelController=new CommandChannelController();
        CommandChannelDecoder commandDecoder=new CommandChannelDecoder();
        _commandChannelController.setDecoder(commandDecoder);
        commandDecoder.setController(_commandChannelController);
        _commandChannelController.setApplication(_application);
        commandDecoder.setApplication(_application);

        _cameraChannelController=new CameraChannelController();
        CameraChannelDecoder cameraDecoder=new CameraChannelDecoder();
        _cameraChannelController.setDecoder(cameraDecoder);
        cameraDecoder.setApplication(_application);

        _fileChannelController=new FileChannelController();
        _fileChannelController.setApplication(_application);

        _model=new Model();
        _model.setApplication(_application);

        checkDefaultFiles();
    }

    /**
     * The provider is a short-lived local object, used only to run `checkProjectsDB` against this
     * application.
     */
    private void checkAppDatabases()
    {
        DBProjectDataProvider projectDataProvider = new DBProjectDataProvider();
        projectDataProvider.setApplication(_application);
        projectDataProvider.checkProjectsDB();

    }

    /**
     * Matching is by substring. Any entry whose name contains "Materials", for example
     * "Materials_jis.db" alone, counts as present and stops all eight material databases from
     * being copied. `SkoRanges.txt` is checked and copied separately.
     */
    private void checkDefaultFiles()
    {

        String workDirPath= CommonFunctions.getWorkDirectory(_application);

        File f=new File(workDirPath);
        String[] files=f.list();

        boolean isMaterialsExist=false;
        boolean isSkoRangesExist=false;

        for(String file : files)
        {
            if(file.contains("Materials"))
            {
                isMaterialsExist=true;
            }

            if(file.contains("SkoRanges.txt"))
            {
                isSkoRangesExist=true;
            }
        }

        if(!isMaterialsExist) {

            _fileChannelController.copyFromAssets("Materials.db");
            _fileChannelController.copyFromAssets("Materials_aisi_astm.db");
            _fileChannelController.copyFromAssets("Materials_bs.db");
            _fileChannelController.copyFromAssets("Materials_din.db");
            _fileChannelController.copyFromAssets("Materials_en_iso.db");
            _fileChannelController.copyFromAssets("Materials_full.db");
            _fileChannelController.copyFromAssets("Materials_jis.db");
            _fileChannelController.copyFromAssets("Materials_uns.db");
        }

        if(!isSkoRangesExist)
        {
            _fileChannelController.copyFromAssets("SkoRanges.txt");
        }

        checkDefaultFilesDocs();

    }

    /**
     * `manualFileSize` stays 0 unless `Docs` exists, holds a `manual.pdf` entry, and that file's
     * length equals the asset's length. For example, a local length of 1000 against an asset
     * length of 1200 resets it to 0 and forces a fresh copy. If `lengthAsset` throws, the local
     * length already stored is kept, and no copy happens.
     */
    public void checkDefaultFilesDocs()
    {
        String workDirPath= CommonFunctions.getWorkDirectory(_application);
        String docsPathInWorkDir=workDirPath+"/Docs";

        File docsDirectory=new File(docsPathInWorkDir);
        long manualFileSize=0;
        long manualAssetFileSize=0;

        if(docsDirectory.exists())
        {
            String[] files=docsDirectory.list();

            for(String filePath : files)
            {
                if(filePath.contains("manual.pdf"))
                {
                    try{
                        manualFileSize= new File(workDirPath+"/Docs/manual.pdf").length();
                        manualAssetFileSize=_fileChannelController.lengthAsset("Docs/manual.pdf");

                        if(manualFileSize!=manualAssetFileSize)
                            manualFileSize=0;

                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }

        if(manualFileSize==0)
        {
            // Makes sure `Docs` exists before copying into it; if the directory is already there,
            // `mkdir` just returns false.
            docsDirectory.mkdir();
            _fileChannelController.copyFromAssets("Docs/manual.pdf");
        }

    }

    /**
     * Gives a per-project path under external files, `Reports/<id>`, creating it if needed. For
     * example, project id 7 gives `.../Reports/7`. It returns "" when there is no model, no
     * current project, or a negative id.
     */
    public String checkReportsFolder()
    {
        if(_model==null)
            return "";

        ProjectRecord pr=_model.getCurrentProject();
        if(pr==null)
            return "";

        long projectID= pr.getID();
        if(projectID<0) return "";

        String path=_application.getExternalFilesDir(null).getPath()+"/Reports/"+String.valueOf(projectID);
        File reportsFolder=new File(path);

        if(!reportsFolder.exists())
            reportsFolder.mkdirs();

        return path;
    }

    /**
     * Uses the same guards as `checkReportsFolder`, but the returned path is the shared
     * `Pictures/` folder with a trailing slash. The project id only decides whether a path is
     * returned at all.
     */
    public String checkMediaFolder()
    {
        if(_model==null)
            return "";

        ProjectRecord pr=_model.getCurrentProject();
        if(pr==null)
            return "";

        long projectID= pr.getID();
        if(projectID<0) return "";

        String path=_application.getExternalFilesDir(null).getPath()+"/Pictures/";

        File mediaFolder=new File(path);

        if(!mediaFolder.exists())
            mediaFolder.mkdirs();

        return path;
    }

    public void checkReportTemplates()
    {

    }

    /**
     * Loads `settingsMobile.txt` from the external files directory into the `ConfigBus` singleton;
     * nothing is loaded without an application.
     */
    private void loadConfig()
    {
        if(_application==null) return;

        String settingsFilePath=_application.getExternalFilesDir(null).getPath()+"/settingsMobile.txt";

        ConfigBus.getInstance().loadFromFile(settingsFilePath,true);
    }

    /**
     * Any running timer is cancelled first, so a restart never leaves two tasks committing files.
     * The modify table is refreshed before scheduling. The first commit runs after 10 s, then
     * every 5 s.
     */
    public void startCheckFilesModifyTimer()
    {
        if(_checkFilesModifyTimer!=null) {
            _checkFilesModifyTimer.cancel();
            _checkFilesModifyTimer = null;
        }

        _fileChannelController.updateFileModifyTable();

        _checkFilesModifyTimer = new Timer();
        _checkFilesModifyTimerTask = new CheckFilesModifyTimerTask();

        _checkFilesModifyTimer.schedule(_checkFilesModifyTimerTask, 10000, 5000);

    }
    /**
     * Can be called when no timer is running. Both fields are cleared, so the next start builds a
     * new `Timer`; a cancelled `Timer` cannot be scheduled again.
     */
    public void stopCheckFilesModifyTimer()
    {
        if(_checkFilesModifyTimer!=null) {
            _checkFilesModifyTimer.cancel();
        }
        _checkFilesModifyTimer = null;
        _checkFilesModifyTimerTask = null;
    }

    public CameraChannelController getCameraController()
    {
        return _cameraChannelController;
    }

    public CommandChannelController getCommandController()
    {
        return _commandChannelController;
    }

    public FileChannelController getFileController()
    {
        return _fileChannelController;
    }

    public Model getModel(){return _model;}


    /**
     * Runs on the `Timer`'s background thread. It reads the current device on every tick, so
     * switching devices changes the directory that gets committed.
     */
    class CheckFilesModifyTimerTask extends TimerTask
    {

        CheckFilesModifyTimerTask()
        {

        }

        @Override
        public void run()
        {
            String deviceWorkDirPath=_model.getCurrentDevice().getWorkDirPath();
            _fileChannelController.commitFiles(deviceWorkDirPath);
        }
    }


}
