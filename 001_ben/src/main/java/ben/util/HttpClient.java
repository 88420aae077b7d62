package ben.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Http client for uploading and downloading files
 * 
 */
public final class HttpClient {

	/**
	 * Downloads the URL into a fixed file, temp_greeting.wav, in java.io.tmpdir, so each call
	 * overwrites the previous download. The path is returned even when the download fails, and it
	 * is empty only if the URL or connection fails before the path is set.
	 */
	public static String doDownload(String fileToDownload)
	{
		String downloadPath = "";
		try 
		{
	           URL url = new URL(fileToDownload); 
	           HttpURLConnection con = (HttpURLConnection) url.openConnection(); 
	           con.setDoInput(true);
	           con.setDoOutput(true);
	           InputStream is = con.getInputStream();
	           BufferedInputStream in = new BufferedInputStream(is);

	           String tempDir = System.getProperty("java.io.tmpdir");
	           downloadPath = tempDir + "/temp_greeting.wav";

	           // The file is created only after the connection has returned its input stream, so a
	           // failed request leaves any earlier file untouched.
	           FileOutputStream fo = new FileOutputStream(new File(tempDir+ "/temp_greeting.wav"));
	           BufferedOutputStream out = new BufferedOutputStream(fo);

	           
	           int i;
	           // This copies one byte per read call, and the buffered streams on both sides keep
	           // that from turning into one system call per byte.
	           while ((i = in.read()) != -1) 
	           {
	               out.write(i);
	           }
	           out.flush(); 
	           fo.flush();
	           // Closing fo directly skips closing out, which is safe only because out was flushed
	           // first. Any bytes still buffered in out would otherwise be lost.
	           fo.close();
	           is.close();
	           System.out.println("Done downloading the file!"); 
		}catch(Exception e){
			Logger.error(HttpClient.class.getClass(),"Failed to download the file. Error >>"+e.getLocalizedMessage());
		}
		return downloadPath;	
	}
	
	/**
	 * Returns true once the body has been sent and the server answered with a 2xx status.
	 */
	public static boolean doPost(String data, String contentType, String urlPath)
	{
		String method = "POST";
		boolean uploadDone = false;
		try 
		{
	           URL url = new URL(urlPath);
	           
	           HttpURLConnection con = (HttpURLConnection) url.openConnection(); 

	           con.setDoInput (true);
	           con.setDoOutput (true);
	           con.setAllowUserInteraction (false);
	           con.setRequestMethod (method);
	           con.setRequestProperty ("Content-Type", contentType);

	           DataOutputStream dstream = new DataOutputStream(con.getOutputStream());
	           
	           // Each char is written as a single byte holding its low 8 bits. Text outside
	           // Latin-1 is therefore truncated, for example U+20AC is sent as 0xAC.
	           for( int i = 0; i < data.length(); i++)
	           {
	        	   dstream.write(data.charAt(i));
	           }

	           dstream.flush();
	           dstream.close();
	           // Reading the status sends the request; an error status is no success.
	           uploadDone = con.getResponseCode() / 100 == 2;
	           Logger.info(HttpClient.class.getClass(),"Done uploading file");
	           System.out.println("Done uploading file!"); 
		}catch(Exception e){
			Logger.error(HttpClient.class.getClass(),e.getLocalizedMessage());
			System.err.println("Failed to upload file. Error >>> "+e.getMessage());
		}
		return uploadDone;	
	}
	
	
	/**
	 * Uploads a file with an http PUT request.
	 * 
	 * @param  fileToUpload String
	 * @param  contentType String
	 * @param  urlPath String
	 * @return boolean true if the upload completed
	 */
	public static boolean doUpload(String fileToUpload, String contentType, String urlPath)
	{
		// Stays false unless every step completes without an exception and the server answers
		// with a 2xx status.
		boolean uploadDone = false;
		try 
		{
	           URL url = new URL(urlPath);
	           
	           HttpURLConnection con = (HttpURLConnection) url.openConnection(); 

	           con.setDoInput (true);
	           con.setDoOutput (true);
	           con.setAllowUserInteraction (false);
	           con.setRequestMethod ("PUT");
	           con.setRequestProperty ("Content-Type", contentType);

	           DataOutputStream dstream = new DataOutputStream(con.getOutputStream());
	           
	           File f = new File (fileToUpload);
	           FileInputStream fi = new FileInputStream (f);
	           // The buffer is as large as the whole file, so the first read usually takes all of
	           // it and the loop runs once. An empty file gives a zero-length buffer and read
	           // returns 0, so nothing is sent.
	           byte[] bt = new byte[(int) f.length()];
	           int cnt = fi.read(bt);
	          
	           // A read of -1 at end of file, or 0 for an empty buffer, ends the loop.
	           while (cnt > 0)
	           {
	        	   dstream.write(bt, 0, cnt);
	        	   cnt = fi.read(bt);
	           }

	           dstream.flush();
	           dstream.close();
	           fi.close();
	           uploadDone = con.getResponseCode() / 100 == 2;
	           Logger.info(HttpClient.class.getClass(),"Done uploading file");
		}catch(Exception e){
			Logger.error(HttpClient.class.getClass(),e.getLocalizedMessage());
		}
		return uploadDone;	
	}

	
}
