package com.jaltatia.messaging.phoneapis;

/**
 * One binary part, identified by its file name.
 */
public interface IBinaryEntry {
	
	/**
	 * getFileName
	 * @return FileName 
	 * @throws Exception 
	 * 
	 */
	public String getFileName()throws Exception;

}
