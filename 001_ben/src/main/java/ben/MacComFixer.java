package ben;

import ben.util.ObjectArray;
import ben.util.ObjectHash;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MacComFixer {

	public static void main(String[] args) {
		System.out.println("MacComFixer");
		
		//Scan through our site backup directory
		//Review each html file that contains the javascript method 'openSlideShowWindow'
		//Strip the old picture paths from the <img> paths
		//Grab the list of thumbs during the scan and add them to a list.
		//Write out the list of thumbs
		
		String path = "/Users/someuser/maccombackup"; 
		
		
		ObjectArray thumbTasks = new ObjectArray();
		
		List<String> directory = getDirectory(path,".html");
		
		for(int i=0; i<directory.size(); i++)
		{
			String fileName = directory.get(i);
			
			String contents = ProjectDesign.readFile(fileName);
						
			if(contents.indexOf("openSlideShowWindow") != -1)
			{
				System.out.println("Found " + directory.get(i));
				
				//knock off the old string off the image, leaving just the name of the file	
	            
				//This text is in every slide show image path
	            String newContents = replace(contents,"http://homepage.mac.com/someuser/.Pictures/","");
				newContents = replace(newContents,"/someuser/.cv/someuser/Sites/.Pictures/","");
	            
	           
				//Get the new images path
				ObjectArray images = ProjectDesign.getHtmlTagContentsArray(newContents, "IMG", true);
				
				int count = images.count();
				for(int j=0; j<count; j++)
				{
					 ObjectHash imageObj = (ObjectHash)images.getElement(j);
					 String image = imageObj.getPropertyAsString("contents");
					 
					 //Is the image a thumb?
					 //If so, handle it now...
					 if(image.indexOf("-thumb_") != -1)
					 {
						 // This assumes the thumb name looks like base-thumb_W_H.jpg. makeThumb
						 // reads width and height from the two parts after "-thumb_".
						 String thumbPath = path + "/" + getSrc(image);
						 ObjectHash thumbData = makeThumb(fileName, thumbPath);
						 thumbTasks.addElement(thumbData);
					 }
				}
			}
			
			
		}
		
		
		//Write out the thumbnails list
		ProjectDesign.writeCsv(thumbTasks, path + "/thumbs.csv", true, "");
		
		System.out.println("MacComFixer DONE");
	}

	private static ObjectHash makeThumb(String fileName, String thumbPath) {

		
		//Report...
		//Path to the original image
		//Path to the thumb
		//Height
		//Width
		//File
		
		ObjectHash result = new ObjectHash();
		
		result.addProperty("htmlFile",fileName);
		
		//Get the path of the original image based on the thumbnail path
		String sourcePath = thumbPath.split("-thumb_")[0];
		
		result.addProperty("path",thumbPath);
		result.addProperty("source",sourcePath);

		
		String thumb = thumbPath.split("-thumb_")[1];
		String width = thumb.split("_")[0];
		String height = thumb.split("_")[1];
		height = height.split("\\.")[0];
		
				
		result.addProperty("height",height);
		result.addProperty("width",width);		
		
		return result;
	}

	private static String getSrc(String input) {
		
		// This takes the text after the first "SRC=" and its opening quote up to and including the
		// last ".jpg". The caller already ensured "-thumb_" is present.
		String path = input.split("SRC=")[1];
		int end = path.lastIndexOf(".jpg");
		
		path = path.substring(path.startsWith("\"") ? 1 : 0, end + 4);
		
		return path;
		
	}

	private static String replace(String input, String oldText, String newText) {
		String[] splitText = input.split(oldText);
		
		String output = ProjectDesign.join(newText, splitText);
		
		return output;
	}

	private static List<String> getDirectory(String path, String match) {
		
		ArrayList<String> output = new ArrayList<String>();
		
		File dir = new File(path);
		File[] items = dir.listFiles();
		ObjectArray results = new ObjectArray();
		
		for (int i=0; i<items.length; i+=1)
		{
			File f = items[i];
			String name = f.getName();
			
			if(name.indexOf(match) != -1)
			{
				String result = f.getAbsolutePath();
				output.add(result);
			}
		}
		
		return output;
	}

}
