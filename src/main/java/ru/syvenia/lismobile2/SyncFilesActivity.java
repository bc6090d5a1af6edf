package ru.syvenia.lismobile2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import ru.syvenia.lismobile2.Adapter.CommandChannelController;
import ru.syvenia.lismobile2.Adapter.CommandChannelDecoder;
import ru.syvenia.lismobile2.Adapter.FileChannelController;
import ru.syvenia.lismobile2.Buses.ConfigBus;
import ru.syvenia.lismobile2.Helpers.CommonHelper;
import ru.syvenia.lismobile2.Logic.CommonFunctions;
import ru.syvenia.lismobile2.databinding.ActivitySyncFilesBinding;
import ru.syvenia.lismobile2.model.LisDevice;

/**
 * Connects the command channel to the current device, gathers the device's file list, downloads
 * the changed files over SFTP into the work directory and starts the timer that sends changed
 * files back. It finishes with RESULT_OK and the "is_device_changed" extra, or RESULT_CANCELED when
 * the connection or the download fails. Started plainly, not for a result, it goes on to
 * MeasureResultActivity.
 */
public class SyncFilesActivity extends AppCompatActivity implements FileChannelController.FileChannelListener
{
    /**
     * A refused connection is reported by no broadcast, so the screen gives up when the file list
     * has not ended within this time.
     */
    private static final long FILE_LIST_TIMEOUT = 10000;

    ActivitySyncFilesBinding _binding;

    /**
     * File name to hash, as the device lists them.
     */
    Map<String, String> _deviceFileHashTable = new HashMap<>();
    String _oldDeviceSerialNumber;
    boolean _isSyncStarted = false;
    boolean _isFinished = false;

    private BroadcastReceiver _broadcastReceiver = null;
    private Timer _fileListTimeoutTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        _binding = ActivitySyncFilesBinding.inflate(getLayoutInflater());
        setContentView(_binding.getRoot());

        _oldDeviceSerialNumber = ConfigBus.getInstance().getStringValue("DeviceSerialNumber", "");
    }

    @Override
    protected void onResume()
    {
        if (_broadcastReceiver == null)
        {
            _broadcastReceiver = new BroadcastReceiver()
            {
                @Override
                public void onReceive(Context context, Intent intent)
                {
                    String action = intent.getAction();
                    if (action.equals(CommandChannelController.COMMAND_CHANNEL_CONNECTION_SUCCESS))
                    {
                        onConnectedToDevice();
                    }
                    else if (action.equals(CommandChannelDecoder.COMMAND_CHANNEL_FILE_INFO))
                    {
                        onFileInfo(intent.getStringExtra("file_name"), intent.getStringExtra("hash"));
                    }
                    else if (_fileListTimeoutTimer != null)
                    {
                        // A lost connection counts only until the file list has ended.
                        finishSync(false);
                    }
                }
            };
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(CommandChannelController.COMMAND_CHANNEL_CONNECTION_SUCCESS);
        filter.addAction(CommandChannelController.COMMAND_CHANNEL_CONNECTION_ERROR);
        filter.addAction(CommandChannelController.COMMAND_CHANNEL_CONNECTION_TIMEOUT);
        filter.addAction(CommandChannelDecoder.COMMAND_CHANNEL_FILE_INFO);
        ContextCompat.registerReceiver(this, _broadcastReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

        // Connecting only after the receiver is registered, so no broadcast is missed.
        if (!_isSyncStarted)
        {
            _isSyncStarted = true;
            startSync();
        }

        super.onResume();
    }

    @Override
    protected void onPause()
    {
        if (_broadcastReceiver != null)
        {
            unregisterReceiver(_broadcastReceiver);
            _broadcastReceiver = null;
        }

        super.onPause();
    }

    private MainController getController()
    {
        LisM app = (LisM) getApplication();
        if (app == null)
            return null;

        return app.getController();
    }

    /**
     * Local mode has nothing to sync. Otherwise both channels are dropped and the command channel
     * is connected again, as the menus' connectToDevice do.
     */
    private void startSync()
    {
        MainController mainController = getController();
        if (mainController == null)
        {
            finishSync(false);
            return;
        }

        LisDevice device = mainController.getModel().getCurrentDevice();
        if (device.isLocalMode())
        {
            finishSync(true);
            return;
        }

        _binding.txtSyncFilesProcess.setText(device.getDeviceIP());

        _fileListTimeoutTimer = new Timer();
        _fileListTimeoutTimer.schedule(new FileListTimeoutTimerTask(), FILE_LIST_TIMEOUT);

        mainController.getCommandController().disconnectFromHost();
        mainController.getCameraController().disconnectFromHost();

        mainController.getCommandController().resetReconnectAttemptCounter();
        mainController.getCommandController().connectToHost(device.getDeviceIP(), device.getCommandChannelPort());
    }

    private void onConnectedToDevice()
    {
        MainController mainController = getController();
        if (mainController == null)
            return;

        CommandChannelDecoder decoder = (CommandChannelDecoder) mainController.getCommandController().getDecoder();
        decoder.sendGetFileListCommand();
    }

    /**
     * Gathers the names and hashes until "LIST_END", then downloads the files.
     */
    private void onFileInfo(String fileName, String hash)
    {
        // The list has already ended, or the screen has given up.
        if (_fileListTimeoutTimer == null)
            return;

        if (!"LIST_END".equals(fileName))
        {
            _deviceFileHashTable.put(fileName, hash);
            return;
        }

        _fileListTimeoutTimer.cancel();
        _fileListTimeoutTimer = null;

        MainController mainController = getController();
        LisDevice device = mainController.getModel().getCurrentDevice();
        FileChannelController fileController = mainController.getFileController();

        fileController.setConnectionParameters(device.getDeviceIP(), device.getSFTPPort(), device.getSFTPUser(), device.getSFTPPass(), device.getInterfaceAddress());
        fileController.addListener(this);
        fileController.updateFiles(device.getWorkDirPath(), _deviceFileHashTable);
    }

    /**
     * Runs off the UI thread once the download has finished. The files that compareFolders finds
     * new or changed in <ext>/Downloads are copied into the work directory, whose hashes are then
     * stored; the settings are read again and the timer that sends changed files back starts.
     */
    private void applyDownloadedFiles()
    {
        MainController mainController = getController();
        FileChannelController fileController = mainController.getFileController();

        String workDirPath = CommonFunctions.getWorkDirectory(getApplication());
        String downloadDirPath = workDirPath + "/Downloads";

        List<String> newFiles = new ArrayList<>();
        List<String> movedFiles = new ArrayList<>();
        List<String> changedFiles = new ArrayList<>();
        fileController.compareFolders(downloadDirPath, newFiles, movedFiles, changedFiles);

        newFiles.addAll(movedFiles);
        newFiles.addAll(changedFiles);
        for (String file : newFiles)
        {
            // movedFiles holds work directory paths, the other lists bare names.
            String fileName = new File(file).getName();
            try
            {
                FileChannelController.copyFile(new File(downloadDirPath, fileName), new File(workDirPath, fileName));
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        fileController.updateFileHashTableProc();

        // Merged, so a setting made while the app runs (such as EmulatorIP) stays.
        ConfigBus.getInstance().loadFromFile(workDirPath + "/settingsMobile.txt", false);

        mainController.startCheckFilesModifyTimer();
    }

    /**
     * Runs on the UI thread, once.
     */
    private void finishSync(boolean isSuccess)
    {
        if (_isFinished)
            return;
        _isFinished = true;

        if (_fileListTimeoutTimer != null)
        {
            _fileListTimeoutTimer.cancel();
            _fileListTimeoutTimer = null;
        }

        MainController mainController = getController();
        if (mainController != null)
            mainController.getFileController().removeListener(this);

        String deviceSerialNumber = ConfigBus.getInstance().getStringValue("DeviceSerialNumber", "");

        Intent intent = new Intent();
        intent.putExtra("is_device_changed", !deviceSerialNumber.equals(_oldDeviceSerialNumber));
        setResult(isSuccess ? RESULT_OK : RESULT_CANCELED, intent);

        if (!isSuccess)
        {
            CommonHelper.Toast(getString(R.string.device_disconnected));
        }
        else if (getCallingActivity() == null)
        {
            Intent measureResultIntent = new Intent(this, MeasureResultActivity.class);
            measureResultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(measureResultIntent);
        }

        finish();
    }

    ////
    /// FileChannelListener: called off the UI thread

    @Override
    public void onChannelConnected()
    {
    }

    @Override
    public void onFileListDownloaded(int count)
    {
        runOnUiThread(new Runnable()
        {
            public void run()
            {
                _binding.pbProgress.setMax(count);
            }
        });
    }

    @Override
    public void onFileUpdated(int index, int count, String fileName)
    {
        runOnUiThread(new Runnable()
        {
            public void run()
            {
                _binding.txtSyncFilesProcess.setText(fileName);
                _binding.pbProgress.setProgress(index + 1);
            }
        });
    }

    @Override
    public void onFileUpdateFinished()
    {
        applyDownloadedFiles();

        runOnUiThread(new Runnable()
        {
            public void run()
            {
                finishSync(true);
            }
        });
    }

    @Override
    public void onFileUpdateError()
    {
        runOnUiThread(new Runnable()
        {
            public void run()
            {
                finishSync(false);
            }
        });
    }

    class FileListTimeoutTimerTask extends TimerTask
    {
        public void run()
        {
            runOnUiThread(new Runnable()
            {
                public void run()
                {
                    // The list may have ended while this was waiting for the UI thread.
                    if (_fileListTimeoutTimer != null)
                        finishSync(false);
                }
            });
        }
    }
}
