package com.jaltatia.messaging.phoneapis;

/**
 * Binary parts of a message, read by count and indexed item.
 */
public interface IBinary {
	
	/**
	 * getCount
	 * @return int 
	 * 
	 */
	public int getCount() throws Exception;
	
	/**
	 * getMessageId
	 * @return int 
	 * @throws Exception 
	 * 
	 */
	public int getMessageId() throws Exception;
	
	/**
	 * canCopyToClient
	 * @return boolean 
	 * @throws Exception 
	 * 
	 */
	public boolean canCopyToClient() throws Exception;
	
	/**
	 * getItem
	 * @param n 
	 * @return BinaryEntry 
	 * @throws Exception 
	 * 
	 */
	public BinaryEntry getItem(int n) throws Exception;

}
