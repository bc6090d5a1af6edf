/*
 * Shows the current project's parts one at a time, each with its photos and measures, and lets the
 * user browse, add, edit and remove them, attach materials, open reports and export all parts to
 * CSV. Buttons, swipes and activity results change _partRecords, _mediaRecords, _measureRecords or
 * their current indices, and so do two broadcast actions while a device is connected. Each of
 * these then calls openPart, openMedia or openMeasure. Those start display tasks that read the
 * database on a background thread and redraw through runOnUiThread. Edits run in AsyncTask
 * subclasses that write through DBProjectDataProvider and update the same shared lists.
 */
package ru.syvenia.lismobile2;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import ru.syvenia.lismobile2.Data.DBMaterialDataProvider;
import ru.syvenia.lismobile2.Data.DBMeasuresDataProvider;
import ru.syvenia.lismobile2.Data.DBProjectDataProvider;
import ru.syvenia.lismobile2.Data.ProjectDataProvider;
import ru.syvenia.lismobile2.Helpers.CommonHelper;
import ru.syvenia.lismobile2.Helpers.OnSwipeTouchListener;
import ru.syvenia.lismobile2.Logic.CommonFunctions;
import ru.syvenia.lismobile2.Logic.MaterialFunctions;
import ru.syvenia.lismobile2.Views.ArchiveElementTableView;
import ru.syvenia.lismobile2.Views.ElementTableView;
import ru.syvenia.lismobile2.Views.SelectItemPopupMenuDialog;
import ru.syvenia.lismobile2.model.ElementRecord;
import ru.syvenia.lismobile2.model.MaterialRecord;
import ru.syvenia.lismobile2.model.MeasureRecord;
import ru.syvenia.lismobile2.model.MediaRecord;
import ru.syvenia.lismobile2.model.Model;
import ru.syvenia.lismobile2.model.PartMeasureRecord;
import ru.syvenia.lismobile2.model.PartRecord;
import ru.syvenia.lismobile2.model.ProjectRecord;

/**
 * Activity behind the part list screen; onCreate also hands it to the element table as that
 * table's click listener.
 */
public class PartListActivity extends AppCompatActivity implements ElementTableView.ControlClickListener
{
    /**
     * Bundle keys for the state that onSaveInstanceState stores and onCreate reads back.
     */
    private static final String KEY_PartIndex = "PartListActivity._currentPartIndex";
    private static final String KEY_MediaIndex = "PartListActivity._currentMediaIndex";
    private static final String KEY_MeasureIndex = "PartListActivity._currentMeasureIndex";
    private static final String KEY_PhotoPath = "PartListActivity._currentPhotoPath";

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult;
     * REQUEST_SHOW_REPORT has no branch there, so a report screen's result only triggers the
     * orientation reset done for every result.
     */
    static final int REQUEST_IMAGE_CAPTURE = 1;
    static final int REQUEST_MEASURE_CAPTURE = 3;
    static final int REQUEST_SELECT_MATERIAL = 4;
    static final int REQUEST_SHOW_REPORT = 5;
    static final int REQUEST_IMAGE_CAPTURE_NEW_PART = 6;
    /**
     * Same value as PERMISSION_REQUEST_SELECT_IMAGE; the two do not clash because one comes back
     * through onActivityResult and the other through onRequestPermissionsResult.
     */
    private static final int EXPORT_TO_CSV_REQUEST = 7;

    /**
     * Set at the end of onCreate; the report and CSV code uses it to build intents and to read
     * format strings from resources.
     */
    PartListActivity _context;
    /**
     * Path of the photo file being produced, set by createImageFile or onCommandStartCameraPreview
     * before the camera or copy starts, and read when the result arrives to build the MediaRecord.
     */
    String _currentPhotoPath;

    /**
     * All parts of _projectID in the order the provider returns them, loaded by UpdatePartListTask
     * or UpdatePartListCreateDefaultsTask; _currentPartIndex points into it.
     */
    List<PartRecord> _partRecords;
    /**
     * Photo and measure lists of the part shown last; ShowPartTask replaces them with that part's
     * lists, so both are null until a part has been shown.
     */
    List<MediaRecord> _mediaRecords;
    List<MeasureRecord> _measureRecords;
    
    /**
     * Positions in _partRecords, _mediaRecords and _measureRecords; -1 in the photo or measure
     * index asks ShowPartTask to pick the last entry.
     */
    int _currentPartIndex = 0;
    int _currentMediaIndex = 0;
    int _currentMeasureIndex = 0;
    /**
     * ID of the model's current project at onCreate, or -1 when there is none; new parts are
     * created under it and getPartList loads by it.
     */
    long _projectID = -1L;

    /**
     * Renders the elements of the current measure; ShowMeasureTask hands it the record, or clears
     * it when the project has no parts.
     */
    ArchiveElementTableView _elementTableView;
    /**
     * Built in onResume only while a device is connected, and unregistered and dropped in onPause,
     * so it exists only between those two calls.
     */
    private BroadcastReceiver _broadcastReceiver = null;

    /**
     * Part record last resolved by ShowPartTask, or null if its ID matched nothing; the UI half of
     * that task fills the name, description and label fields from it.
     */
    PartRecord _shownPart = null;

    /**
     * Permission request codes, matched in onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST_CAMERA = 0;
    private static final int PERMISSION_REQUEST_SELECT_IMAGE = 7;
    /**
     * Request code for the gallery picker started by startGallery.
     */
    static final int REQUEST_SELECT_IMAGE = 2;


    /**
     * Builds the screen, reads the connection state and current project from the application's
     * controller, restores saved indices, starts loading the part list and wires the swipe
     * gestures. Saved indices are restored before either list task is started.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_part_list);

        // Hidden until ShowMeasureTask finds a measure to show for the current part.
        ImageButton removeMeasureButton = findViewById(R.id.btnRemoveMeasure);
        removeMeasureButton.setVisibility(View.GONE);



        // The table view is bound to the lytElements layout and reports clicks back to this
        // activity.
        _elementTableView = new ArchiveElementTableView();
        _elementTableView.activate(this, findViewById(R.id.lytElements));
        _elementTableView.setClickListener(this);



        boolean deviceConnected = false;

        // deviceConnected stays false if the application object is missing; the model is handed to
        // the table view before any measure is shown.
        LisM app = (LisM) getApplication();
        if (null != app) {
            MainController mainController = app.getController();

            deviceConnected = mainController.isDeviceConnected();

            Model model = mainController.getModel();
            _elementTableView.setModel(model);


            // Without a current project _projectID stays -1 and the part list is loaded for that
            // ID.
            ProjectRecord project = model.getCurrentProject();
            if (null != project)
                _projectID = project.getID();
        }



        Intent intent = getIntent();

        ImageButton btnRevert = findViewById(R.id.btnRevert);

        // Present only when the activity is being recreated; the saved values replace the field
        // defaults.
        if (null != savedInstanceState) {

            if (savedInstanceState.containsKey(KEY_PartIndex)) {
                _currentPartIndex = savedInstanceState.getInt(KEY_PartIndex);
            }
            if (savedInstanceState.containsKey(KEY_PartIndex)) {
                _currentMediaIndex = savedInstanceState.getInt(KEY_MediaIndex);
            }
            if (savedInstanceState.containsKey(KEY_PartIndex)) {
                _currentMeasureIndex = savedInstanceState.getInt(KEY_MeasureIndex);
            }
            // The camera may still be writing to this file when the screen is recreated.
            _currentPhotoPath = savedInstanceState.getString(KEY_PhotoPath);
        }

        Space spcRevert = findViewById(R.id.spcRevert);
        // With a device connected the revert button is shown, the screen is kept on and a first
        // part is created if the project has none; otherwise the list is only loaded.
        if (deviceConnected == true) {

            btnRevert.setVisibility(View.VISIBLE);

            // Runs on a background thread; it may add a default part and then opens the part to
            // show.
            new UpdatePartListCreateDefaultsTask().execute("");

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            spcRevert.setVisibility(View.VISIBLE);
        }
        else {



            btnRevert.setVisibility(View.GONE);


            spcRevert.setVisibility(View.GONE);

            // Loads the parts and opens the one at _currentPartIndex without creating a default
            // part.
            updatePartList();
        }



        // Получаем доступ к Activity, где расположен компонент ImageView
        ImageView imgPartPhoto = (ImageView)findViewById(R.id.imgPartPhoto);

        // Создаём анонимный класс, в который «прячем» метод обнаружения свайпов
        imgPartPhoto.setOnTouchListener(new OnSwipeTouchListener(PartListActivity.this) {
            // Реализуем методы для обработки различных действий

            public void onSwipeRight() {
                // Swiping right over the photo steps back one photo and swiping left steps
                // forward, both wrapping around the current part's photos; vertical swipes do
                // nothing.
                onBtnPrevImageClick(imgPartPhoto);
            }

            public void onSwipeLeft() {
                onBtnNextImageClick(imgPartPhoto);
            }

            public void onSwipeBottom() {
            }

            public void onSwipeTop() {
            }

        });


        // Swipes over the element table's scroll area and over the measure counter step through
        // the current part's measures, right for previous and left for next.
        TableLayout elementTableView = (TableLayout)findViewById(R.id.lytElements);

        // Создаём анонимный класс, в который «прячем» метод обнаружения свайпов
        OnSwipeTouchListener tableSwipeTouchListener = new OnSwipeTouchListener(PartListActivity.this) {
            // Реализуем методы для обработки различных действий
            public void onSwipeRight() {
                onBtnPrevMeasureClick(elementTableView);
            }

            public void onSwipeLeft() {
                onBtnNextMeasureClick(elementTableView);
            }

            public void onSwipeBottom() {
            }

            public void onSwipeTop() {
            }

        };


        // The listener goes on the scroll container that wraps the table.
        View scroll_lytElements = findViewById(R.id.scroll_lytElements);
        scroll_lytElements.setOnTouchListener(tableSwipeTouchListener);

        View lblMeasureIndex = findViewById(R.id.txtMeasureIndex);
        lblMeasureIndex.setOnTouchListener(tableSwipeTouchListener);




        // Swipes over the part's index, name, description and label step through the parts, right
        // for previous and left for next.
        TextView txtPartIndex = (TextView) findViewById(R.id.txtPartIndex);
        TextView txtPartName = (TextView)findViewById(R.id.txtPartName);
        TextView txtPartDescription = (TextView)findViewById(R.id.txtPartDescription);
        TextView txtPartLabel = (TextView)findViewById(R.id.txtPartLabel);

        // Создаём анонимный класс, в который «прячем» метод обнаружения свайпов
        OnSwipeTouchListener partSwipeTouchListener = new OnSwipeTouchListener(PartListActivity.this) {
            // Реализуем методы для обработки различных действий
            public void onSwipeRight() {
                onBtnPrevPartClick(imgPartPhoto);
            }

            public void onSwipeLeft() {
                onBtnNextPartClick(imgPartPhoto);
            }

            public void onSwipeBottom() {
            }

            public void onSwipeTop() {
            }

        };

        txtPartIndex.setOnTouchListener(partSwipeTouchListener);
        txtPartName.setOnTouchListener(partSwipeTouchListener);
        txtPartDescription.setOnTouchListener(partSwipeTouchListener);
        txtPartLabel.setOnTouchListener(partSwipeTouchListener);

        // Read by the report and CSV code, which starts from user actions after onCreate has
        // returned.
        _context = PartListActivity.this;
    }

    /**
     * Registers a receiver for the two command actions while a device is connected; it is
     * registered as not exported, so other apps cannot deliver to it.
     */
    @Override
    protected void onResume() {

        LisM app = (LisM) getApplication();
        boolean deviceConnected = false;
        if (app != null) {
            deviceConnected = app
                    .getController()
                    .isDeviceConnected();
        }

        // Built again on each resume because onPause drops it; without a connected device none is
        // built and nothing is registered.
        if (_broadcastReceiver == null && deviceConnected == true)
        {
            _broadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    // A new measure on the channel is attached to a part; the camera action opens
                    // the photo screen, which can lead to a new part.
                    if(action.equals("COMMAND_CHANNEL_NEW_MEASURE_ADD_TO_PART"))
                    {
                        onCommandChannelAddToPart(intent);
                    }
                    else if (action.equals("COMMAND_START_CAMERA_PREVIEW")) {
                        onCommandStartCameraPreview(intent);
                    }
                }
            };
        }


        if (_broadcastReceiver != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("COMMAND_CHANNEL_NEW_MEASURE_ADD_TO_PART");
            filter.addAction("COMMAND_START_CAMERA_PREVIEW");
            // Paired with the unregister in onPause.
            ContextCompat.registerReceiver(this, _broadcastReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

        }

        super.onResume();
    }

    @Override
    protected void onPause() {

        // Unregisters and nulls the receiver so the next onResume builds and registers a new one.
        if (_broadcastReceiver != null)
        {
            /* unregister broadcast */
            unregisterReceiver(_broadcastReceiver);
            _broadcastReceiver = null;
        }

        super.onPause();
    }


    /**
     * Linear search of _partRecords by part ID; returns the position of the first match or -1.
     */
    int GetPartIndexByID(long partID) {

        for (int i = 0; i < _partRecords.size(); ++i) {
            PartRecord p = _partRecords.get(i);
            if (p.getID() == partID)
                return i;
        }
        return -1;
    }


    /**
     * Handles a new measure reported through the broadcast. It switches to the part named by
     * part_id, loading that part from the database if it is not in the list yet, then attaches the
     * measure in memory and shows it. No database write happens here.
     */
    private void onCommandChannelAddToPart(Intent intent) {

        if (null == intent)
            return;

        // Missing extras give -1.
        long measureID = intent.getLongExtra("measure_id", -1L);
        long partID = intent.getLongExtra("part_id", -1L);

        MeasureRecord measureRecord = new MeasureRecord();
        measureRecord.setMeasureID(measureID);

        // A part that is not in the loaded list is fetched and appended at the end, e.g. with 4
        // parts loaded it becomes index 4.
        int partIndex = GetPartIndexByID(partID);
        if (partIndex == -1) {
            DBProjectDataProvider provider = new DBProjectDataProvider();
            provider.setApplication(getApplication());
            PartRecord part = provider.getPart(partID);
            if (part != null) {
                _partRecords.add(part);
                partIndex = _partRecords.size() - 1;
            }
        }

        // Switching parts calls openPart, whose ShowPartTask runs later and reloads the photo and
        // measure lists from the part record.
        if (partIndex != _currentPartIndex) {
            _currentPartIndex = partIndex;
            openPart(partID);
        }

        // Reached with -1 when the part could be neither found nor loaded; nothing is attached
        // then.
        if ( (_currentPartIndex < 0) || (_currentPartIndex >= _partRecords.size()) )
            return;


        PartRecord currPart = _partRecords.get(_currentPartIndex);

        currPart.addMeasureRecord(measureRecord);

        long parentID = currPart.getID();

        // The new measure becomes the last and current entry, e.g. with 2 measures shown it lands
        // at index 2 and the counter reads 3/3.
        _measureRecords.add(measureRecord);
        _currentMeasureIndex = _measureRecords.size() - 1;

        measureRecord.setPartID(parentID);

        // ShowMeasureTask loads the full record for the current part and this measure ID and
        // redraws the table.
        new ShowMeasureTask().execute(measureID);

    }


    /**
     * Opens the photo screen with a fresh file path. Its result carries part_label and comes back
     * as REQUEST_IMAGE_CAPTURE_NEW_PART. The label decides whether the photo joins an existing
     * part or starts a new one.
     */
    private void onCommandStartCameraPreview(Intent intent) {

        _currentPhotoPath = ProjectDataProvider.getImageFileName(getApplication());

        Intent cameraIntent = new Intent(PartListActivity.this, MeasureObjectPhotoActivity.class);
        cameraIntent.putExtra("file_path", _currentPhotoPath);
        startActivityForResult(cameraIntent, REQUEST_IMAGE_CAPTURE_NEW_PART);
    }


    /**
     * Dispatches each returned request by code. The photo, measure and material branches build
     * records for the part at _currentPartIndex as it is when the result arrives, with -1 as
     * parent ID when no part is selected.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {

        super.onActivityResult(requestCode, resultCode, resultData);

        // Releases the orientation lock set in dispatchTakePictureIntent; this runs for every
        // returned request, whatever its code.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        // The camera has written straight into _currentPhotoPath, so only the record is built
        // here; AddMediaTask stores it and selects it.
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK) {
            long parentID = -1;
            MediaRecord mediaRecord = new MediaRecord();
            mediaRecord.setPath(_currentPhotoPath);


            // The photo is added to the part record now and its index set to the new last photo,
            // e.g. a part with 2 photos gets index 2.
            if (_currentPartIndex >= 0 && (_currentPartIndex < _partRecords.size()) ) {
                PartRecord currPart = _partRecords.get(_currentPartIndex);
                parentID = currPart.getID();
                currPart.addMediaRecord(mediaRecord);
                _currentMediaIndex = currPart.getMediaRecords().size() - 1;
            }

            // запишем сразу
            mediaRecord.setParentID(parentID);

            new AddMediaTask().execute(mediaRecord);
        }
        else if (requestCode == REQUEST_MEASURE_CAPTURE && resultCode == RESULT_OK) {


            // RESULT_OK here is expected to carry result data with "measure_id". A missing extra
            // gives -1, and -1 (no measure chosen) links nothing.
            long measureID = resultData.getLongExtra("measure_id", -1L);
            if (measureID < 0)
                return;

            MeasureRecord measureRecord = new MeasureRecord();
            measureRecord.setMeasureID(measureID);

            long parentID = -1;

            // Same pattern as for photos: the measure is attached to the current part in memory,
            // then stored by AddMeasureTask.
            if (_currentPartIndex >= 0 && (_currentPartIndex < _partRecords.size())) {
                PartRecord currPart = _partRecords.get(_currentPartIndex);
                parentID = currPart.getID();
                currPart.addMeasureRecord(measureRecord);
                _currentMeasureIndex = currPart.getMeasureRecords().size() - 1;
            }

            // запишем сразу
            measureRecord.setPartID(parentID);

            new AddMeasureTask().execute(measureRecord);
        }
        else if (requestCode == REQUEST_SELECT_MATERIAL && resultCode == RESULT_OK) {
            // material_id travels as an int extra and is widened to long here.
            long materialID = resultData.getIntExtra("material_id", -1);
            String materialPath = resultData.getStringExtra("path");
            String materialName = resultData.getStringExtra("material_name");

            long partID = -1L;
            long measureID = -1L;

            if (_currentPartIndex >= 0 && (_currentPartIndex < _partRecords.size()) ) {
                PartRecord currPart = _partRecords.get(_currentPartIndex);
                partID = currPart.getID();
            }

            // The material goes to the measure shown now; with no measure, measureID stays -1 and
            // is stored that way.
            if (_currentMeasureIndex >= 0 && (_currentMeasureIndex < _measureRecords.size()) ) {
                MeasureRecord currMeasure = _measureRecords.get(_currentMeasureIndex);
                measureID = currMeasure.getMeasureID();
            }


            PartMeasureRecord partMeasureRecord = new PartMeasureRecord();
            partMeasureRecord.setMaterialID(materialID);
            partMeasureRecord.setMaterialName(materialName);
            partMeasureRecord.setMaterialLibraryPath(materialPath);
            partMeasureRecord.setMeasureID(measureID);
            partMeasureRecord.setPartID(partID);


            // SetMaterialTask stores the link and reloads the measure so the table shows the
            // material.
            new SetMaterialTask().execute(partMeasureRecord);
        }
        else if (requestCode == REQUEST_IMAGE_CAPTURE_NEW_PART && resultCode == RESULT_OK) {

            // part_label comes from the photo screen and may be null, which
            // AddImageToExistPartOrCreateNewPart turns into an empty label.
            String partLabel = resultData.getStringExtra("part_label");

            AddImageToExistPartOrCreateNewPart(partLabel);
        }
        else if (requestCode == REQUEST_SELECT_IMAGE) {


            // A cancelled or empty pick is ignored; the image is copied into this app's Pictures
            // folder and the record points at the copy.
            if (resultCode == RESULT_OK && null != resultData) {


                try
                {
                    // createImageFile also stores the new file's path in _currentPhotoPath, which
                    // the MediaRecord below uses.
                    File f = createImageFile();

                    // Resolves the picked content URI to a filesystem path through MediaStore;
                    // getPath returns Not found when it cannot.
                    String path = getPath(getApplicationContext(), resultData.getData());


                    CommonFunctions.copyFile(getApplicationContext(), path, f.getAbsolutePath());

                    // copyFile only logs its failures: an empty copy is no photo.
                    if (f.length() == 0)
                    {
                        f.delete();
                        return;
                    }
                }
                catch (Exception e)
                {
                    // Failures are only logged, and no media record is created.
                    e.printStackTrace();
                    return;
                }


                // Built only after a non-empty copy exists, since the empty and failing cases
                // returned above.
                MediaRecord mediaRecord = new MediaRecord();
                mediaRecord.setPath(_currentPhotoPath);

                long parentID = -1L;

                if (_currentPartIndex >= 0 && (_currentPartIndex < _partRecords.size()) ) {
                    PartRecord currPart = _partRecords.get(_currentPartIndex);
                    parentID = currPart.getID();
                    currPart.addMediaRecord(mediaRecord);
                    _currentMediaIndex = currPart.getMediaRecords().size() - 1;
                }

                // запишем сразу
                mediaRecord.setParentID(parentID);

                new AddMediaTask().execute(mediaRecord);

            }
        }
        else if (requestCode == EXPORT_TO_CSV_REQUEST && resultCode == RESULT_OK)
        {
            // Shows the waiting overlay before the export starts; CreateAllToCSVTask hides it
            // again when it finishes.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    findViewById(R.id.flWaitingSheet).setVisibility(View.VISIBLE);
                }
            });

            // The URI of the document the user created after onBtnAllToCSVClick.
            Uri uri = resultData.getData();
            doExportToCSV(uri);
        }
    }


    /**
     * Returns the MediaStore DATA path of the first row for uri, or the text Not found when the
     * query gives no cursor, no rows or a null value.
     */
    public static String getPath(Context context, Uri uri ) {
        String result = null;
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = context.getContentResolver().query( uri, proj, null, null, null );
        if(cursor != null){
            if ( cursor.moveToFirst( ) ) {
                // getColumnIndexOrThrow throws if the provider did not return the DATA column.
                int column_index = cursor.getColumnIndexOrThrow( proj[0] );
                result = cursor.getString( column_index );
            }
            cursor.close( );
        }
        if(result == null) {
            result = "Not found";
        }
        return result;
    }



    /**
     * Shows the image at imgPath in imageView, downsampled to roughly the view's size and turned
     * upright from its EXIF orientation; an empty path or an undecodable file clears the view.
     */
    private void setPic(String imgPath, ImageView imageView) {


        // ShowMediaTask passes an empty path when no photo record was found.
        if (imgPath.length() == 0) {
            imageView.setImageBitmap(null);
            return;
        }

        // Get the dimensions of the bitmap
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();

        // Both are 0 before the view has been laid out, in which case the image is decoded at full
        // size.
        int targetW = imageView.getWidth();
        int targetH = imageView.getHeight();

        int photoW = 0;
        int photoH = 0;
        int rotation = 0;

        // EXIF gives orientation and size without decoding pixels; if the file cannot be read as
        // EXIF the size comes from a bounds-only decode and rotation stays 0.
        try {

            ExifInterface ei = new ExifInterface(imgPath);
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);


            // Get the dimensions of the bitmap
            photoW = ei.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0);
            // Both default to 0 when the tags are missing, which drives the scale factor below to
            // 1.
            photoH = ei.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0);


            // Only the three pure rotations are handled; any other orientation leaves rotation at
            // 0.
            if (orientation == ExifInterface.ORIENTATION_ROTATE_180)
                rotation = 180;
            else if (orientation == ExifInterface.ORIENTATION_ROTATE_90)
                rotation = 90;
            else if (orientation == ExifInterface.ORIENTATION_ROTATE_270)
                rotation = 270;
        }
        catch (IOException e) {
            // Get the dimensions of the bitmap
            bmOptions.inJustDecodeBounds = true;


            // With inJustDecodeBounds set this fills outWidth and outHeight and returns no bitmap.
            BitmapFactory.decodeFile(imgPath, bmOptions);

            photoW = bmOptions.outWidth;
            photoH = bmOptions.outHeight;
        }


        // Determine how much to scale down the image
        int scaleFactor = 1;
        if ((targetW > 0) && (targetH > 0)) {
            // Integer division per axis, then the smaller ratio: a 4000x3000 photo in a 1000x800
            // view gives min(4, 3) = 3, and a photo smaller than the view gives 0, raised to 1.
            scaleFactor = Math.max( 1,  (int) Math.round( Math.min( photoW / targetW , photoH / targetH)) );

        }

        // Decode the image file into a Bitmap sized to fill the view
        bmOptions.inJustDecodeBounds = false;
        // inJustDecodeBounds is reset because the catch branch may have set it, which would make
        // the decode below return no bitmap.
        bmOptions.inSampleSize = scaleFactor;
        bmOptions.inPurgeable = true;


        Bitmap bitmap = BitmapFactory.decodeFile(imgPath, bmOptions);

        // the file may be missing or not an image
        if (bitmap == null) {
            imageView.setImageBitmap(null);
            return;
        }

        Matrix matrix = new Matrix();

        matrix.postRotate(rotation);


        // Applies the rotation; with rotation 0 the matrix is the identity.
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);



        imageView.setImageBitmap(bitmap);


    }




    /**
     * Stores a new photo record, appends it to _mediaRecords, makes it the current photo and shows
     * it. Both callers have already added the record to the part record.
     */
    class AddMediaTask extends AsyncTask<MediaRecord, Void, Void> {


        @Override
        protected Void doInBackground(MediaRecord... mediaRecords) {



            MediaRecord mediaRecord = mediaRecords[0];



            DBProjectDataProvider provider = new DBProjectDataProvider();
            provider.setApplication(getApplication());
            // addMedia returns the new row ID; a negative ID ends the task without changing the
            // list or the display.
            long mediaID = provider.addMedia(mediaRecord);

            if (mediaID < 0)
                return null;


            mediaRecord.setID(mediaID);

            // Selects the new photo as the last entry, e.g. a third photo gets index 2 and the
            // counter reads 3/3.
            _mediaRecords.add(mediaRecord);

            _currentMediaIndex = _mediaRecords.size()-1;

            // openMedia starts ShowMediaTask, which reloads the record by ID and draws it.
            openMedia(mediaID);


            return null;
        }
    }

    /**
     * Stores a new part, appends it to _partRecords and opens it; used by the new-part dialog and
     * for the default part made when a project has none.
     */
    class AddPartTask extends AsyncTask<PartRecord, Void, Void> {


        @Override
        protected Void doInBackground(PartRecord... partRecords) {



            PartRecord partRecord = partRecords[0];



            DBProjectDataProvider provider = new DBProjectDataProvider();
            provider.setApplication(getApplication());
            // A negative ID means the insert failed; the part is then neither listed nor shown.
            long partID = provider.addPart(partRecord);

            if (partID < 0)
                return null;


            partRecord.setID(partID);

            _partRecords.add(partRecord);

            _currentPartIndex = _partRecords.size()-1;

            // openPart also sets it as the model's current part.
            openPart(partID);




            return null;
        }
    }


    /**
     * Resolves a part by ID, makes its photo and measure lists the current ones, picks the photo
     * and measure to show and starts their display tasks. It then redraws the part header and
     * buttons on the UI thread. When no part is found, _shownPart is null and the header fields
     * are cleared.
     */
    class ShowPartTask extends AsyncTask<Long, Void, Void> {


        @Override
        protected Void doInBackground(Long... partIDs) {

            long measureID = -1;
            long mediaID = -1;
            long partID = partIDs[0];

            // Looks in _partRecords first and falls back to the database.
            _shownPart = getPart(partID);

            if (_shownPart != null) {


                _mediaRecords = _shownPart.getMediaRecords();

                // An index of -1 means "pick the last". RemovePartTask sets it after clearing the
                // lists. An index past this part's photos, kept from another part, picks the last
                // too.
                if ((_currentMediaIndex == -1 || _currentMediaIndex >= _mediaRecords.size()) && !_mediaRecords.isEmpty())
                    _currentMediaIndex = _mediaRecords.size() - 1 ;

                if (!_mediaRecords.isEmpty()) {
                    mediaID = _mediaRecords.get(_currentMediaIndex).getID();
                }



                _measureRecords = _shownPart.getMeasureRecords();

                if (_currentMeasureIndex == -1 && !_measureRecords.isEmpty())
                    _currentMeasureIndex = _measureRecords.size() - 1 ;


                // Whenever the part has measures the index is set to the last one, so opening a
                // part lands on its newest measure whatever index was kept, e.g. 5 measures give
                // index 4 and the counter 5/5.
                if (!_measureRecords.isEmpty()) {
                    _currentMeasureIndex = _measureRecords.size()-1;
                    measureID = _measureRecords.get(_currentMeasureIndex).getMeasureID();
                }


            }

            // Both IDs stay -1 when the part is missing or has no photos or measures; the display
            // tasks are then asked to show ID -1.
            openMedia(mediaID);
            openMeasure(measureID);

            // View updates must run on the UI thread, hence the hop from this background task.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {


                    TextView txtPartName = (TextView)findViewById(R.id.txtPartName);
                    TextView txtPartDescription = (TextView)findViewById(R.id.txtPartDescription);
                    TextView txtPartLabel = (TextView)findViewById(R.id.txtPartLabel);
                    TextView txtPartIndex = (TextView) findViewById(R.id.txtPartIndex);

                    int count = 0;

                    if (_partRecords != null)
                        count = _partRecords.size();

                    // One-based position over count, e.g. index 1 of 3 parts reads 2/3.
                    String index = String.format("%d/%d", _currentPartIndex + 1, count);


                    ImageButton btnRemovePart = (ImageButton)findViewById(R.id.btnRemovePart);
                    ImageButton btnEditDescription = (ImageButton)findViewById(R.id.btnEditDescription);
                    ImageButton btnMakePartPhoto = (ImageButton)findViewById(R.id.btnMakePartPhoto);
                    ImageButton btnMakePartPhotoFromGallery = (ImageButton)findViewById(R.id.btnMakePartPhotoFromGallery);
                    ImageButton btnReport = (ImageButton)findViewById(R.id.btnReport);
                    ImageButton btnAddMeasure = (ImageButton)findViewById(R.id.btnAddMeasure);


                    ImageButton btnNextMeasure = (ImageButton)findViewById(R.id.btnNextMeasure);
                    ImageButton btnPrevMeasure = (ImageButton)findViewById(R.id.btnPrevMeasure);


                    ImageButton btnNextImage = (ImageButton)findViewById(R.id.btnNextImage);
                    ImageButton btnPrevImage = (ImageButton)findViewById(R.id.btnPrevImage);

                    ImageButton btnNextPart = (ImageButton)findViewById(R.id.btnNextPart);
                    ImageButton btnPrevPart = (ImageButton)findViewById(R.id.btnPrevPart);





                    // With no parts every part, photo and measure action is hidden and the counter
                    // reads -/-; with parts, the photo and measure arrows are left to
                    // ShowMediaTask and ShowMeasureTask.
                    if (count == 0) {
                        btnRemovePart.setVisibility(View.GONE);
                        btnEditDescription.setVisibility(View.GONE);
                        btnMakePartPhoto.setVisibility(View.GONE);
                        btnMakePartPhotoFromGallery.setVisibility(View.GONE);
                        btnReport.setVisibility(View.GONE);
                        btnAddMeasure.setVisibility(View.GONE);
                        btnNextMeasure.setVisibility(View.GONE);
                        btnPrevMeasure.setVisibility(View.GONE);

                        btnNextImage.setVisibility(View.GONE);
                        btnPrevImage.setVisibility(View.GONE);

                        btnNextPart.setVisibility(View.GONE);
                        btnPrevPart.setVisibility(View.GONE);


                        index = "-/-";


                    }
                    else {
                        btnRemovePart.setVisibility(View.VISIBLE);
                        btnEditDescription.setVisibility(View.VISIBLE);
                        btnMakePartPhoto.setVisibility(View.VISIBLE);
                        btnMakePartPhotoFromGallery.setVisibility(View.VISIBLE);
                        btnReport.setVisibility(View.VISIBLE);
                        btnAddMeasure.setVisibility(View.VISIBLE);

                        btnNextPart.setVisibility(View.VISIBLE);
                        btnPrevPart.setVisibility(View.VISIBLE);
                    }


                    txtPartIndex.setText(index);

                    if (_shownPart != null) {
                        txtPartName.setText(_shownPart.getPartName());
                        txtPartDescription.setText(_shownPart.getPartDescription());
                        txtPartLabel.setText(_shownPart.getPartLabel());
                    }
                    else {
                        txtPartName.setText("");
                        txtPartDescription.setText("");
                        txtPartLabel.setText("");
                    }



                }
            });




            return null;
        }
    }

    /**
     * Loads a photo record by ID and, on the UI thread, draws it and updates the photo counter and
     * buttons. The counter uses _currentMediaIndex and _mediaRecords as they are when the UI code
     * runs.
     */
    class ShowMediaTask extends AsyncTask<Long, Void, Void> {


        MediaRecord mPartPhotoRecord = null;

        @Override
        protected Void doInBackground(Long... mediaIDs) {


            long mediaID = mediaIDs[0];

            // The record is read from the database rather than taken from _mediaRecords.
            mPartPhotoRecord = getMedia(mediaID);



            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // An empty path makes setPic clear the image.
                    String imgPath = "";

                    if (mPartPhotoRecord != null)
                        imgPath = mPartPhotoRecord.getPath();


                    ImageView imgPartPhoto = (ImageView)findViewById(R.id.imgPartPhoto);
                    setPic(imgPath, imgPartPhoto);


                    int count = 0;

                    if (_mediaRecords != null)
                        count = _mediaRecords.size();

                    String index = String.format("%d/%d", _currentMediaIndex + 1, count);


                    ImageButton btnRemovePartPhoto = (ImageButton)findViewById(R.id.btnRemovePartPhoto);
                    ImageButton btnNextImage = (ImageButton)findViewById(R.id.btnNextImage);
                    ImageButton btnPrevImage = (ImageButton)findViewById(R.id.btnPrevImage);


                    // No photos: removal and arrows are hidden and the counter reads -/-.
                    if (count == 0) {
                        btnRemovePartPhoto.setVisibility(View.GONE);
                        btnNextImage.setVisibility(View.GONE);
                        btnPrevImage.setVisibility(View.GONE);
                        index = "-/-";
                    }
                    else {
                        btnRemovePartPhoto.setVisibility(View.VISIBLE);
                        btnNextImage.setVisibility(View.VISIBLE);
                        btnPrevImage.setVisibility(View.VISIBLE);
                    }



                    TextView txtMediaIndex = (TextView) findViewById(R.id.txtMediaIndex);
                    txtMediaIndex.setText(index);

                }
            });




            return null;
        }
    }

    /**
     * Loads the full measure for the current part and the given ID and shows it in the element
     * table with its time and counter. With no parts it clears the table; with an out-of-range
     * part index it does nothing.
     */
    class ShowMeasureTask extends AsyncTask<Long, Void, Void> {


        @Override
        protected Void doInBackground(Long... measureIDs) {

            MeasureRecord measureRecord = null;

            long measureID = measureIDs[0];


            if (_partRecords.isEmpty()) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        TextView lblMeasureIndex = (TextView) findViewById(R.id.txtMeasureIndex);
                        TextView lblMeasureTime = (TextView) findViewById(R.id.txtMeasureTime);

                        lblMeasureIndex.setText("");
                        lblMeasureTime.setText("");

                        _elementTableView.clear();

                    }
                });

                return null;
            }

            if (_currentPartIndex < 0 || _currentPartIndex >= _partRecords.size())
                return null;


            long partID = _partRecords.get(_currentPartIndex).getID();

            // The record comes from CommonHelper.getMeasureRecord for this part and measure; if it
            // is null the table gets no record and the counter reads -/-.
            measureRecord = CommonHelper.getMeasureRecord(partID, measureID);


            // Copied to an effectively final local so the Runnable can capture it.
            MeasureRecord finalMeasureRecord = measureRecord;


            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // The table is given the record before update redraws it.
                    _elementTableView.setMeasureRecord(finalMeasureRecord);
                    _elementTableView.update();


                    TextView lblMeasureIndex = (TextView) findViewById(R.id.txtMeasureIndex);

                    TextView lblMeasureTime = (TextView) findViewById(R.id.txtMeasureTime);

                    String listTime;
                    int count = 0;

                    // The count is taken only when a record was found, so a missing record shows
                    // -/- even if the part has measures.
                    if (_measureRecords != null && finalMeasureRecord != null) {
                        count = _measureRecords.size();


                        Date date = finalMeasureRecord.getMeasureTime();

                        Locale locale = Locale.getDefault();
                        // Day-month-year with a 24-hour clock, in the device's default locale.
                        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", locale);

                        listTime = format.format(date);
                    } else {
                        listTime = "";
                    }

                    String index = String.format("%d/%d", _currentMeasureIndex + 1, count);



                    ImageButton btnRemoveMeasure = (ImageButton) findViewById(R.id.btnRemoveMeasure);
                    ImageButton btnNextMeasure = (ImageButton) findViewById(R.id.btnNextMeasure);
                    ImageButton btnPrevMeasure = (ImageButton) findViewById(R.id.btnPrevMeasure);


                    if (count == 0) {
                        btnRemoveMeasure.setVisibility(View.GONE);
                        btnNextMeasure.setVisibility(View.GONE);
                        btnPrevMeasure.setVisibility(View.GONE);


                        index = "-/-";
                    }
                    else {
                        btnRemoveMeasure.setVisibility(View.VISIBLE);
                        btnNextMeasure.setVisibility(View.VISIBLE);
                        btnPrevMeasure.setVisibility(View.VISIBLE);
                    }


                    lblMeasureTime.setText(listTime);

                    lblMeasureIndex.setText(index);

                }
            });



            return null;

        }
    }

    /**
     * Routes a photo taken through the photo screen. A non-empty label that matches a loaded part
     * adds the photo to that part; anything else creates a new part carrying the label. An empty
     * or null label therefore makes a new part every time.
     */
    void AddImageToExistPartOrCreateNewPart(String partLabel) {

        // Normalised so the label check and the new part below get a non-null string.
        if (partLabel == null)
            partLabel = "";

        PartRecord finded = null;
        // Matching is an exact comparison with the labels of the parts in _partRecords.
        if (!TextUtils.isEmpty(partLabel)) {
            finded = getPartByLabel(partLabel);
        }


        if (finded != null)
            new AddNewMediaToPartTask().execute(finded);
        else
            new AddNewPartTaskWithMedia().execute(partLabel);
    }


    /**
     * Creates a part with a generated unique name, the given label and the current project, then
     * attaches the photo at _currentPhotoPath to it. It stores both and opens the new part.
     */
    class AddNewPartTaskWithMedia extends AsyncTask<String, Void, Void> {


        @Override
        protected Void doInBackground(String... partLabels) {

            String partLable = partLabels[0];


            PartRecord partRecord = new PartRecord();
            partRecord.setPartName(CommonFunctions.getUniqName(getString(R.string.part)));
            partRecord.setPartLabel(partLable);
            partRecord.setProjectID(_projectID);


            DBProjectDataProvider provider = new DBProjectDataProvider();
            provider.setApplication(getApplication());
            long partID = provider.addPart(partRecord);

            // If the part cannot be stored, the photo gets no record at all.
            if (partID < 0)
                return null;


            partRecord.setID(partID);

            _partRecords.add(partRecord);

            _currentPartIndex = _partRecords.size()-1;

            // The photo is added to the part before it is stored, and its index points at the new
            // last photo, which is 0 for this new part.
            MediaRecord mediaRecord = new MediaRecord();
            mediaRecord.setPath(_currentPhotoPath);
            partRecord.addMediaRecord(mediaRecord);
            mediaRecord.setParentID(partID);
            _currentMediaIndex = partRecord.getMediaRecords().size()-1;

            // addMedia returns the new row ID, which becomes the record's ID.
            long mediaID = provider.addMedia(mediaRecord);
            mediaRecord.setID(mediaID);

            _mediaRecords.add(mediaRecord);

            // openPart reloads the photo list from the part record, replacing _mediaRecords.
            openPart(partID);


            return null;

        }
    }

    /**
     * Adds the photo at _currentPhotoPath to an existing part, stores it and reopens that part
     * with the new photo selected as its last.
     */
    class AddNewMediaToPartTask extends AsyncTask<PartRecord, Void, Void> {


        @Override
        protected Void doInBackground(PartRecord... partRecords) {


            PartRecord partRecord = partRecords[0];
            long partID = partRecord.getID();

            // Makes the labelled part the current one, e.g. a match at position 2 sets
            // _currentPartIndex to 2.
            int partIndex = GetPartIndexByID(partID);

            _currentPartIndex = partIndex;


            // The photo is added to the part record before storing and becomes its last photo.
            MediaRecord mediaRecord = new MediaRecord();
            mediaRecord.setPath(_currentPhotoPath);
            partRecord.addMediaRecord(mediaRecord);
            mediaRecord.setParentID(partID);
            _currentMediaIndex = partRecord.getMediaRecords().size()-1;

            DBProjectDataProvider provider = new DBProjectDataProvider();
            provider.setApplication(getApplication());
            long mediaID = provider.addMedia(mediaRecord);
            mediaRecord.setID(mediaID);

            // openPart reloads the lists from this part with the new photo's index already set.
            openPart(partID);


            return null;
        }
    }

    /**
     * Deletes the current part. It removes its photo files from storage, clears the shown lists
     * and drops it from _partRecords and the database. It then opens the part now at the same
     * position, wrapping to the first, or -1 when none is left.
     */
    class RemovePartTask extends AsyncTask<Void, Void, Void> {


        @Override
        protected Void doInBackground(Void... voids) {


            // Nothing to do when the list is empty or the index is past its end.
            if (_partRecords.isEmpty())
                return null;

            if (_currentPartIndex >= _partRecords.size())
                return null;


            PartRecord currPart = _partRecords.get(_currentPartIndex);


            long partID = currPart.getID();

            // Only files of the shown part's photos are deleted; a failure to delete one is
            // ignored and the removal goes on.
            for (MediaRecord media : _mediaRecords) {
                String imgPath = media.getPath();

                if (!imgPath.isEmpty()) {
                    try {
                        File file = new File(imgPath);
                        if (file.exists() == true)
                            file.delete();
                    }
                    catch (Exception e) {}
                }
            }


            // These are the removed part's lists; the part opened next replaces them.
            _mediaRecords.clear();
            _measureRecords.clear();


            // With both indices at -1, the part opened below starts on its last photo and last
            // measure.
            _currentMediaIndex = -1;
            _currentMeasureIndex = -1;




            // Removed from memory before the database call below.
            _partRecords.remove(_currentPartIndex);


            // Removing the last position wraps to the first part, e.g. removing index 2 of 3
            // leaves 2 parts and opens index 0; removing index 0 of 3 opens the former second
            // part, now at 0.
            if (_currentPartIndex >= _partRecords.size())
                _currentPartIndex = 0;



            DBProjectDataProvider provider = new DBProjectDataProvider();
            provider.setApplication(getApplication());
            provider.removePart(partID);

            // The removed ID is kept only when the list is now empty, and the next line turns that
            // into -1.
            partID = _currentPartIndex < _partRecords.size() ? _partRecords.get(_currentPartIndex).getID() : partID;

            partID = _partRecords.size() == 0 ? -1 : partID;

            openPart(partID);

            return null;
        }
    }

    /**
     * Deletes the current photo: its file, its entry in the part record and in _mediaRecords, and
     * its database row. It then shows the photo now at the same position, wrapping to the first.
     */
    class RemoveMediaTask extends AsyncTask<Void, Void, Void> {


        @Override
        protected Void doInBackground(Void... voids) {


            if (_mediaRecords.isEmpty())
                return null;

            if (_partRecords.isEmpty())
                return null;

            if (_currentMediaIndex >= _mediaRecords.size())
                return null;

            if (_currentPartIndex >= _partRecords.size())
                return null;



            long mediaID = _mediaRecords.get(_currentMediaIndex).getID();

            String imgPath = _mediaRecords.get(_currentMediaIndex).getPath();

            // The file is removed before the records; deletion errors are ignored.
            if (!imgPath.isEmpty()) {
                try {
                    File file = new File(imgPath);
                    if (file.exists() == true)
                        file.delete();
                }
                catch (Exception e) {}
            }


            // List.remove returns the removed record, which is then taken out of the part record
            // as well.
            _partRecords.get(_currentPartIndex).removeMediaRecord(_mediaRecords.remove(_currentMediaIndex));


            // Removing the last photo wraps to the first, e.g. deleting photo 3 of 3 shows 1 of 2.
            if (_currentMediaIndex >= _mediaRecords.size())
                _currentMediaIndex = 0;



            DBProjectDataProvider provider = new DBProjectDataProvider();
            provider.setApplication(getApplication());
            provider.removeMedia(mediaID);

            // When no photo is left the deleted ID is passed on, and ShowMediaTask draws whatever
            // getMedia returns for it.
            mediaID = _currentMediaIndex < _mediaRecords.size() ? _mediaRecords.get(_currentMediaIndex).getID() : mediaID;

            openMedia(mediaID);

            return null;
        }
    }

    /**
     * Stores the material chosen for a measure of a part, then reloads that measure so the table
     * reflects the change.
     */
    class SetMaterialTask extends AsyncTask<PartMeasureRecord, Void, Void> {


        @Override
        protected Void doInBackground(PartMeasureRecord... partMeasureRecords) {


            PartMeasureRecord partMeasureRecord = partMeasureRecords[0];



            DBProjectDataProvider provider = new DBProjectDataProvider();
            provider.setApplication(getApplication());
            provider.setMeasureMaterial(partMeasureRecord);


            // Reloads by the measure ID held in the record, not by _currentMeasureIndex.
            openMeasure(partMeasureRecord.getMeasureID());


            return null;
        }
    }

    /**
     * Stores a new part-measure link and, if that succeeds, appends it to _measureRecords, selects
     * it and shows it.
     */
    class AddMeasureTask extends AsyncTask<MeasureRecord, Void, Void> {


        @Override
        protected Void doInBackground(MeasureRecord... measureRecords) {



            MeasureRecord measureRecord = measureRecords[0];



            DBProjectDataProvider provider = new DBProjectDataProvider();
            provider.setApplication(getApplication());
            // A negative ID means the insert failed and ends the task without touching the list or
            // the display.
            long measureID = provider.addMeasure(measureRecord);

            if (measureID < 0)
                return null;


            measureRecord.setID(measureID);

            _measureRecords.add(measureRecord);

            _currentMeasureIndex = _measureRecords.size()-1;

            // Shown by the measure ID set from the picker result; the row ID from addMeasure only
            // goes into setID.
            openMeasure(measureRecord.getMeasureID());


            return null;
        }
    }

    /**
     * Removes the current measure from _measureRecords and from the database for the current part.
     * It then shows the measure now at that position, wrapping to the first, or -1 when none is
     * left. onBtnRemoveMeasureClick takes the measure out of the part record before this task
     * runs.
     */
    class RemoveMeasureTask extends AsyncTask<Void, Void, Void> {


        @Override
        protected Void doInBackground(Void... voids) {


            if (_measureRecords.isEmpty())
                return null;

            if (_partRecords.isEmpty())
                return null;

            if (_currentMeasureIndex >= _measureRecords.size())
                return null;

            if (_currentPartIndex >= _partRecords.size())
                return null;



            long partID = _partRecords.get(_currentPartIndex).getID();
            long measureID = _measureRecords.get(_currentMeasureIndex).getMeasureID();


            _measureRecords.remove(_currentMeasureIndex);


            // Removing the last entry wraps to the first, e.g. deleting measure 4 of 4 shows 1 of
            // 3.
            if (_currentMeasureIndex >= _measureRecords.size())
                _currentMeasureIndex = 0;



            DBProjectDataProvider provider = new DBProjectDataProvider();
            provider.setApplication(getApplication());
            // The link is removed by part and measure ID together.
            provider.removeMeasure(partID, measureID);

            measureID = _currentMeasureIndex < _measureRecords.size() ? _measureRecords.get(_currentMeasureIndex).getMeasureID() : -1;

            openMeasure(measureID);

            return null;

        }
    }


    /**
     * Writes the edited name, description and label of a part to the database and copies them into
     * the header fields; a null record is ignored.
     */
    class UpdatePartPropertiesTask extends AsyncTask<PartRecord, Void, Void> {

        @Override
        protected Void doInBackground(PartRecord... partRecords) {

            PartRecord partRecord = partRecords[0];

            if (partRecord == null)
                return null;


            DBProjectDataProvider provider = new DBProjectDataProvider();
            provider.setApplication(getApplication());
            provider.updatePart(partRecord);


            // The fields are refreshed from the record that was saved, not reloaded from the
            // database.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {


                    TextView txtPartName = (TextView)findViewById(R.id.txtPartName);
                    TextView txtPartDescription = (TextView)findViewById(R.id.txtPartDescription);
                    TextView txtPartLabel = (TextView)findViewById(R.id.txtPartLabel);


                    txtPartName.setText(partRecord.getPartName());
                    txtPartDescription.setText(partRecord.getPartDescription());
                    txtPartLabel.setText(partRecord.getPartLabel());


                }
            });


            return null;

        }
    }

    /**
     * Loads the project's parts and opens the one at _currentPartIndex, or -1 when the project has
     * none. Used when no device is connected, so an empty project stays empty.
     */
    class UpdatePartListTask extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... strings) {


            _partRecords = getPartList();


            Model model = getModel();




            PartRecord currPart = null;
            if (model != null)
                currPart = model.getCurrentPart();



            long partID = -1;

            // With no parts, -1 is opened, which shows -/- and hides the part actions.
            if (!_partRecords.isEmpty()) {
                // Uses the index as restored or defaulted in onCreate, 0 on a fresh start.
                partID = _partRecords.get(_currentPartIndex).getID();
            }

            openPart(partID);




            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                }
            });




            return null;

        }
    }
    /**
     * Loads the project's parts. If there are none it creates a default part. Otherwise it opens
     * the model's current part when that part is in the list, else the last part.
     */
    class UpdatePartListCreateDefaultsTask extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... args) {


            _partRecords = getPartList();


            // A null or empty list means the project has no parts yet; the new part gets a
            // generated unique name and the current project.
            if ( _partRecords == null || _partRecords.isEmpty())
            {
                PartRecord newPart = new PartRecord();
                newPart.setPartName(CommonFunctions.getUniqName(getString(R.string.part)));
                newPart.setProjectID(_projectID);


                // AddPartTask is started from the UI thread; it stores the part, lists it and
                // opens it.
                runOnUiThread(()->{

                    new AddPartTask().execute(newPart);
                });



            }


            else {


                Model model = getModel();



                PartRecord currPart = null;
                if (model != null)
                    currPart = model.getCurrentPart();

                long partID = -1;

                if (!_partRecords.isEmpty()) {
                    // Defaults to the last part, e.g. 5 parts give index 4, unless the loop below
                    // finds the model's current part by ID.
                    _currentPartIndex = _partRecords.size() - 1;
                    partID = _partRecords.get(_currentPartIndex).getID();

                    // The model's current part wins when its ID is in the list, e.g. if it is the
                    // second part the index becomes 1.
                    if (currPart != null) {
                        for (int i = 0; i < _partRecords.size(); ++i) {
                            PartRecord p = _partRecords.get(i);

                            if (p.getID() == currPart.getID()) {
                                partID = p.getID();
                                _currentPartIndex = i;
                                break;
                            }
                        }
                    }
                }

                // openPart also records the chosen ID as the model's current part, which this task
                // reads the next time it runs.
                openPart(partID);


            }


            runOnUiThread(new Runnable() {
                @Override
                public void run() {



                }
            });




            return null;

        }
    }



    /**
     * Reloads without creating a default part.
     */
    private void updatePartList() {
        new UpdatePartListTask().execute("");
    }

    /**
     * Reads the parts of _projectID through a new provider instance on each call.
     */
    private List<PartRecord> getPartList() {

        DBProjectDataProvider provider = new DBProjectDataProvider();
        provider.setApplication(getApplication());
        return provider.getParts(_projectID);
    }

    /**
     * Returns null when the application or its controller is missing, so callers check before use.
     */
    private Model getModel() {

        LisM app = (LisM) getApplication();
        if (null == app) {
            return null;
        }

        MainController mainController = app.getController();
        if (null == mainController)
            return null;

        return mainController.getModel();
    }

    /**
     * Reads one photo record by ID from the database; null when the application is missing.
     */
    private MediaRecord getMedia(long mediaID) {

        LisM app = (LisM) getApplication();
        if (null == app)
            return null;

        DBProjectDataProvider provider = new DBProjectDataProvider();
        provider.setApplication(getApplication());
        return provider.getMedia(mediaID);
    }

    /**
     * Returns the loaded part with that ID if there is one, so changes made to a loaded record are
     * seen; otherwise it returns the result of the database lookup.
     */
    private PartRecord getPart(long partID) {
        for (PartRecord partRecord : _partRecords) {
            if (partRecord.getID() == partID)
                return partRecord;
        }

        // The static overload below does the database lookup.
        return getPart(getApplication(), partID);
    }
    /**
     * Returns the first loaded part whose label matches, or null. An empty or null label matches
     * the first part whose own label is empty or null.
     */
    private PartRecord getPartByLabel(String partLabel) {
        for (PartRecord partRecord : _partRecords) {



            // TextUtils.isEmpty treats null and empty alike on both sides.
            if (TextUtils.isEmpty(partLabel)) {
                if (TextUtils.isEmpty(partRecord.getPartLabel()))
                    return partRecord;
            }
            else if (partLabel.equals(partRecord.getPartLabel()))
                return partRecord;
        }

        return null;
    }

    /**
     * Static lookup by ID through DBProjectDataProvider; returns null if app is null.
     */
    public static PartRecord getPart(Application app, long partID) {

        LisM lis = (LisM) app;
        if (null == lis)
            return null;

        DBProjectDataProvider provider = new DBProjectDataProvider();
        provider.setApplication(lis);
        return provider.getPart(partID);
    }

    /**
     * Builds a measure for export. It loads the measure by ID, then loads the material the part
     * links to it, but only if the link has both a library path and a name, runs
     * computeEqualPercent against that material and attaches it. Each missing piece ends the build
     * early with what was found so far. The result is null only when the application or the
     * measure is missing.
     */
    public static MeasureRecord getMeasureRecord(Application application, long partID, long measureID) {

        MeasureRecord measureRecord = null;


        LisM app = (LisM) application;
        if (null == app)
            return measureRecord;

        DBMeasuresDataProvider measuresProvider = new DBMeasuresDataProvider();
        measuresProvider.setApplication(application);


        // The measure is read from the provider's own resource path.
        measureRecord = measuresProvider.getMeasure(measuresProvider.getResourcePath(), measureID);
        if (null == measureRecord)
            return measureRecord;


        DBProjectDataProvider projectProvider = new DBProjectDataProvider();
        projectProvider.setApplication(application);


        // The part-measure link holds the chosen material's library path and name.
        PartMeasureRecord partMeasure = projectProvider.getPartMeasure(partID, measureID);
        if (null == partMeasure)
            return measureRecord;


        String materialLibraryPath = partMeasure.getMaterialLibraryPath();
        String materialName = partMeasure.getMaterialName();

        if (materialLibraryPath == null || materialLibraryPath.isEmpty()
                ||
                materialName == null || materialName.isEmpty()
        ) {
            return measureRecord;
        }





        DBMaterialDataProvider materialProvider = new DBMaterialDataProvider();
        materialProvider.setApplication(application);
        // A material not found by name leaves the measure without one.
        MaterialRecord material = materialProvider.getMaterialByName(materialLibraryPath, materialName);

        if (material != null) {
            MaterialFunctions.computeEqualPercent(measureRecord, material, null);
            measureRecord.addMaterial(material);
        }


        return measureRecord;
    }




    /**
     * Makes partID the model's current part, if a model exists, and starts ShowPartTask for it;
     * part switches in this activity go through here.
     */
    private void openPart(long partID) {

        Model model = getModel();
        if (model != null)
            model.setCurrentPartID(partID);

        new ShowPartTask().execute(partID);

    }

    /**
     * Starts ShowMediaTask for the ID; -1 is passed on as is.
     */
    private void openMedia(long mediaID) {

        new ShowMediaTask().execute(mediaID);
    }

    /**
     * Starts ShowMeasureTask for the ID; -1 is passed on as is.
     */
    private void openMeasure(long measureID) {

        new ShowMeasureTask().execute(measureID);
    }

    /**
     * Goes through the camera permission check; the camera starts only once permission is granted.
     */
    public void onBtnMakePartPhoto(View view) {
        requestCamera();
    }

    /**
     * The gallery opens from the permission callback, after READ_EXTERNAL_STORAGE is requested.
     */
    public void onbtnMakePartPhotoFromGallery(View view) {

        requestGallery();
    }

    /**
     * Asks for confirmation before deleting the current photo; returns silently when no part or
     * photo is selected. RemoveMediaTask reads the indices again when it runs.
     */
    public void onBtnRemovePartPhotoClick(View view) {

        long partID = -1;
        long mediaID = -1;
        if (_currentPartIndex >= 0 && (_currentPartIndex < _partRecords.size()) ) {
            PartRecord currPart = _partRecords.get(_currentPartIndex);
            partID = currPart.getID();
        }
        if (partID < 0)
            return;

        if (_mediaRecords != null) {
            if (_currentMediaIndex >= 0 && (_currentMediaIndex < _mediaRecords.size())) {
                MediaRecord currMedia = _mediaRecords.get(_currentMediaIndex);
                mediaID = currMedia.getID();
            }
        }

        if (mediaID < 0)
            return;



        AlertDialog.Builder builder = new AlertDialog.Builder(PartListActivity.this);

        builder.setTitle(R.string.remove_media_confirm);


        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {


                new RemoveMediaTask().execute();


            }
        });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                return;

            }
        });

        builder.create().show();

    }

    /**
     * Asks for confirmation before deleting the current part; returns silently when no part is
     * selected.
     */
    public void onBtnRemovePartClick(View view) {


        long partID = -1;
        if (_currentPartIndex >= 0 && (_currentPartIndex < _partRecords.size()) ) {
            PartRecord currPart = _partRecords.get(_currentPartIndex);
            partID = currPart.getID();
        }
        if (partID < 0)
            return;



        AlertDialog.Builder builder = new AlertDialog.Builder(PartListActivity.this);

        builder.setTitle(R.string.remove_part_confirm);


        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {


                new RemovePartTask().execute();


            }
        });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                return;

            }
        });

        builder.create().show();


    }

    /**
     * Steps to the previous part, wrapping from the first to the last, e.g. index 0 of 3 moves to
     * 2, and resets the photo index to 0. With no parts the index becomes -1 and -1 is opened.
     */
    public void onBtnPrevPartClick(View view) {


        _currentPartIndex--;
        _currentMediaIndex = 0;

        if (_currentPartIndex < 0)
            _currentPartIndex = _partRecords.size()-1;


        long partID = -1;
        if (_currentPartIndex >= 0 && (_currentPartIndex < _partRecords.size()) ) {
            PartRecord currPart = _partRecords.get(_currentPartIndex);
            partID = currPart.getID();
        }

        openPart(partID);

    }

    /**
     * Steps to the next part, wrapping from the last to the first, e.g. index 2 of 3 becomes 0,
     * and resets the photo index to 0. With no parts it opens -1.
     */
    public void onBtnNextPartClick(View view) {

        _currentPartIndex++;
        _currentMediaIndex = 0;

        if (_currentPartIndex >= _partRecords.size())
            _currentPartIndex = 0;


        long partID = -1;

        if (_currentPartIndex >= 0 && (_currentPartIndex < _partRecords.size()) ) {
            PartRecord currPart = _partRecords.get(_currentPartIndex);
            partID = currPart.getID();
        }

        openPart(partID);
    }



    /**
     * Steps back one photo of the shown part, wrapping to the last; an empty list gives index -1
     * and ID -1. Before any part was shown the list is null and -1 is shown.
     */
    public void onBtnPrevImageClick(View view) {
        long mediaID = -1;

        if (_mediaRecords != null) {
            _currentMediaIndex--;

            if (_currentMediaIndex < 0)
                _currentMediaIndex = _mediaRecords.size()-1;

            if (_currentMediaIndex >= 0 && (_currentMediaIndex < _mediaRecords.size()) )
                mediaID = _mediaRecords.get(_currentMediaIndex).getID();
        }

        openMedia(mediaID);
    }

    /**
     * Steps forward one photo, wrapping to the first, e.g. index 2 of 3 becomes 0; with no photos
     * ID -1 is shown.
     */
    public void onBtnNextImageClick(View view) {

        long mediaID = -1;

        if (_mediaRecords != null) {
            _currentMediaIndex++;

            if (_currentMediaIndex >= _mediaRecords.size())
                _currentMediaIndex = 0;

            if (_currentMediaIndex >= 0 && (_currentMediaIndex < _mediaRecords.size()) )
                mediaID = _mediaRecords.get(_currentMediaIndex).getID();
        }

        openMedia(mediaID);
    }

    /**
     * Steps back one measure, wrapping to the last, e.g. index 0 of 4 becomes 3; with no measures
     * ID -1 is shown.
     */
    public void onBtnPrevMeasureClick(View view) {

        long measureID = -1;

        if (_measureRecords != null) {
            _currentMeasureIndex--;

            if (_currentMeasureIndex < 0)
                _currentMeasureIndex = _measureRecords.size()-1;

            if (_currentMeasureIndex >= 0 && (_currentMeasureIndex < _measureRecords.size()) )
                measureID = _measureRecords.get(_currentMeasureIndex).getMeasureID();
        }

        openMeasure(measureID);
    }

    /**
     * Steps forward one measure, wrapping to the first; with no measures ID -1 is shown.
     */
    public void onBtnNextMeasureClick(View view) {

        long measureID = -1;

        if (_measureRecords != null) {
            _currentMeasureIndex++;

            if (_currentMeasureIndex >= _measureRecords.size())
                _currentMeasureIndex = 0;

            if (_currentMeasureIndex >= 0 && (_currentMeasureIndex < _measureRecords.size()) )
                measureID = _measureRecords.get(_currentMeasureIndex).getMeasureID();
        }

        openMeasure(measureID);
    }


    /**
     * Returns to MeasureResultActivity, clearing activities above an existing instance of it from
     * the task.
     */
    public void onBtnRevertClick(View view) {


        Intent intent = new Intent(PartListActivity.this, MeasureResultActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);





    }


    /**
     * Opens a dialog prefilled with a generated unique part name. OK creates the part from the
     * three fields as typed, empty fields included, through AddPartTask.
     */
    public void onBtnNewPartClick(View view) {


        AlertDialog.Builder builder = new AlertDialog.Builder(PartListActivity.this);

        // заголовок диалога
        builder.setTitle(R.string.new_sample);

        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.edit_part_name_dialog_layout, null, false);
        // устанавливаем ее, как содержимое тела диалога
        builder.setView(dialogView);

        EditText txtPartName = (EditText) dialogView.findViewById(R.id.txtEditPartName);
        EditText txtPartDescription = (EditText) dialogView.findViewById(R.id.txtEditPartDescription);
        EditText txtPartLabel = (EditText) dialogView.findViewById(R.id.txtEditPartLabel);


        txtPartName.setText(CommonFunctions.getUniqName(getString(R.string.part)));



        // Each clear button empties its own field in the dialog.
        dialogView.findViewById(R.id.btnCleartxtEditPartName).setOnClickListener(v -> {

            txtPartName.getText().clear();
        });



        dialogView.findViewById(R.id.btnCleartxtEditPartDescription).setOnClickListener(v -> {

            txtPartDescription.getText().clear();
        });

        dialogView.findViewById(R.id.btnCleartxtEditPartLabel).setOnClickListener(v -> {

            txtPartLabel.getText().clear();
        });


        // Кнопка ОК
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {


                PartRecord newPart = new PartRecord();
                newPart.setPartName(txtPartName.getText().toString());
                newPart.setPartDescription(txtPartDescription.getText().toString());
                newPart.setPartLabel(txtPartLabel.getText().toString());
                newPart.setProjectID(_projectID);



                new AddPartTask().execute(newPart);



            }
        });

        // кнопка отмены
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {


            }
        });

        // создаем диалог
        AlertDialog dialog = builder.create();
        // отображаем диалоговое окно
        dialog.show();






    }



    /**
     * Opens the screen for choosing a measure for the current part; its measure_id returns as
     * REQUEST_MEASURE_CAPTURE. Does nothing when no part is selected.
     */
    public void onBtnAddMeasureClick(View view) {

        long partID = -1;
        if (_currentPartIndex >= 0 && (_currentPartIndex < _partRecords.size()) ) {
            PartRecord currPart = _partRecords.get(_currentPartIndex);
            partID = currPart.getID();
        }
        if (partID < 0)
            return;



        Intent intent = new Intent(this, AddMeasureToPartActivity.class);
        // The picker receives the current part's ID as part_id.
        intent.putExtra("part_id", partID);
        startActivityForResult(intent, REQUEST_MEASURE_CAPTURE);
    }

    /**
     * Asks for confirmation before removing the current measure; returns silently when there is no
     * part or no measure.
     */
    public void onBtnRemoveMeasureClick(View view) {


        long partID = -1;
        if (_currentPartIndex >= 0 && (_currentPartIndex < _partRecords.size()) ) {
            PartRecord currPart = _partRecords.get(_currentPartIndex);
            partID = currPart.getID();
        }
        if (partID < 0)
            return;


        long measureID = -1;
        if (_measureRecords != null) {
            if (_currentMeasureIndex >= 0 && (_currentMeasureIndex < _measureRecords.size()) )
                measureID = _measureRecords.get(_currentMeasureIndex).getMeasureID();
        }

        if (measureID < 0)
            return;


        AlertDialog.Builder builder = new AlertDialog.Builder(PartListActivity.this);

        builder.setTitle(R.string.remove_measure_confirm);




        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                // Indices are read again when OK is pressed; the measure leaves the part record
                // here, and RemoveMeasureTask then removes it from _measureRecords and the
                // database.
                PartRecord currPart = _partRecords.get(_currentPartIndex);
                MeasureRecord measureRecord = _measureRecords.get(_currentMeasureIndex);

                currPart.removeMeasureRecord(measureRecord);


                new RemoveMeasureTask().execute();


            }
        });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                return;

            }
        });

        builder.create().show();
    }


    /**
     * Goes to the main menu, clearing activities above an existing instance of it.
     */
    public void onBtnMainMenuClick(View view) {

        Intent intent = new Intent(PartListActivity.this, MainMenuActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Edits the current part's name, description and label in a dialog prefilled from its record.
     */
    public void onBtnEditDescriptionClick(View view) {

        if (_currentPartIndex < 0)
            return;

        if (_currentPartIndex >= _partRecords.size())
            return;

        PartRecord partRecord = _partRecords.get(_currentPartIndex);

        if (partRecord == null)
            return;



        AlertDialog.Builder builder = new AlertDialog.Builder(PartListActivity.this);

        // заголовок диалога
        builder.setTitle(R.string.str_part_edit);

        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.edit_part_name_dialog_layout, null, false);

        EditText txtPartName = (EditText) dialogView.findViewById(R.id.txtEditPartName);
        EditText txtPartDescription = (EditText) dialogView.findViewById(R.id.txtEditPartDescription);
        EditText txtPartLabel = (EditText) dialogView.findViewById(R.id.txtEditPartLabel);

        txtPartName.setText(partRecord.getPartName());
        txtPartDescription.setText(partRecord.getPartDescription());
        txtPartLabel.setText(partRecord.getPartLabel());


        dialogView.findViewById(R.id.btnCleartxtEditPartName).setOnClickListener(v -> {

            txtPartName.getText().clear();
        });



        dialogView.findViewById(R.id.btnCleartxtEditPartDescription).setOnClickListener(v -> {

            txtPartDescription.getText().clear();
        });

        dialogView.findViewById(R.id.btnCleartxtEditPartLabel).setOnClickListener(v -> {

            txtPartLabel.getText().clear();
        });



        // устанавливаем ее, как содержимое тела диалога
        builder.setView(dialogView);


        // Кнопка ОК
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                String partName = txtPartName.getText().toString();
                String partDescription = txtPartDescription.getText().toString();
                String partLabel = txtPartLabel.getText().toString();

                // An empty name discards the edit; the dialog still closes.
                if (partName.isEmpty())
                    return;

                // The record is changed in place, so the list entry holds the new values before
                // the write completes.
                partRecord.setPartName(partName);
                partRecord.setPartDescription(partDescription);
                partRecord.setPartLabel(partLabel);

                // Saved and redrawn by UpdatePartPropertiesTask.
                new UpdatePartPropertiesTask().execute(partRecord);

            }
        });

        // кнопка отмены
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {


            }
        });

        // создаем диалог
        AlertDialog dialog = builder.create();
        // отображаем диалоговое окно
        dialog.show();





    }



    // Устанавливаем для элементов свой метод-обработчик
    public void onItemClick(View view) {


        // Opens material selection for the current measure, passing its measure ID; the choice
        // returns as REQUEST_SELECT_MATERIAL. Does nothing without a measure.
        long measureID = -1;
        if (_measureRecords != null) {
            if (_currentMeasureIndex >= 0 && (_currentMeasureIndex < _measureRecords.size()) )
                measureID = _measureRecords.get(_currentMeasureIndex).getMeasureID();
        }
        if (measureID < 0)
            return;


        Intent intent = new Intent(this, SelectMaterialActivity.class);
        intent.putExtra("measure_id", measureID);
        startActivityForResult(intent, REQUEST_SELECT_MATERIAL);
    }




    /**
     * Starts ShowReportActivity for a mode chosen in the report menu: 0 current part, 1 all parts,
     * 2 current part as PDF, 3 all parts as PDF.
     */
    protected Void CreateReportTaskUIThread(int mode) {
        // E.g. mode 2 sets both flags and mode 1 sets neither.
        boolean onlyCurrentPart = (mode == 0) || (mode == 2);
        boolean isPdf = (mode == 2) || (mode == 3);



        Intent intent = new Intent(_context, ShowReportActivity.class);

        // Only the current-part modes send partID and measureID, each -1 when nothing is selected.
        if (onlyCurrentPart) {

            long partID = -1;
            long mediaID = -1;
            long measureID = -1;

            if (_currentPartIndex >= 0 && (_partRecords != null) && (_currentPartIndex < _partRecords.size()) )
                partID = _partRecords.get(_currentPartIndex).getID();


            if (_currentMediaIndex >= 0) {
                if (_mediaRecords != null && (_currentMediaIndex < _mediaRecords.size()) )
                    mediaID = _mediaRecords.get(_currentMediaIndex).getID();
            }
            if (_currentMeasureIndex >= 0) {
                if (_measureRecords != null && (_currentMeasureIndex < _measureRecords.size()) )
                    measureID = _measureRecords.get(_currentMeasureIndex).getMeasureID();
            }


            intent.putExtra("partID", partID);
            intent.putExtra("measureID", measureID);

        }

        // Sent for every mode; the all-parts modes send only this extra.
        intent.putExtra("IsPDF", isPdf);

        startActivityForResult(intent, REQUEST_SHOW_REPORT);

        return null;
    }


    public void onBtnReportClick(View view) {

        // Menu order fixes the mode numbers used by CreateReportTaskUIThread: an item's index is
        // its mode.
        final String[] menuItems = {getString(R.string.for_current_part), getString(R.string.for_all_parts), getString(R.string.for_current_part_pdf),  getString(R.string.for_all_parts_pdf)};


        SelectItemPopupMenuDialog.showPopupMenu(view, menuItems, new SelectItemPopupMenuDialog.LisConsumer<Integer>() {
            @Override
            public void accept(Integer index) {


                // The chosen menu position is passed straight through as the mode.
                CreateReportTaskUIThread(index);
            }
        });






    }


    /**
     * Starts the camera if permission is held; otherwise it requests the permission, and
     * onRequestPermissionsResult starts the camera once it is granted.
     */
    private void requestCamera() {

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {

            dispatchTakePictureIntent();
        }
        else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
            ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.CAMERA},
                    PERMISSION_REQUEST_CAMERA);
        }
        else {
            ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.CAMERA},
                    PERMISSION_REQUEST_CAMERA);
        }
    }

    /**
     * Requests storage read permission on every call; the gallery is started only from the
     * permission result.
     */
    private void requestGallery() {

        ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_SELECT_IMAGE);

    }

    /**
     * Continues the flow that requested a permission: camera capture for PERMISSION_REQUEST_CAMERA
     * and the gallery pick for PERMISSION_REQUEST_SELECT_IMAGE, or a short toast when denied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The camera result must hold exactly one grant, as only CAMERA was requested.
        if (requestCode == PERMISSION_REQUEST_CAMERA) {
            // Request for camera permission.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission has been granted. Start camera preview Activity.
                dispatchTakePictureIntent();
            } else {
                // Permission request was denied.
                Toast.makeText(PartListActivity.this, "Camera Permission Denied", Toast.LENGTH_SHORT)
                        .show();
            }
        }
        // The gallery result accepts any non-empty result array whose first entry is granted.
        if (requestCode == PERMISSION_REQUEST_SELECT_IMAGE) {
            // Request for gallery permission.
            if (grantResults.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission has been granted. Open the gallery.
                startGallery();
            } else {
                // Permission request was denied.
                Toast.makeText(PartListActivity.this, "Gallery Permission Denied", Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    /**
     * Creates an empty, uniquely named JPEG file in the app's own Pictures directory and, as a
     * side effect, records its path in _currentPhotoPath.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        // getExternalFilesDir is app-specific storage, so writing there needs no storage
        // permission.
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // createTempFile puts a generated part between prefix and suffix, so two files made in the
        // same second do not collide.
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // Save a file: path for use with ACTION_VIEW intents
        _currentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Launches a camera app to write a full-size photo into a new file through a FileProvider URI.
     * Nothing happens if no camera app is available or the file cannot be created.
     */
    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            // A failed file creation leaves photoFile null and the camera is not started.
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File

            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The authority must match the app's declared FileProvider; the content URI lets
                // the camera app write to the private file.
                Uri photoURI = FileProvider.getUriForFile(this,
                        "ru.syvenia.lismobile2",
                        photoFile);

                // Locked while the camera is open and released in onActivityResult.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);

                // With EXTRA_OUTPUT the camera writes the full image to the file, so the result
                // intent is not needed for image data.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
            }
        }
    }

    /**
     * Opens the system picker for images in external media; the choice returns as
     * REQUEST_SELECT_IMAGE.
     */
    private void startGallery() {
        Intent intent = new Intent(

                Intent.ACTION_PICK,

                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        startActivityForResult(intent, REQUEST_SELECT_IMAGE);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The three indices and _currentPhotoPath are saved. The record lists are not kept
        // across recreation.
        outState.putInt(KEY_PartIndex, _currentPartIndex);
        outState.putInt(KEY_MediaIndex, _currentMediaIndex);
        outState.putInt(KEY_MeasureIndex, _currentMeasureIndex);
        outState.putString(KEY_PhotoPath, _currentPhotoPath);



    }

    /**
     * Lets the user choose where to save the CSV, suggesting parts_ plus a timestamp as the file
     * name; the chosen URI returns as EXPORT_TO_CSV_REQUEST.
     */
    public void onBtnAllToCSVClick(View view) {

        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("text/csv");
        intent.putExtra(Intent.EXTRA_TITLE, String.format("parts_%s.csv", CommonFunctions.getTimeStampString()));

        startActivityForResult(intent, EXPORT_TO_CSV_REQUEST);

    }


    /**
     * Runs the export in a background task; the caller has already shown the waiting overlay.
     */
    private void doExportToCSV(Uri uri) {

        new CreateAllToCSVTask().execute(uri);

    }




    /**
     * Writes each loaded part and its measures to the chosen document as semicolon-separated rows.
     * The first row is the header, followed by one row per measure, or one empty row for a part
     * without measures. Every row is padded to the same number of semicolons. Progress text goes
     * to the waiting overlay while it runs.
     */
    class CreateAllToCSVTask extends AsyncTask<Uri, Void, Void> {


        /**
         * getPart finds each ID in _partRecords itself, so the result holds the loaded records in
         * the same order.
         */
        List<PartRecord> GetPartRecords() {

            List<PartRecord> list = new ArrayList<>();
            for (PartRecord tempPart : _partRecords) {

                long partID = tempPart.getID();

                PartRecord curPart = getPart(partID);
                list.add(curPart);
            }



            return list;
        }

        /**
         * Reloads each measure of the part in full; measures that cannot be loaded are left out.
         */
        List<MeasureRecord> GetMeasures(PartRecord part) {

            List<MeasureRecord> list = new ArrayList<>();


            long partID = part.getID();


            List<MeasureRecord> tempMeasureRecs = part.getMeasureRecords();
            for (MeasureRecord partMeasure : tempMeasureRecs) {
                // getMeasureRecord reads material data from the database, not from the list entry.
                MeasureRecord fullMeasure = getMeasureRecord(getApplication(), partID, partMeasure.getMeasureID());

                if (fullMeasure != null)
                    list.add(fullMeasure);
            }

            return list;
        }





        /**
         * Collects the element columns for the whole file: each element with a percent of at least
         * 0.0001 in any measure adds its symbol and a matching +/- column once. Sorting keeps each
         * +/- column right after its symbol because the space sorts before letters, e.g. F, F +/-,
         * Fe, Fe +/-.
         */
        List<String> GetElementsCols(List<PartRecord> part_list) {

            List<String> cols = new ArrayList<>();

            int part_no = 0;
            for (PartRecord tempPart : part_list) {


                part_no++;

                long partID = tempPart.getID();


                List<MeasureRecord> tempMeasureRecs = tempPart.getMeasureRecords();


                int measure_no = 0;


                for (MeasureRecord partMeasure : tempMeasureRecs) {


                    measure_no++;

                    // Reports progress before each measure is loaded, so the first message already
                    // shows measure 1 of the first part's count.
                    UpdateText_GetElementsCols(part_no, part_list.size(), measure_no,  tempMeasureRecs.size());


                    MeasureRecord fullMeasure = getMeasureRecord(getApplication(), partID, partMeasure.getMeasureID());

                    if (fullMeasure == null)
                        continue;

                    for (ElementRecord er : fullMeasure.getElements()) {
                        // Elements below 0.0001 percent are treated as absent and get no column.
                        if (er.getPercent() < 0.0001)
                            continue;

                        String col = er.getElementSymbol();

                        // The contains check keeps each symbol to one pair of columns across all
                        // measures.
                        if (!cols.contains(col)) {
                            cols.add(col);
                            cols.add(col + " +/-");
                        }
                    }


                }



            }

            Collections.sort(cols);


            return cols;

        }

        /**
         * Formatter for measure times in the CSV, used only from this task's background thread.
         */
        private final SimpleDateFormat _dtformat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());

        /**
         * Puts the collecting progress, built from a resource format with part and measure
         * counters, into the overlay's text view.
         */
        private void UpdateText_GetElementsCols(int part_no, int partCount, int measure_no, int measureCount) {


            runOnUiThread(new Runnable() {
                @Override
                public void run() {


                    String msg = String.format(_context.getString(R.string.str_collect_data_progress), part_no, partCount, measure_no, measureCount);

                    TextView txtSyncFilesProcess = (TextView)findViewById(R.id.txtSyncFilesProcess);

                    txtSyncFilesProcess.setText(msg);

                }
            });
        }

        /**
         * Same for the table-building step, with part counters only.
         */
        private void UpdateText_doInBackground(int part_no, int partCount) {


                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {


                        String msg = String.format(_context.getString(R.string.str_create_table_part_progress), part_no, partCount);

                        TextView txtSyncFilesProcess = (TextView)findViewById(R.id.txtSyncFilesProcess);

                        txtSyncFilesProcess.setText(msg);

                    }
                });
        }


        /**
         * Turns one measure into its CSV cells: time first, then the mark of its first material,
         * then one cell per entry of allElements. Each element's value goes in its own column and
         * its error in the next. Cells for elements this measure lacks stay null.
         */
        List<String> MeasureToCols(MeasureRecord m, List<String> allElements) {

            boolean isSerial = m.getIsSerial();


            // Sized to allElements up front so values can be set by column position.
            ArrayList<String> cols = new ArrayList<>(allElements.size());

            for (int i = 0; i < allElements.size(); ++i)
                cols.add(null);



            for (ElementRecord er : m.getElements()) {


                // The same threshold GetElementsCols uses when collecting columns.
                if (er.getPercent() < 0.0001)
                    continue;

                // The error column is ei + 1, which rests on the sorted order set up in
                // GetElementsCols.
                int ei = allElements.indexOf(er.getElementSymbol());

                String valueText;
                String skoText = "";

                // Serial measures carry value and error joined by ±, single ones only the value,
                // both to two decimals.
                if (isSerial)
                    valueText = String.format("%.2f±%.2f", er.getPercent(), er.getSko());
                else
                    valueText = String.format("%.2f", er.getPercent());

                long flags = er.getMeasureFlags();
                // Bit 0 of the measure flags marks the value with a (!) prefix.
                if ((flags & 1) == 1)
                    valueText = "(!)" + valueText;

                // Decimal points become commas, e.g. 12.50±0.30 turns into 12,50±0,30, which the
                // split below divides into 12,50 and 0,30.
                valueText = valueText.replace('.',',');

                String[] parts = valueText.split("±");
                if (parts.length == 2) {
                    valueText = parts[0];
                    skoText = parts[1];
                }

                // Non-serial values leave the error column as an empty string.
                cols.set(ei, valueText);
                cols.set(ei+1, skoText);

            }

            String time_text = _dtformat.format( m.getMeasureTime() );
            // Inserting at 0 and then at 1 shifts the element cells right by two; doInBackground
            // reads those first two cells as time and mark.
            cols.add(0, time_text);


            List<MaterialRecord> materials = m.getMaterials();
            String serialMark = "";
            if (materials != null) {
                // Only the first material's mark is used; with no materials the mark is empty.
                for (MaterialRecord mr : materials) {
                    serialMark += mr.getMark();
                    break;

                }

            }

            // The mark always lands at position 1, after the time.
            cols.add(1, serialMark);

            return cols;
        }



        /**
         * Builds all rows in memory, puts the header at the top, pads short rows and then writes
         * them. The overlay is hidden at the end even when the document could not be opened.
         */
        @Override
        protected Void doInBackground(Uri... uris) {

            Uri uri = uris[0];


            try {
                // The stream for the document URI is cast to FileOutputStream; the PrintWriter
                // below closes it when done.
                FileOutputStream fileOutputStream = (FileOutputStream) getContentResolver().openOutputStream(uri);

                // try-with-resources closes the writer, and with it the stream, when the block
                // ends.
                try (PrintWriter out = new PrintWriter(fileOutputStream)) {


                    ArrayList<String> strings = new ArrayList<>();
                    String line = "";


                    // Six semicolon-terminated header cells precede the element columns.
                    final String part_hdr = "#;PartName;PartDescription;Time;Mark;Label;";

                    // With semicolons stripped the header is 37 characters, so tableWidth starts
                    // at 6, the header's own semicolon count. It then grows by one per element
                    // column, e.g. 10 element columns give 16 semicolons per row.
                    int tableWidth = 43 - part_hdr.replace(";","").length();


                    List<PartRecord> all_parts = GetPartRecords();



                    // Column collection reloads every measure once, before any row is built.
                    List<String> elementCols = GetElementsCols(all_parts);


                    tableWidth += elementCols.size();


                    // Numbers rows across all parts from 1, including the empty row written for a
                    // part without measures.
                    int measure_num = 1;

                    int partIndex = 0;

                    for (PartRecord partRecord : all_parts) {

                        partIndex++;

                        // Counts against _partRecords, which GetPartRecords mirrors one for one.
                        UpdateText_doInBackground(partIndex, _partRecords.size());

                        List<MeasureRecord> measures = GetMeasures(partRecord);


                        ArrayList<List<String>> all_cols = new ArrayList<>();

                        for (MeasureRecord measure : measures) {

                            List<String> cols = MeasureToCols(measure, elementCols);

                            all_cols.add(cols);
                        }




                        String part_name = partRecord.getPartName();
                        String part_desc = partRecord.getPartDescription();
                        String part_lbl = partRecord.getPartLabel();

                        if (part_name == null) part_name = "";
                        if (part_desc == null) part_desc = "";
                        if (part_lbl == null) part_lbl = "";


                        // A part without measures still gets one row, built only from empty cells.
                        if (all_cols.isEmpty()) {

                            ArrayList<String> list = new ArrayList<>(elementCols.size());

                            for (int i = 0; i < elementCols.size(); i++) {
                                list.add( "" );
                            }

                            all_cols.add(list);

                        }


                        for (List<String> li : all_cols) {


                            String time_text = null;
                            String mark = null;

                            // The first two cells are time and mark from MeasureToCols; each
                            // remaining element cell gets a trailing semicolon, and a null cell is
                            // written as empty.
                            for (String col : li) {
                                if (time_text == null) {
                                    if (col != null)
                                        time_text = col;
                                    else
                                        time_text = "";

                                }
                                else if (mark == null) {

                                    if (col != null)
                                        mark = col;
                                    else
                                        mark = "";
                                }
                                else {
                                    if (col != null)
                                        line += col + ";";
                                    else
                                        line += ";";
                                }
                            }

                            if (time_text == null)
                                time_text = "";

                            if (mark == null)
                                mark = "";




                            // Row layout follows the header: number, name, description, time,
                            // mark, label, then the element cells.
                            line = String.format("%d;%s;%s;%s;%s;%s;%s", measure_num, part_name, part_desc, time_text, mark, part_lbl, line);


                            measure_num++;


                            strings.add(line);

                            // Reset so the next row starts empty.
                            line = "";




                        }



                    }

                    // Switches the overlay text to the saving step before the rows are padded and
                    // written.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {


                            String msg = String.format(_context.getString(R.string.str_save_table_progress));

                            TextView txtSyncFilesProcess = (TextView)findViewById(R.id.txtSyncFilesProcess);

                            txtSyncFilesProcess.setText(msg);

                        }
                    });



                    // line is empty again here, so the header is exactly part_hdr plus the element
                    // column names.
                    line += part_hdr;

                    for (String col : elementCols) {
                        line += col + ";";
                    }


                    // The header goes first, which is why the padding loop below starts at 1.
                    strings.add(0, line);
                    line = "";


                    // Counts semicolons per row and appends more up to tableWidth. A measure row
                    // already has 6 plus one per element column. The empty row of a part without
                    // measures loses two cells to time and mark, e.g. with 10 element columns it
                    // has 14 and gets 2 more.
                    for (int i = 1; i < strings.size(); ++i) {

                        String li = strings.get(i);


                        int semicolons = 0;
                        for (int j = 0; j < li.length(); ++j) {
                            if (li.charAt(j) == ';')
                                semicolons++;
                        }

                        boolean isChanged = false;

                        for ( ; semicolons < tableWidth ; semicolons++) {
                            li += ";";
                            isChanged = true;
                        }

                        if (isChanged)
                            strings.set(i, li);

                    }


                    // println ends each row with the platform line separator.
                    for (String val : strings) {
                        out.println(val);


                    }


                }
            } catch (FileNotFoundException e) {
                // Only a failed open is caught; it is printed and the overlay is still hidden
                // below.
                e.printStackTrace();
            }


            // Hides the overlay that onActivityResult showed before the export began.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {


                    findViewById(R.id.flWaitingSheet).setVisibility(View.GONE);

                }
            });


            return null;
        }
    }

    /**
     * Same mode handling as CreateReportTaskUIThread, with the report activity started from
     * doInBackground.
     */
    class CreateReportTask extends AsyncTask<Long, Void, Void> {

        boolean _is_only_current_part = true;
        boolean _is_pdf = false;

        /**
         * Mode numbers match the report menu: 0 and 2 mean the current part only, 2 and 3 mean
         * PDF.
         */
        public CreateReportTask(int mode) {
            _is_only_current_part = mode == 0 || mode == 2;
            _is_pdf = mode == 2 || mode == 3;
        }

        @Override
        protected Void doInBackground(Long... longs) {


            Intent intent = new Intent(_context, ShowReportActivity.class);


            // Only the current-part modes add partID and measureID, each -1 when nothing is
            // selected.
            if (_is_only_current_part) {

                long partID = -1;
                long mediaID = -1;
                long measureID = -1;


                if (_currentPartIndex >= 0 && (_partRecords != null) && (_currentPartIndex < _partRecords.size()) )
                    partID = _partRecords.get(_currentPartIndex).getID();


                if (_currentMediaIndex >= 0) {
                    if (_mediaRecords != null && (_currentMediaIndex < _mediaRecords.size()) )
                        mediaID = _mediaRecords.get(_currentMediaIndex).getID();
                }
                if (_currentMeasureIndex >= 0) {
                    if (_measureRecords != null && (_currentMeasureIndex < _measureRecords.size()) )
                        measureID = _measureRecords.get(_currentMeasureIndex).getMeasureID();
                }




                intent.putExtra("partID", partID);
                intent.putExtra("measureID", measureID);

            }


            intent.putExtra("IsPDF", _is_pdf);

            startActivityForResult(intent, REQUEST_SHOW_REPORT);



            return null;
        }
    }



}
