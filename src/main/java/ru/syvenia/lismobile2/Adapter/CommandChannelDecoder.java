/*
 * Reassembles framed command messages from the byte stream held in the inherited buffer. It
 * dispatches each frame by its command code and turns payloads into model updates, database writes
 * and Android broadcasts. In a code 2 message, an ELEMENTS chunk installs a fresh MeasureRecord as
 * the model's last measure, and MATERIALS and ERRORS chunks attach to whatever record is last at
 * that moment. A later code 3 message fills in ids and names on that same record and hands it to a
 * background task, which stores it and links it to a part of the current project. Outgoing frames
 * go through the controller passed to setController, and the file-list exchange uses that path to
 * request entries one at a time.
 */
package ru.syvenia.lismobile2.Adapter;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.syvenia.lismobile2.Data.DBMeasuresDataProvider;
import ru.syvenia.lismobile2.Data.DBProjectDataProvider;
import ru.syvenia.lismobile2.Helpers.CommonHelper;
import ru.syvenia.lismobile2.Logic.CommonFunctions;
import ru.syvenia.lismobile2.R;
import ru.syvenia.lismobile2.model.ElementRecord;
import ru.syvenia.lismobile2.model.MaterialElementRecord;
import ru.syvenia.lismobile2.model.MaterialRecord;
import ru.syvenia.lismobile2.model.MeasureErrorRecord;
import ru.syvenia.lismobile2.model.MeasureRecord;
import ru.syvenia.lismobile2.model.Model;
import ru.syvenia.lismobile2.model.PartRecord;
import ru.syvenia.lismobile2.model.ProjectRecord;

public class CommandChannelDecoder extends CBaseDecoder
{

	/**
	 * Intent action names broadcast through the application; the handler that sends each one sets
	 * its extras.
	 */
	public static final String COMMAND_CHANNEL_NEW_MEASURE_RECEIVED = "COMMAND_CHANNEL_NEW_MEASURE_RECEIVED";
	public static final String COMMAND_CHANNEL_NEW_MEASURE_ADD_TO_PART = "COMMAND_CHANNEL_NEW_MEASURE_ADD_TO_PART";
	public static final String COMMAND_START_CAMERA_PREVIEW = "COMMAND_START_CAMERA_PREVIEW";

	public static final String COMMAND_TAKE_PART_PHOTO = "COMMAND_TAKE_PART_PHOTO";

	public static final String COMMAND_CHANNEL_SERIAL_MEASURE_COUNTER = "COMMAND_CHANNEL_SERIAL_MEASURE_COUNTER";

	public static final String COMMAND_CHANNEL_SERIAL_MEASURE_TIMER_PROGRESS = "COMMAND_CHANNEL_SERIAL_MEASURE_TIMER_PROGRESS";

	public static final String COMMAND_CHANNEL_FILE_INFO  = "COMMAND_CHANNEL_FILE_INFO";
	
	/**
	 * Outgoing link; while it is null, sendCommand drops every frame, including file-list replies.
	 */
	CommandChannelController _commandController;
	
	public CommandChannelDecoder()
	{
		
	}

	@Override
	protected void decodeBuffer()
	{
		// Command structure
		// ID 4b (26,'L','I','S')
		// command length 2 b
		// command code 1b
		// command data
		// crc 2b

		int i=0;
		// Index just past the last dispatched frame; bytes before it are discarded after the loop,
		// and a value of 0 leaves the buffer untouched so a partial frame can complete on a later
		// call.
		int lastMessageEndIndex = 0;
		// Nine bytes is the smallest frame: 4 header, 2 length, 1 code, no data, 2 CRC.
		while(i+9 <= _buffer.size()) {
			
			byte b = 0;
			b = _buffer.get(i);
			// A mismatch at any header byte advances by one, so the scan can resynchronise on the
			// next possible header start.
			if (b != 26) {
				i++;
				continue;
			}

			b = _buffer.get(i+1);
			if (b != 76) {
				i++;
				continue;
			}

			b = _buffer.get(i+2);
			if (b != 73) {
				i++;
				continue;
			}

			b = _buffer.get(i+3);
			if (b != 83) {
				i++;
				continue;
			}

			// looks like command channel header found
			
			int commandLen = toUShort(_buffer, i + 4);
			// For example, with the header at i and a length of 5, data sits at i+7 to i+11, the
			// CRC at i+12 and i+13, and the next frame is searched from i+14.
			int commandCode = _buffer.get(i + 6);

			i += 7;

			// The whole payload plus both CRC bytes must be buffered before the frame is decoded.
			if (_buffer.size() < i + commandLen + 2) {
				continue;				
			}	

			int crcLimitIndex = i + commandLen;
			
			// copy data to a plain byte array

			byte[] buffer = null; 
			
			if(commandLen <= 0xffff) {
				buffer = new byte[commandLen];
				for(int j=0; j<commandLen; j++) {
					if(_buffer.size() <= i+j) {
						break;
					}
					buffer[j] = _buffer.get(i+j); 
				}
			}
			
			int ix = crcLimitIndex;
			
			if( _buffer.size() > ix+1) {
				// The CRC is read little-endian, low byte first, and passed along in the message.
				short crc = (short) ( (_buffer.get(ix) & 0xff) + ((_buffer.get(ix+1) & 0xff) << 8));
				
				crcLimitIndex+=2;
				
				CommandMessage cm = new CommandMessage();
				cm.CommandCode = commandCode;
				cm.DataLength = commandLen;
				cm.crc = crc;
				cm.data = buffer;
				
				onCommand(cm);
			}
			
			i = crcLimitIndex;
			lastMessageEndIndex = i;
		}
		
		// Everything up to lastMessageEndIndex has been dispatched, so only the remaining tail is
		// moved to the front of the buffer.
		if(lastMessageEndIndex>= _buffer.size()) {
			_buffer.clear();
		} else if(lastMessageEndIndex > 0) {
			// remove messages from buffer
			int sz = _buffer.size() - lastMessageEndIndex; 
			Byte[] rest = new Byte[sz];
			for(int ii=0; ii<sz; ii++) {				
				rest[ii] = _buffer.get(ii+lastMessageEndIndex);
			}
			_buffer.clear();
			_buffer.addAll(Arrays.asList(rest));
		}
	}

	/**
	 * Routes by command code; a code with no branch here is ignored once the last-message time has
	 * been refreshed.
	 */
	protected void onCommand(CommandMessage message) {
		if(message==null) return;
		
		int code = message.CommandCode;
		
		updateLastMessageTime();
		
		if(code == 2) {
			onUpdateElementListCommand(message);
		}
		else if(code == 3) {
			onMeasureRecordsAdd(message);
		}
		else if(code == 7) {
			onDeviceStateCommand(message);
		}
		else if(code == 8) {
			onStartCameraPreviewCommand(message);
		}
		else if(code == 9) {
			onTakePartPhotoCommand(message);
		}
		else if(code == 10) {
			onSerialMeasureCounterCommand(message);
		}		
		else if(code == 11) {
			onSerialMeasureTimerProgressCommand(message);
		}		
		else if(code == 13) {
			onFileInfoCommand(message);
		}
	}
	
	protected void onUpdateElementListCommand(CommandMessage commandMessage) {		
		if(commandMessage==null) return;
		if(commandMessage.data==null) return;
		
		int i=0;
		MessageChunk chunk = readChunk(commandMessage.data, 0);
		while(chunk!= null) {
			String name = chunk.getName();
			// Each chunk takes an 18-byte header plus its data, so i steps to where the next
			// header is expected; readChunk returns null once no complete chunk remains, which
			// ends the loop.
			i+=chunk.getLength() + (8+4+2+4);
			// Chunks are applied in stream order, so MATERIALS and ERRORS land on the record
			// created by this message's ELEMENTS chunk only when that chunk comes first.
			if(name.equals("ELEMENTS")) {
				decodeElementsChunk(chunk.getData());
			}
			else if(name.equals("MATERIALS")) {
				decodeMaterialsChunk(chunk.getData());				
			}
			else if(name.equals("ERRORS")) {
				decodeErrorsChunk(chunk.getData());				
			}
			chunk = readChunk(commandMessage.data, i);
		}
		// Broadcast after decoding, even when no chunk name matched.
		Intent intent = new Intent(COMMAND_CHANNEL_NEW_MEASURE_RECEIVED);
		getApplication().sendBroadcast(intent);
		
	}
	
	private void decodeElementsChunk(byte[] data) {
		if(data == null) return;
		ArrayList<ElementRecord> elements = new ArrayList<ElementRecord>();		
		// An empty chunk leaves the model's last measure unchanged.
		if(data.length < 1) return;
		
		MeasureRecord measureRecord = new MeasureRecord();
		
		// Byte 0 marks a serial measurement when it equals 1; element records start at offset 1.
		int b = data[0];
		measureRecord.setIsSerial(b==1);
		
		int i=1;
		// Each element record is 40 bytes: a 4-byte symbol, four 8-byte doubles and a 4-byte flags
		// integer; a trailing fragment shorter than 40 bytes is ignored.
		while(i+40 <= data.length) {
			String elementSymbol = toString(data, i, 4);
			double percent = toDouble(data, i+4);
			double sko = toDouble(data, i+12);
			double measureAvgDiff = toDouble(data, i+20);
			double wrongMeasuresPercent = toDouble(data, i+28);
			
			int measureFlags = toInteger(data, i+36);			
			
			i+=40;
			
			ElementRecord er = new ElementRecord(elementSymbol, percent, sko);
			
			er.setElementSymbol(elementSymbol);
			er.setPercent(percent);
			er.setMeasureAvgDiff(measureAvgDiff);
			er.setWrongMeasuresPercent(wrongMeasuresPercent);
			er.setMeasureFlags(measureFlags);
			elements.add(er);
		}
		
		Model model = getModel();
		if(model == null) return;
		measureRecord.setElements(elements);
		// Replaces the model's last measure, which later MATERIALS, ERRORS and code 3 handling
		// build on.
		model.setLastMeasure(measureRecord);
	}
	 
	private void decodeMaterialsChunk(byte[] data) {
		if(data == null) return;
		
		List<MaterialRecord> materials = new ArrayList<MaterialRecord>();		
		
		int i = 0;
		MaterialRecord currMat = null;
		
		while(data.length >= i + 4) {			
			// A MAT record is a 4-byte tag, a 30-byte grade-library field and a 30-byte grade
			// field, 64 bytes in all (34 + 30); any other record of at least 30 bytes is read as
			// an element of the current material.
			if( data[i] == 77 && data[i+1] == 65 && data[i+2] == 84 ) {		// MAT
				if(data.length >= i + 63) {
					currMat = new MaterialRecord();
					byte materialField[] = Arrays.copyOfRange(data, i + 3 + 1,            i + 33 + 1);
					byte gradeField[]    = Arrays.copyOfRange(data, i + 33 + 1,           i + 63 + 1);					
					String gradeLibrary = new String(materialField).trim();
					if(!gradeLibrary.isEmpty()) {
						// A non-empty library name is resolved against the work directory; an
						// empty one leaves the library unset.
						currMat.setGradeLibrary( getWorkDirectory() + gradeLibrary);
					}
					currMat.setMark(new String(gradeField).trim());
					materials.add(currMat);
					i+= 4 + 30;
				}
				i+= 30;
			}
			else if(data.length >= i + 30) {
				// Element layout: a 4-byte symbol, then minimum, maximum and equal-percent doubles
				// at offsets 4, 12 and 20, and 2-byte flags at 28, 30 bytes in total.
				MaterialElementRecord element = new MaterialElementRecord();

				byte[] symbolBytes = Arrays.copyOfRange(data, i, i + 4);
				
				// todo: symbol null terminated
				element.ElementSymbol = new String(symbolBytes).trim();
				element.MinConcentration = toDouble(data, i + 4);
				element.MaxConcentration = toDouble(data, i + 12);
				element.EqualPercent = toDouble(data, i + 20);
				element.Flags = toShort(data, i + 28);
				
				// Bit 0 of the flags marks the element as not analysed; for example, flags 3 sets
				// it and flags 2 does not.
				if( (element.Flags & 1) == 1) {
					element.IsNotAnalized = true;
				}				
				
				i+=30;
				
				// Elements that come before the first MAT record are read and then dropped,
				// because no material owns them.
				if(currMat != null) {
					currMat.addElement(element);
				}
			}
			else {
				// A fragment shorter than 30 bytes ends the parse.
				break;
			}
		}
		Model model = getModel();
		if(model == null) return;
		
		// When no measure exists yet, the decoded materials are discarded.
		MeasureRecord measureRecord = model.getLastMeasure();
		if(measureRecord != null) {
			measureRecord.setMaterials(materials);
		}
	}

	private void decodeErrorsChunk(byte[] data) {
		if(data == null) return;
		
		List<MeasureErrorRecord> errors = new ArrayList<MeasureErrorRecord>();		
		
		int i = 0;
		
		while(data.length >= i + 4) {				
			// An ERR record is a 4-byte tag, a 4-byte error id, a 4-byte message size and that
			// many text bytes; for example, size 10 at i=0 puts the text at 12 to 21 and the next
			// record at 22.
			if( data[i] == 69 && data[i+1] == 82 && data[i+2] == 82 ) {		// ERR
				if(data.length >= i + 12) { 
					int errId = toInteger(data, i + 4); 
					int errMsgSize = toInteger(data, i + 8); 
					i = i + 12;
					// A negative size, or one that runs past the chunk, stops parsing but keeps
					// the errors decoded so far.
					if(errMsgSize < 0 || errMsgSize > data.length - i) {
						break;
					}
					
					byte[] errMsg = Arrays.copyOfRange(data, i, i + errMsgSize);
					String message = new String(errMsg).trim();
					i += errMsgSize;
					
					MeasureErrorRecord err = new MeasureErrorRecord();
					err.setErrorCode(errId);
					err.setMessage(message);
					
					errors.add(err);						
				}
				else {
					// A tag without room for an id and a size is skipped by its 4 tag bytes.
					i += 4;
				}
			}
			else {
				break;
			}
		}
		
		Model model = getModel();
		if(model == null) return;		
		MeasureRecord measureRecord = model.getLastMeasure();
		if(measureRecord != null) {
			measureRecord.setErrors(errors);
		}		
	}

	/**
	 * Scans forward from i for a CHUNK tag and returns null when no tag has a complete 18-byte
	 * header or the data is truncated. The header is a 5-byte tag, one byte, a 9-byte name at
	 * offset 6, one byte, and a little-endian length at 16 and 17; for example, bytes 0x10 0x01
	 * give 16 + 256 = 272 data bytes starting at offset 18.
	 */
	MessageChunk readChunk(byte[] buffer, int i) {
		
		if(buffer==null) return null;
		
		MessageChunk chunk = null;
		String chunkName = "";
		int length = -1;

		while (i < buffer.length - 6) {						
			if(buffer[i]==67 && buffer[i+1]==72 && buffer[i+2]==85 && buffer[i+3]==78 && buffer[i+4]==75) {  // "CHUNK" header
				if(buffer.length >= i + 18) {
					byte[] nameBuf = Arrays.copyOfRange(buffer, i + 6, i + 6 + 9);					
					chunkName = new String(nameBuf);
					
					length = (buffer[i+16] & 0xff) + ((buffer[i+17] & 0xff) << 8); 
					break;
				}
			}
			i++;
			
		}
		
		if(length < 0) {
			return null;
		}
		if(buffer.length >= i + 18 + length) {
			chunk = new MessageChunk();
			chunk.setName(chunkName.trim());
			chunk.setLength(length);
			chunk.setData(Arrays.copyOfRange(buffer, i + 18, i + 18 + length));
		}
		return chunk;
	}
	
	/**
	 * Completes the model's last measure from a code 3 payload: an int id at 0, a long time at 4
	 * and a 30-byte group at 12. Payloads of 132 bytes or more also carry the part label, database
	 * name and calibration name at 42, 72 and 102. Nothing happens without a last measure.
	 */
	void onMeasureRecordsAdd(CommandMessage messageRecord) {
		if(messageRecord == null) return;
		if(messageRecord.data == null) return;
		if(messageRecord.data.length < 42)  return;

		final int measureID = toInteger(messageRecord.data, 0);
		long measureTime = toLong(messageRecord.data, 4);
		
		Model model = getModel();
		if(model == null) return;
		MeasureRecord measureRecord = model.getLastMeasure();
		if(measureRecord == null) return;
		
		measureRecord.setMeasureID(measureID);
		// Narrowing the long to int keeps only its low 32 bits.
		measureRecord.setMeasureTimeInt((int)measureTime);
		
		byte[] groupName = Arrays.copyOfRange(messageRecord.data, 12, 12+30);
		measureRecord.setMeasureGroup(new String(groupName).trim());
		
		if(messageRecord.data.length >= 132) {
		
			byte[] partLabelBytes = Arrays.copyOfRange(messageRecord.data, 42, 42+30);
			measureRecord.setPartLabel(new String(partLabelBytes).trim());
			
			byte[] dbnameBytes = Arrays.copyOfRange(messageRecord.data, 42+30, 42+30+30);
			measureRecord.setDBName(new String(dbnameBytes).trim());
			
			byte[] calibnameBytes = Arrays.copyOfRange(messageRecord.data, 42+30+30, 42+30+30+30);
			measureRecord.setCalibrationName(new String(calibnameBytes).trim());
		}
		
		// Sent before storage; it carries whatever part label the record holds, which is set only
		// from payloads of 132 bytes or more.
		Intent intent = new Intent(COMMAND_TAKE_PART_PHOTO);		
		intent.putExtra("part_label", measureRecord.getPartLabel());
		getApplication().sendBroadcast(intent);
		
		// Storage runs off the calling thread on the same record object that stays the model's
		// last measure; the task also sets its part id.
		new AddMeasureRecordTask().execute(measureRecord);
	}
	
	/**
	 * Saves the measure, then links it to a part of the current project; it stops before the link
	 * broadcast if the save returns a negative id, no project is current, or no part is obtained.
	 */
	class AddMeasureRecordTask extends AsyncTask<MeasureRecord, Void, Void>
	{
		@Override
		protected Void doInBackground(MeasureRecord... params)
		{
			MeasureRecord measureRecord = params[0];
			if(measureRecord==null) return null;
			
			DBMeasuresDataProvider mdp = new DBMeasuresDataProvider();
			mdp.setApplication(getApplication());

			long measureID = mdp.addMeasure( mdp.getResourcePath(), measureRecord);
			if(measureID < 0) return null;
			
			Model model = getModel();
			if(model == null) return null;
			
			long currentPartID = -1;

			PartRecord partRecord = null;
			ProjectRecord projectRecord = model.getCurrentProject();
			if(projectRecord!=null) {
				// This part becomes the model's current part before the measure is attached to it.
				partRecord = GetByLabelOrCreatePartRecord(measureRecord.getPartLabel(), projectRecord.getID());
				if(partRecord == null) return null;
				currentPartID = partRecord.getID();
				model.setCurrentPart(partRecord);
			}
			else { 
				return null;
			}
			
			if(currentPartID < 0) {
				return null;
			}
			
			measureRecord.setPartID(currentPartID);
			
			DBProjectDataProvider pdp = new DBProjectDataProvider();
			pdp.setApplication(getApplication());
			
			pdp.addMeasure(measureRecord);
			
			// Both ids go out as long extras.
			Intent intent = new Intent(COMMAND_CHANNEL_NEW_MEASURE_ADD_TO_PART);
    		intent.putExtra("measure_id", measureID);
    		intent.putExtra("part_id", currentPartID);
    		getApplication().sendBroadcast(intent);
			
			return null;
		}
	}

	/**
	 * Starts from all parts of the project, but a non-empty label replaces that list with the
	 * parts matching the label. The last entry of the list is returned; an empty list creates and
	 * stores a new part with a unique name and the label, using the id that addPart returns.
	 */
	PartRecord GetByLabelOrCreatePartRecord(String label, long projectID) {
		
		DBProjectDataProvider pdp = new DBProjectDataProvider();
		pdp.setApplication(getApplication());

		List<PartRecord> parts = pdp.getParts(projectID);
		
		if(!TextUtils.isEmpty(label)) {
			parts = CommonHelper.GetPartsRecordsByLabel(projectID, label);
		}
		
		PartRecord partRecord = null;
		if(parts==null || parts.isEmpty()) {
			partRecord = new PartRecord();
			
			partRecord.setProjectID(projectID);			
			partRecord.setPartName(CommonFunctions.getUniqName(CommonHelper.getString(R.string.part)));
			partRecord.setPartLabel(label);
			
			long partID = pdp.addPart(partRecord);
			partRecord.setID(partID);
		} else {
			partRecord = parts.get(parts.size()-1);
		}
		return partRecord;
	}

	
	/**
	 * Only refreshes the last-message time; the payload is not read.
	 */
	void onDeviceStateCommand(CommandMessage messageRecord) {
		updateLastMessageTime();
	}

	private void onStartCameraPreviewCommand(CommandMessage message) {
		Intent intent = new Intent(COMMAND_START_CAMERA_PREVIEW);		
		getApplication().sendBroadcast(intent);
	}

	private void onTakePartPhotoCommand(CommandMessage message) {
		if(message == null) return;
		if(message.data == null) return;
		// The label is the first 30 bytes, trimmed; shorter payloads are ignored.
		if(message.data.length < 30)  return;

		byte[] partLabelBytes = Arrays.copyOfRange(message.data, 0, 30);
		String label = new String(partLabelBytes).trim();
		
		Intent intent = new Intent(COMMAND_TAKE_PART_PHOTO);				 
		intent.putExtra("part_label", label);
		
		getApplication().sendBroadcast(intent);
	}
	
	private void onSerialMeasureCounterCommand(CommandMessage message) {
		if(message == null) return;
		if(message.data == null) return;
		if(message.data.length < 2)  return;
		
		// Bytes are signed, so raw values 0x80 to 0xFF arrive as -128 to -1 after widening to int.
		byte counterValue = message.data[0];
		byte maxCounterValue = message.data[1];
		
		Intent intent = new Intent(COMMAND_CHANNEL_SERIAL_MEASURE_COUNTER);		
		intent.putExtra("counter_value", (int)counterValue);
		intent.putExtra("max_counter_value", (int)maxCounterValue);
		
		getApplication().sendBroadcast(intent);
	}

	private void onSerialMeasureTimerProgressCommand(CommandMessage message) {
		if(message == null) return;
		if(message.data == null) return;
		if(message.data.length < 8)  return;

		double percentValue = toDouble(message.data, 0);
		
		Intent intent = new Intent(COMMAND_CHANNEL_SERIAL_MEASURE_TIMER_PROGRESS);		
		intent.putExtra("progress", percentValue);
		getApplication().sendBroadcast(intent);
	}	

	/**
	 * The payload is a name-length byte, the name, a hash-length byte and the hash. Each entry is
	 * broadcast, and unless the name is LIST_END the same message goes back as code 12 with its
	 * payload unchanged, so the listing advances one entry per round trip.
	 */
	private void onFileInfoCommand(CommandMessage message) {	
		if(message == null) return;
		if(message.data == null) return;
		if(message.data.length < 2)  return;

		int nameLength = message.data[0];
		if(message.data.length < 2 + nameLength)  return;

		String fileName = toString(message.data, 1, nameLength);
		
		int hashLength = message.data[1+nameLength];
		String hash = toString(message.data, 1+nameLength+1, hashLength);
		
		Intent intent = new Intent(COMMAND_CHANNEL_FILE_INFO);		
		intent.putExtra("file_name", fileName);
		intent.putExtra("hash", hash);
		getApplication().sendBroadcast(intent);
		
		if(!fileName.equals("LIST_END")) {
			message.CommandCode = 12;
			sendCommand(message);
		}
	}
	
	/**
	 * Starts the file-list exchange with an empty code 12 frame, 9 bytes long.
	 */
	public void sendGetFileListCommand() {
		CommandMessage messageRecord = new CommandMessage();
		messageRecord.CommandCode = 12;
		sendCommand(messageRecord);
	}
	
	/**
	 * Builds a frame in the layout decodeBuffer parses: header, 2-byte length, code, data, then
	 * two CRC bytes left at zero. DataLength is recomputed from data, which overwrites any value
	 * the caller set.
	 */
	private void sendCommand(CommandMessage commandMessage) {
		
		if(_commandController== null) return;
		if(commandMessage == null) return;
		
		if(commandMessage.data == null) {
			commandMessage.DataLength = 0;
		} else {
			commandMessage.DataLength = commandMessage.data.length;
		}
		
		byte send[] = new byte[commandMessage.DataLength + 4+2+1+2];
		send[0] = 26;
		send[1] = 76;
		send[2] = 73;
		send[3] = 83;
		
		putShort(send, 4, (short)commandMessage.DataLength);
		send[4+2] = (byte)commandMessage.CommandCode;
		
		if(commandMessage.data != null) {
			for(int i=0; i<commandMessage.DataLength; i++) {
				send[i+4+2+1] = commandMessage.data[i];
			}
		}
		
		_commandController.sendData(send);
	}

	/**
	 * Must be called before any command can be sent.
	 */
	public void setController(CommandChannelController cc) {
		_commandController = cc;
	}
	
}
