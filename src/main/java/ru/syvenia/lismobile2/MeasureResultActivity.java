package ru.syvenia.lismobile2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import ru.syvenia.lismobile2.Adapter.CommandChannelDecoder;
import ru.syvenia.lismobile2.Data.ProjectDataProvider;
import ru.syvenia.lismobile2.Helpers.CommonHelper;
import ru.syvenia.lismobile2.Logic.CommonFunctions;
import ru.syvenia.lismobile2.Views.ElementTableView;
import ru.syvenia.lismobile2.databinding.ActivityMeasureResultBinding;
import ru.syvenia.lismobile2.model.LisDevice;
import ru.syvenia.lismobile2.model.MeasureErrorRecord;
import ru.syvenia.lismobile2.model.MeasureRecord;
import ru.syvenia.lismobile2.model.MediaRecord;
import ru.syvenia.lismobile2.model.Model;
import ru.syvenia.lismobile2.model.PartRecord;

/**
 * The live measuring screen: the device's last measure (elements, grade, errors), the serial
 * progress, the camera picture and the current part of the current project. It is often the root
 * of its task, so the main menu button leads to MainMenuActivity.
 */
public class MeasureResultActivity extends AppCompatActivity
{
    static final int REQUEST_IMAGE_CAPTURE_NEW_PART = 6;

    ActivityMeasureResultBinding _binding;
    ElementTableView _elementTableView;

    /**
     * The current project's parts, replaced on the UI thread by each reload. The index is -1
     * while the project has no parts.
     */
    List<PartRecord> _partRecords = new ArrayList<>();
    int _currentPartIndex = -1;
    long _projectID = -1L;

    String _currentPhotoPath;
    boolean _isCameraConnected = false;

    private BroadcastReceiver _broadcastReceiver = null;
    private Timer _updateCameraViewTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        _binding = ActivityMeasureResultBinding.inflate(getLayoutInflater());
        setContentView(_binding.getRoot());

        // The serial progress shows once the device reports a serial measure.
        _binding.rlProgressBarSet.setVisibility(View.GONE);

        _elementTableView = new ElementTableView();
        _elementTableView.activate(this, _binding.lytElements);

        Model model = getModel();
        if (model != null)
        {
            _elementTableView.setModel(model);

            if (model.getCurrentProject() != null)
                _projectID = model.getCurrentProject().getID();
        }
    }

    @Override
    protected void onResume()
    {
        // The model may have changed while another screen was shown.
        updateMeasure();
        new UpdatePartListTask().execute();

        if (_broadcastReceiver == null)
        {
            _broadcastReceiver = new BroadcastReceiver()
            {
                @Override
                public void onReceive(Context context, Intent intent)
                {
                    String action = intent.getAction();
                    if (action.equals(CommandChannelDecoder.COMMAND_CHANNEL_NEW_MEASURE_RECEIVED))
                    {
                        updateMeasure();
                    }
                    else if (action.equals(CommandChannelDecoder.COMMAND_CHANNEL_SERIAL_MEASURE_COUNTER))
                    {
                        int counter = intent.getIntExtra("counter_value", 0);
                        int maxCounter = intent.getIntExtra("max_counter_value", 0);
                        showSerialProgress(counter, maxCounter, String.format("%d/%d", counter, maxCounter));
                    }
                    else if (action.equals(CommandChannelDecoder.COMMAND_CHANNEL_SERIAL_MEASURE_TIMER_PROGRESS))
                    {
                        double progress = intent.getDoubleExtra("progress", 0);
                        showSerialProgress((int) progress, 100, String.format("%.0f%%", progress));
                    }
                    else if (action.equals(CommandChannelDecoder.COMMAND_CHANNEL_NEW_MEASURE_ADD_TO_PART))
                    {
                        // The decoder has already made the measure's part the model's current one.
                        new UpdatePartListTask().execute();
                    }
                    else if (action.equals(CommandChannelDecoder.COMMAND_START_CAMERA_PREVIEW))
                    {
                        onCommandStartCameraPreview();
                    }
                }
            };
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(CommandChannelDecoder.COMMAND_CHANNEL_NEW_MEASURE_RECEIVED);
        filter.addAction(CommandChannelDecoder.COMMAND_CHANNEL_SERIAL_MEASURE_COUNTER);
        filter.addAction(CommandChannelDecoder.COMMAND_CHANNEL_SERIAL_MEASURE_TIMER_PROGRESS);
        filter.addAction(CommandChannelDecoder.COMMAND_CHANNEL_NEW_MEASURE_ADD_TO_PART);
        filter.addAction(CommandChannelDecoder.COMMAND_START_CAMERA_PREVIEW);
        ContextCompat.registerReceiver(this, _broadcastReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

        // The camera channel raises a flag in the model for each picture; it is polled here.
        _updateCameraViewTimer = new Timer();
        _updateCameraViewTimer.schedule(new UpdateCameraViewTimerTask(), 0, 100);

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

        if (_updateCameraViewTimer != null)
        {
            _updateCameraViewTimer.cancel();
            _updateCameraViewTimer = null;
        }

        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData)
    {
        super.onActivityResult(requestCode, resultCode, resultData);

        if (requestCode == REQUEST_IMAGE_CAPTURE_NEW_PART && resultCode == RESULT_OK)
        {
            new AddPhotoToPartTask().execute(resultData.getStringExtra("part_label"));
        }
    }

    private MainController getController()
    {
        LisM app = (LisM) getApplication();
        if (app == null)
            return null;

        return app.getController();
    }

    private Model getModel()
    {
        MainController mainController = getController();
        if (mainController == null)
            return null;

        return mainController.getModel();
    }

    /**
     * Shows the model's last measure with its grade, and its errors below it. A single measure
     * hides the serial progress.
     */
    private void updateMeasure()
    {
        _elementTableView.update();

        Model model = getModel();
        MeasureRecord measureRecord = (model == null) ? null : model.getLastMeasure();

        List<String> errors = new ArrayList<>();
        if (measureRecord != null && measureRecord.getErrors() != null)
        {
            for (MeasureErrorRecord error : measureRecord.getErrors())
                errors.add(error.getMessage());
        }
        _binding.txtErrors.setText(TextUtils.join("\n", errors));
        _binding.txtErrors.setVisibility(errors.isEmpty() ? View.GONE : View.VISIBLE);

        if (measureRecord != null && !measureRecord.getIsSerial())
            _binding.rlProgressBarSet.setVisibility(View.GONE);
    }

    private void showSerialProgress(int progress, int max, String text)
    {
        _binding.rlProgressBarSet.setVisibility(View.VISIBLE);
        _binding.pbHorizontal.setMax(max);
        _binding.pbHorizontal.setProgress(progress);
        _binding.txtProgressHorizontal.setText(text);
    }

    /**
     * Makes the part at index current, wrapping around at both ends as the parts screen does.
     */
    private void selectPart(int index)
    {
        Model model = getModel();
        if (model == null)
            return;

        if (_partRecords.isEmpty())
        {
            _currentPartIndex = -1;
            model.setCurrentPart(null);
        }
        else
        {
            _currentPartIndex = (index + _partRecords.size()) % _partRecords.size();
            model.setCurrentPart(_partRecords.get(_currentPartIndex));
        }

        PartRecord part = model.getCurrentPart();
        _binding.txtPartName.setText(part == null ? "" : part.getPartName());
        _binding.txtPartLabel.setText(part == null ? "" : part.getPartLabel());
    }

    /**
     * Reloads the project's parts off the UI thread and shows the model's current part, or the
     * last part when the model's is not among them.
     */
    private void loadParts()
    {
        Model model = getModel();
        if (model == null)
            return;

        List<PartRecord> parts = CommonHelper.GetPartsRecords(_projectID);
        int index = parts.size() - 1;
        for (int i = 0; i < parts.size(); i++)
        {
            if (parts.get(i).getID() == model.getCurrentPartID())
                index = i;
        }

        final int partIndex = index;
        runOnUiThread(new Runnable()
        {
            public void run()
            {
                _partRecords = parts;
                selectPart(partIndex);
            }
        });
    }

    /**
     * A new part of the current project with a generated name, as the parts screen names them.
     * Its ID is -1 when the insert failed.
     */
    private PartRecord addNewPart(String partLabel)
    {
        PartRecord partRecord = new PartRecord();
        partRecord.setPartName(CommonFunctions.getUniqName(getString(R.string.part)));
        partRecord.setPartLabel(partLabel);
        partRecord.setProjectID(_projectID);
        CommonHelper.AddPart(partRecord);

        return partRecord;
    }

    /**
     * The device asks for a part photo: the camera screen takes it when the device's photo
     * command comes, and returns the part label.
     */
    private void onCommandStartCameraPreview()
    {
        MainController mainController = getController();
        if (mainController != null)
            mainController.checkMediaFolder();

        _currentPhotoPath = ProjectDataProvider.getImageFileName(getApplication());

        Intent cameraIntent = new Intent(MeasureResultActivity.this, MeasureObjectPhotoActivity.class);
        cameraIntent.putExtra("file_path", _currentPhotoPath);
        startActivityForResult(cameraIntent, REQUEST_IMAGE_CAPTURE_NEW_PART);
    }

    ////
    /// Buttons handlers

    public void onBtnMainMenuClick(View view)
    {
        Intent intent = new Intent(MeasureResultActivity.this, MainMenuActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    public void onBtnNewPartClick(View view)
    {
        new AddPartTask().execute();
    }

    public void onBtnPrevPartClick(View view)
    {
        selectPart(_currentPartIndex - 1);
    }

    public void onBtnNextPartClick(View view)
    {
        selectPart(_currentPartIndex + 1);
    }

    /**
     * Connects the camera channel to the current device, or disconnects it. It is disconnected
     * first either way, so a channel that another screen opened does not hold the port.
     */
    public void onBtnSwitchCameraClick(View view)
    {
        MainController mainController = getController();
        if (mainController == null)
            return;

        mainController.getCameraController().disconnectFromHost();
        _isCameraConnected = !_isCameraConnected;

        if (_isCameraConnected)
        {
            LisDevice device = mainController.getModel().getCurrentDevice();
            mainController.getCameraController().connectToHost(device.getDeviceIP(), device.getCameraChannelPort());
        }
        else
        {
            _binding.cameraView.setImageDrawable(null);
        }
    }

    ////
    /// SUB CLASSES

    class UpdateCameraViewTimerTask extends TimerTask
    {
        public void run()
        {
            Model model = getModel();
            if (model == null || !model.isImageUpdated())
                return;

            model.setIsImageUpdated(false);
            byte[] image = model.getLastImage();
            if (image == null)
                return;

            Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
            runOnUiThread(new Runnable()
            {
                public void run()
                {
                    _binding.cameraView.setImageBitmap(bitmap);
                }
            });
        }
    }

    class UpdatePartListTask extends AsyncTask<Void, Void, Void>
    {
        @Override
        protected Void doInBackground(Void... voids)
        {
            loadParts();
            return null;
        }
    }

    class AddPartTask extends AsyncTask<Void, Void, Void>
    {
        @Override
        protected Void doInBackground(Void... voids)
        {
            PartRecord partRecord = addNewPart("");
            if (partRecord.getID() < 0)
                return null;

            getModel().setCurrentPart(partRecord);
            loadParts();
            return null;
        }
    }

    /**
     * The photo goes to the project's part with the returned label, or to a new part with that
     * label (always a new one when the label is empty), as on the parts screen. That part becomes
     * the current one.
     */
    class AddPhotoToPartTask extends AsyncTask<String, Void, Void>
    {
        @Override
        protected Void doInBackground(String... partLabels)
        {
            String partLabel = (partLabels[0] == null) ? "" : partLabels[0];

            PartRecord partRecord = null;
            if (!TextUtils.isEmpty(partLabel))
            {
                List<PartRecord> parts = CommonHelper.GetPartsRecordsByLabel(_projectID, partLabel);
                if (parts != null && !parts.isEmpty())
                    partRecord = parts.get(0);
            }

            if (partRecord == null)
                partRecord = addNewPart(partLabel);

            if (partRecord.getID() < 0)
                return null;

            MediaRecord mediaRecord = new MediaRecord();
            mediaRecord.setPath(_currentPhotoPath);
            mediaRecord.setParentID(partRecord.getID());
            CommonHelper.MakeDBProjectDataProvider().addMedia(mediaRecord);

            getModel().setCurrentPart(partRecord);
            loadParts();
            return null;
        }
    }
}
