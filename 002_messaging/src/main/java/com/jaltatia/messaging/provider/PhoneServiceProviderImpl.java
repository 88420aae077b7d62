/*
 * Drives a remote phone COM server through j-Interop. createComConnection opens a DCOM session and
 * stores a dispatch handle in disPhone, and every other method calls a remote method on that
 * handle by name. Simple calls such as Connect, start, pause and stop report success when the
 * returned variant's flag is 0, and any JIException is logged and rethrown as
 * JaltatiaMessagingException. Byte transfers move data in chunks: playStream sends an array with
 * SetFileSize and WriteStream before calling PlayStream, and readStream pulls a file down with
 * GetFileSize and ReadFile. Both transfer paths share the limit and size fields, so one transfer
 * must end before another starts on the same instance.
 */
package com.jaltatia.messaging.provider;

import com.jaltatia.messaging.common.JaltatiaMessagingException;
import com.jaltatia.messaging.util.JaltatiaMessagingLogger;

import java.io.IOException;

import org.jinterop.dcom.common.JIException;
import org.jinterop.dcom.common.JISystem;
import org.jinterop.dcom.core.IJIComObject;
import org.jinterop.dcom.core.JIArray;
import org.jinterop.dcom.core.JIComServer;
import org.jinterop.dcom.core.JIProgId;
import org.jinterop.dcom.core.JISession;
import org.jinterop.dcom.core.JIUnsignedByte;
import org.jinterop.dcom.core.JIVariant;
import org.jinterop.dcom.win32.IJIDispatch;
import org.jinterop.dcom.win32.JIComFactory;

public class PhoneServiceProviderImpl implements PhoneServiceProvider {

	/**
	 * Dispatch handle for the remote phone object. It is null until createComConnection succeeds,
	 * and destroyComConnection reads its session to close the connection.
	 */
	private IJIDispatch disPhone;
	/**
	 * ProgID resolved against the session to find the COM class on the host.
	 */
	public static final String progId = "PhoneATLExe.MMPhoneCOMEXE.1";
	/**
	 * Content type that record hands to BindAudioFile.
	 */
	public static final String fileType = "audio/vnd.wave";
	/**
	 * Direction codes for BindAudioFile; record passes RECORD, which is 2.
	 */
	public static final int PLAY = 1;
	public static final int RECORD = 2;
	/**
	 * Start position that record passes to the server's start method, so a recording made through
	 * record begins at 0.
	 */
	public static final int POSITION = 0;
	/**
	 * Total byte count of the current transfer. writeFile sets it from the array length and
	 * readFile sets it from GetFileSize.
	 */
	private int size;
	/**
	 * Chunk length shared by the transfer methods. playStream and readFile reset it to 4000, and
	 * the loops shrink it for the last chunk. getBytes sizes its array from it, so it must equal
	 * upperLimit minus lowerLimit whenever getBytes runs.
	 */
	private int limit=0;


	/**
	 * Must succeed before any other method, because every call uses disPhone. Failures are logged
	 * and rethrown as JaltatiaMessagingException, so the method never returns false.
	 */
	public final boolean createComConnection(String domain, String host,
			String userId, String password){
		IJIComObject unknown = null;
		JIComServer comServer = null;
		JISession session = null;
		try {
			// Turns off j-Interop's built-in log handler and turns on its automatic registration
			// before any session exists.
			JISystem.setInBuiltLogHandler(false);
		JISystem.setAutoRegisteration(true);
		// Session, ProgID lookup, server binding and instance creation must run in this order,
		// because each step needs the object made by the step before it.
		session = JISession.createSession(domain, userId, password);
		JIProgId progId = JIProgId.valueOf(session, PhoneServiceProviderImpl.progId);
		comServer = new JIComServer(progId, host, session);
		unknown = comServer.createInstance();

		// Wraps the new instance as a dispatch interface, so later calls can name remote methods
		// by string through callMethodA.
		disPhone = (IJIDispatch) JIComFactory.createCOMInstance(
				"00020400-0000-0000-c000-000000000046",unknown);
		return true;
		}catch (SecurityException e) {
			JaltatiaMessagingLogger.error(this.getClass(),e.getLocalizedMessage());
		    throw new JaltatiaMessagingException(e,"Error: connection to Com Server failed");	
		}catch (IOException e) {
			JaltatiaMessagingLogger.error(this.getClass(),e.getLocalizedMessage());
		    throw new JaltatiaMessagingException(e,"Error: connection to Com Server failed");	

		}catch (JIException e) {
			JaltatiaMessagingLogger.error(this.getClass(),e.getLocalizedMessage());
		    throw new JaltatiaMessagingException(e,"Error: connection to Com Server failed");	

		}

	}

	/**
	 * Throws JaltatiaMessagingException, via the caught NullPointerException, when no connection was
	 * ever created.
	 */
	public boolean destroyComConnection() {
		try{
		// Closing the session tied to the handle ends the DCOM connection; disPhone itself keeps
		// its reference.
		JISession.destroySession(disPhone.getAssociatedSession());
		return true;
		}catch (JIException e) {
			JaltatiaMessagingLogger.error(this.getClass(),e.getLocalizedMessage());
		    throw new JaltatiaMessagingException(e,"Error: destroy Com connection failed");	
		}catch (NullPointerException ex){
			JaltatiaMessagingLogger.error(this.getClass(),ex.getLocalizedMessage());
		    throw new JaltatiaMessagingException(ex,"Error: destroy Com connection failed");	

		}

	}

	/**
	 * Binds a server-side audio file with a content type and direction, and returns true when the
	 * first returned variant's flag is 0. Its only caller is record, which passes fileType and
	 * RECORD.
	 */
	private boolean bindAudioFile(String filePath,String fileType,int direction){

		JIVariant vFilePath 		= new JIVariant(filePath);
		JIVariant vFileType 		= new JIVariant(fileType);
		JIVariant vDirection 		= new JIVariant(direction);

		JIVariant[] WrappedReturnVal = null;
		JaltatiaMessagingLogger.debug(this.getClass(), "Debug: File Path ::"+filePath);
		JaltatiaMessagingLogger.debug(this.getClass(), "Debug: File Type ::"+fileType);
		JaltatiaMessagingLogger.debug(this.getClass(), "Debug: Direction ::"+direction);
		boolean OperationSuccess = false;
		try {
			WrappedReturnVal = disPhone.callMethodA("BindAudioFile",new Object[]{vFilePath,vFileType,vDirection});
			if (WrappedReturnVal[0].getFlag() == 0){
				OperationSuccess = true;
			}
			return OperationSuccess;
		}catch (JIException e) {
			JaltatiaMessagingLogger.error(this.getClass(),e.getLocalizedMessage());
		    throw new JaltatiaMessagingException(e,"Error: in binding audio file fail");	
	}


	}

	/**
	 * Connect takes no arguments and the single returned variant is judged by its flag. Any
	 * nonzero flag returns false without throwing; only a JIException throws.
	 */
	public boolean connect() {

		JIVariant WrappedReturnVal = null;
		boolean OperationSuccess = false;
		try {
			WrappedReturnVal = disPhone.callMethodA("Connect");
			if (WrappedReturnVal.getFlag() == 0){
				OperationSuccess = true;
			}
			return OperationSuccess;
		}catch (JIException e) {
			JaltatiaMessagingLogger.error(this.getClass(),e.getLocalizedMessage());
		    throw new JaltatiaMessagingException(e,"Error: connection to Phone failed");	
	    }

	}

	/**
	 * Same flag check as connect, applied to the server's Disconnect method.
	 */
	public boolean disConnect() {
		JIVariant WrappedReturnVal = null;
		boolean OperationSuccess = false;
		try {
			WrappedReturnVal = disPhone.callMethodA("Disconnect");
			if (WrappedReturnVal.getFlag() == 0){
				OperationSuccess = true;
			}
			return OperationSuccess;
		}catch (JIException e) {
			JaltatiaMessagingLogger.error(this.getClass(),e.getLocalizedMessage());
		    throw new JaltatiaMessagingException(e,"Error: connection to Phone failed");	
		}
	}

	/**
	 * Asks the server to create a phone for the given voice server and number. The result follows
	 * the flag of the first returned variant.
	 */
	public boolean createPhone(String voiceServer,String phoneNo){

		JIVariant vVoiceServer 		= new JIVariant(voiceServer);
		JIVariant vPhoneNo 			= new JIVariant(phoneNo);
		JIVariant[] WrappedReturnVal = null;
		JaltatiaMessagingLogger.debug(this.getClass(), "Debug: Voice Server ::"+voiceServer);
		JaltatiaMessagingLogger.debug(this.getClass(), "Debug: Phone No ::"+phoneNo);
		boolean OperationSuccess = false;
		try{
			WrappedReturnVal = disPhone.callMethodA("CreatePhone",new Object[]{vVoiceServer,vPhoneNo});
			if (WrappedReturnVal[0].getFlag() == 0){
				OperationSuccess = true;
			}
		}catch (JIException e) {
			JaltatiaMessagingLogger.error(this.getClass(),e.getLocalizedMessage());
		    throw new JaltatiaMessagingException(e,"Error: CreatePhone failed");	
	
	}
		return OperationSuccess;
	}

	/**
	 * Starts playback through the server's start method from the given position, sent as a string
	 * variant. record uses the same start method but passes an int position.
	 */
	public boolean play(String position){
		JIVariant vPosition 	= new JIVariant(position);
		JIVariant[] WrappedReturnVal = null;
		boolean OperationSuccess = false;
		JaltatiaMessagingLogger.debug(this.getClass(), "Debug: Position ::"+position);
		try{
			WrappedReturnVal = disPhone.callMethodA("start", new Object[] {vPosition});
			if (WrappedReturnVal[0].getFlag() == 0){
				OperationSuccess = true;
			}
		}catch (JIException e) {
			JaltatiaMessagingLogger.error(this.getClass(),e.getLocalizedMessage());
		    throw new JaltatiaMessagingException(e,"Error: playing failed");	
		}
		return OperationSuccess;
	}

	/**
	 * A failed call throws JaltatiaMessagingException instead of returning false.
	 */
	public boolean isConnected(){
		JIVariant[] WrappedReturnVal = null;
		boolean OperationSuccess = false;

		try {
			WrappedReturnVal = disPhone.callMethodA("isconnected",new Object[ ] { JIVariant.EMPTY });
			// The server's answer, not whether the call went through.
			OperationSuccess = WrappedReturnVal[0].getObjectAsBoolean();

		}catch (JIException e) {
			JaltatiaMessagingLogger.error(this.getClass(),e.getLocalizedMessage());
		    throw new JaltatiaMessagingException(e,"Error: isConnected failed");	
         }
		return OperationSuccess;
	}


	/**
	 * pause, resume and stop share connect's pattern: no arguments, and a flag of 0 means success.
	 */
	public boolean pause(){
		JIVariant WrappedReturnVal 	= null;
		boolean OperationSuccess 	= false;

		try {
			WrappedReturnVal = disPhone.callMethodA("pause");
			if (WrappedReturnVal.getFlag() == 0){
				OperationSuccess = true;
			}
		}catch (JIException e) {
			JaltatiaMessagingLogger.error(this.getClass(),e.getLocalizedMessage());
		    throw new JaltatiaMessagingException(e,"Error: pause failed");	

         }

		return OperationSuccess;
	}

	/**
	 * The result reflects only the flag of the start call. A JaltatiaMessagingException from
	 * bindAudioFile is not caught here and passes out unchanged; only a JIException from start is
	 * wrapped here.
	 */
	public boolean record(String filePath){
		JIVariant[] WrappedReturnVal;
		JIVariant vPosition 	= new JIVariant( POSITION);
		boolean OperationSuccess 	= false;

		try {
			// The boolean result of the bind is ignored, and start runs from POSITION 0 either way.
			bindAudioFile(filePath, fileType, RECORD);
			WrappedReturnVal = disPhone.callMethodA("start",new Object[ ] { vPosition });
			if (WrappedReturnVal[0].getFlag() == 0){
				OperationSuccess = true;
			}
		}catch (JIException e) {
			JaltatiaMessagingLogger.error(this.getClass(),e.getLocalizedMessage());
		    throw new JaltatiaMessagingException(e,"Error: Recording failed");	
		}
		return OperationSuccess;
	}

	public boolean resume(){
		JIVariant WrappedReturnVal 	= null;
		boolean OperationSuccess 	= false;

		try {
			WrappedReturnVal = disPhone.callMethodA("resume");
			if (WrappedReturnVal.getFlag() == 0){
				OperationSuccess = true;
			}
		}catch (JIException e) {
			JaltatiaMessagingLogger.error(this.getClass(),e.getLocalizedMessage());
		    throw new JaltatiaMessagingException(e,"Error: resume failed");	
		}
		return OperationSuccess;
	}

	public boolean stop(){
		JIVariant WrappedReturnVal 	= null;
		boolean OperationSuccess 	= false;

		try {
			WrappedReturnVal = disPhone.callMethodA("stop");
			if (WrappedReturnVal.getFlag() == 0){
				OperationSuccess = true;
			}

		}catch (JIException e) {
			JaltatiaMessagingLogger.error(this.getClass(),e.getLocalizedMessage());
		    throw new JaltatiaMessagingException(e,"Error: stop failed");	
		}
		return OperationSuccess;
		}


	public boolean playStream(byte[] data){
		JIVariant WrappedReturnVal 	= null;
		boolean OperationSuccess 	= false;
		// Must be reset before writeFile, because an earlier transfer may have left limit at the
		// last chunk's length or at 0.
		limit=4000;


		try {
			// The whole array is written before PlayStream is called, so playback begins only
			// after every chunk has been sent.
			writeFile(data);
			WrappedReturnVal = disPhone.callMethodA("PlayStream");
			if (WrappedReturnVal.getFlag() == 0){
				OperationSuccess = true;
			}

			}catch (JIException e) {
				JaltatiaMessagingLogger.error(this.getClass(),e.getLocalizedMessage());
			    throw new JaltatiaMessagingException(e,"Error: PlayStram failed");	
			}catch (JaltatiaMessagingException e) {
		
			// Errors from writeFile arrive already wrapped and are wrapped once more with this
			// method's message.
			JaltatiaMessagingLogger.error(this.getClass(),e.getLocalizedMessage());
		    throw new JaltatiaMessagingException(e,"Error: PlayStream failed");	
		}
		return OperationSuccess;
	}

	// Sends the data to the server in chunks of at most limit bytes
	private void writeFile(byte[] data){

		// The window starts at 0..limit, so playStream must have set limit before calling.
		int lowerLimit 			= 0;
		int upperLimit=limit;
		JIArray fileA 			= null;
		size 					= data.length;
		JaltatiaMessagingLogger.debug(this.getClass(), "Debug : transferFile File Size is :: "+size);

		JIVariant sFileSize 	= new JIVariant(size);


		try{

		// The server is told the total size before any chunk arrives.
		disPhone.callMethodA("SetFileSize", new Object[] { sFileSize });

		do {
			// Data shorter than one chunk shrinks both bounds to size. For example, 3000 bytes
			// gives a single chunk 0..3000 with limit 3000; the tail check then finds limit 0 and
			// breaks.
			if (upperLimit > size){
				upperLimit = size;
				limit=size;
			}
			fileA 				= new JIArray(getBytes(upperLimit, lowerLimit,data));
			JIVariant vDataSize = new JIVariant(limit);
			disPhone.callMethodA("WriteStream",new Object[] { fileA, vDataSize });

			// Moves the window forward by limit. With 9000 bytes the windows are 0..4000 and
			// 4000..8000, and the next window, 8000..12000, is cut back below.
			lowerLimit 	= upperLimit;
			upperLimit += limit;

			// Final partial chunk: for 9000 bytes, upperLimit becomes 9000 and limit becomes 1000,
			// that chunk is sent and the loop ends. When size is an exact multiple such as 8000,
			// limit becomes 0 and nothing more is sent.
			if (upperLimit > size){
				upperLimit = size;
				limit= upperLimit - lowerLimit;
				if(limit == 0)
					break;
				fileA 				= new JIArray(getBytes(upperLimit, lowerLimit,data));
				vDataSize = new JIVariant(limit);
				disPhone.callMethodA("WriteStream",new Object[] { fileA, vDataSize });
				break;
			}
			JaltatiaMessagingLogger.debug(this.getClass(), "Debug : transferFile Limit  is :: "+limit);

		// An empty file leaves limit at 0 after its one pass.
		} while (upperLimit <= size && limit > 0);
		}catch (JIException e) {
			JaltatiaMessagingLogger.error(this.getClass(),e.getLocalizedMessage());
		    throw new JaltatiaMessagingException(e,"Error: Transfer file Failed");	
		}

	}


	/**
	 * Copies data[lowerLimit, upperLimit) into a boxed Byte array of length limit. A window wider
	 * than limit would overrun the array, and a narrower one leaves null entries at the end.
	 */
	private Byte[] getBytes(int upperLimit, int lowerLimit,byte[] data){
		JaltatiaMessagingLogger.debug(this.getClass(), "Debug : getBytes UpperLimit :: "+upperLimit+" --- LowerLimit :: "+lowerLimit);

		Byte []chunckData 	= new Byte[limit];
		int i 				= 0;
		while (lowerLimit < upperLimit){

			chunckData[i] 	= new Byte(data[lowerLimit]);
			lowerLimit++;
			i++;
		}
		JaltatiaMessagingLogger.debug(this.getClass(), "Debug : End of getBytes "+chunckData.length);	
		return chunckData;
	}


	/**
	 * Reads a whole server file into memory. readFile's JaltatiaMessagingException is logged and
	 * wrapped again with this method's message.
	 */
	public byte[] readStream(String filePath){
		byte[] data 				= null;

		JaltatiaMessagingLogger.debug(this.getClass(), "Debug : readStream  file Path ::"+filePath);

		try {
			data = readFile(filePath);
		} catch (JaltatiaMessagingException e) {
			JaltatiaMessagingLogger.error(this.getClass(),e.getLocalizedMessage());
		    throw new JaltatiaMessagingException(e,"Error: recordStream failed");	
			}
		JaltatiaMessagingLogger.debug(this.getClass(), "Debug : readStream  data length ::"+data.length);
		return data;
	}

	private byte[] readFile(String filePath){
		JaltatiaMessagingLogger.debug(this.getClass(), "Debug : readFile  filePath ::"+filePath);


		byte[] data 		= null;
		// Reset for the same reason as in playStream: the chunk loop below rewrites limit.
		limit=4000;
		int lowerLimit 		= 0;
		int upperLimit		= limit;
		JIVariant sizeVa 	= null;
		JIVariant startVa	= null;
		JIVariant[] dataVa 	= null;
		JIArray array 		= null;
		JIUnsignedByte[] unsiByte = null;

		JIVariant filePathVa= null;

		try {
			filePathVa	= new JIVariant(filePath);

			// The buffer is allocated once at the size the server reports, and each ReadFile chunk
			// is copied into it at its own offset.
			size 		= getFileSize(filePath);
			JaltatiaMessagingLogger.debug(this.getClass(), "Debug : readFile  Total File Size ::"+size);
			data 		= new byte[size];

			do {

				JaltatiaMessagingLogger.debug(this.getClass(), "Debug : readFile  In Do While 1 :: Upper Limit :: "+upperLimit+"--- LowerLimit :: "+lowerLimit);
				JaltatiaMessagingLogger.debug(this.getClass(), "Debug : readFile Limit  is :: "+limit);

				if (upperLimit > size){
					upperLimit = size;
					limit=size;
				}
				JaltatiaMessagingLogger.debug(this.getClass(), "Debug : readFile  In Do While 2 :: Upper Limit :: "+upperLimit+"--- LowerLimit :: "+lowerLimit);

				sizeVa		= new JIVariant(limit);
				startVa 	= new JIVariant(lowerLimit);


				// ReadFile takes the chunk length, the start offset and the path. It returns the
				// bytes as an array of unsigned bytes inside the first variant.
				dataVa 		= disPhone.callMethodA("ReadFile", new Object[] { sizeVa, startVa, filePathVa });
				array 		= dataVa[0].getObjectAsArray();
				unsiByte 	= (JIUnsignedByte[])array.getArrayInstance();
				setBytes(upperLimit,lowerLimit,unsiByte,data);

				lowerLimit = upperLimit;
				upperLimit += limit;
				JaltatiaMessagingLogger.debug(this.getClass(), "Debug : readFile  In Do While 3 :: Upper Limit :: "+upperLimit+"--- LowerLimit :: "+lowerLimit);

				// Same tail handling as writeFile: for 9000 bytes the third read asks for 1000
				// bytes at offset 8000 and then stops.
				if (upperLimit > size){
					upperLimit = size;
					limit= upperLimit - lowerLimit;
					if(limit == 0)
						break;
					JaltatiaMessagingLogger.debug(this.getClass(), "Debug : readFile  In Do While 4 :: Upper Limit :: "+upperLimit+"--- LowerLimit :: "+lowerLimit);
					sizeVa		= new JIVariant(limit);
					startVa 	= new JIVariant(lowerLimit);


					dataVa 		= disPhone.callMethodA("ReadFile", new Object[] { sizeVa, startVa, filePathVa });
					array 		= dataVa[0].getObjectAsArray();
					unsiByte 	= (JIUnsignedByte[])array.getArrayInstance();
					setBytes(upperLimit,lowerLimit,unsiByte,data);

					break;
				}



			// An empty file leaves limit at 0 after its one pass.
			} while (upperLimit <= size && limit > 0);
			JaltatiaMessagingLogger.debug(this.getClass(), "Debug : readFile  End Of Do While  :: Upper Limit :: "+upperLimit+"--- LowerLimit :: "+lowerLimit);

		} catch (JIException e) {
			JaltatiaMessagingLogger.error(this.getClass(),e.getLocalizedMessage());
		    throw new JaltatiaMessagingException(e,"Error: In readFile from MAS server");	
		} catch(Exception e){
			JaltatiaMessagingLogger.error(this.getClass(),e.getLocalizedMessage());
		    throw new JaltatiaMessagingException(e,"Error: In readFile from MAS server");	
		}

		JaltatiaMessagingLogger.debug(this.getClass(), "Debug : End of readFile  data Size is :: "+data.length);

		return data;

	}

	/**
	 * Asks GetFileSize for the file's length and returns the first variant as an int, which
	 * readFile uses as its buffer length.
	 */
	private int getFileSize(String filePath){

		int fileSize					= 0;

		JIVariant[] WrappedReturnVal 		= null;
		JIVariant vFilePath 			= new JIVariant(filePath);

		try {
			WrappedReturnVal 	= disPhone.callMethodA("GetFileSize",new Object[] { vFilePath });

			fileSize 			= WrappedReturnVal[0].getObjectAsInt();
			JaltatiaMessagingLogger.debug(this.getClass(), "Debug: FileSize is :: "+fileSize);

			if(size > Integer.MAX_VALUE){
				JaltatiaMessagingLogger.error(this.getClass(), "Error: File is Too large ::"+size);
				throw new JaltatiaMessagingException("Error: File is Too large");
			}
			return fileSize;
		}catch (JIException e) {

			JaltatiaMessagingLogger.error(this.getClass(),e.getLocalizedMessage());
		    throw new JaltatiaMessagingException(e,"Error: While getFileSize");	
		}
	}


	/**
	 * Copies unsigned values into data[lowerLimit, upperLimit), starting from chunkData[0], so
	 * chunkData needs at least upperLimit minus lowerLimit entries. byteValue wraps values above
	 * 127, so 200 is stored as -56 with the same bit pattern.
	 */
	private  void setBytes(int upperLimit, int lowerLimit,JIUnsignedByte[] chunkData,byte[] data){

		JaltatiaMessagingLogger.debug(this.getClass(), "Debug: setBytes :: upperLimit :: "+upperLimit+"--- LowerLimit :: "+lowerLimit);
		int i	= 0;

		while (lowerLimit < upperLimit){
		  	data[lowerLimit] = chunkData[i].getEncapsulatedUnsigned().byteValue();

			lowerLimit++;
			i++;
		}

		JaltatiaMessagingLogger.debug(this.getClass(), "Debug : End of setBytes ");
	}


	/**
	 * Asks the server to erase the file at filePath. There is no result to check, only a
	 * JIException to wrap.
	 */
	public void deleteFile(String filePath){
		JaltatiaMessagingLogger.debug(this.getClass(), "Debug: deleteFile filePath ::"+filePath);

		JIVariant filePathVa =  new JIVariant(filePath);
		try {
			disPhone.callMethodA("Erase",new Object[] { filePathVa });
		} catch (JIException e) {
			JaltatiaMessagingLogger.error(this.getClass(),e.getLocalizedMessage());
		    throw new JaltatiaMessagingException(e,"Error: While deleting File");	
		}
	}

	/**
	 * Sends ReleaseStream with the literal argument 1. Like deleteFile, it returns nothing and
	 * only wraps a JIException.
	 */
	public void releaseStream(){
		JaltatiaMessagingLogger.debug(this.getClass(), "Debug: releaseStream ::");
		try {
			disPhone.callMethodA("ReleaseStream",new Object[] { 1 });
		} catch (JIException e) {
			JaltatiaMessagingLogger.error(this.getClass(),e.getLocalizedMessage());
		    throw new JaltatiaMessagingException(e,"Error: While releaseStream File");	
		}
	}

}
