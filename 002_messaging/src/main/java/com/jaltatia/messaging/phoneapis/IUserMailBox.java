package com.jaltatia.messaging.phoneapis;

/**
 * This interface is responsible to represent
 *  a mail store in the VM mail store.
 */

public interface IUserMailBox {
	
	/**
	 * getUserName
	 * @return UserName 
	 * @throws Exception 
	 * 
	 */
	public String getUserName() throws Exception;
	
	
	/**
	 * connect
	 * @param UserName 
	 * @param Password 
	 * @return boolean 
	 * @throws Exception 
	 * 
	 */
	public boolean connect(String UserName, String Password)throws Exception;

	/**
	 * logon
	 * @param UserName 
	 * @param Password 
	 * @return boolean 
	 * @throws Exception 
	 * 
	 */
	public boolean logon(String UserName, String Password)throws Exception;
	
	/**
	 * logOff
	 * @return boolean 
	 * @throws Exception 
	 * 
	 */
	public boolean logOff()throws Exception;
	
    /**	
	 * getCachePath
	 * @return String 
     * @throws Exception 
	 * 
	 */
	public String getCachePath() throws Exception;
	
	/**
	 * setCachePath
	 * @param cachePath 
	 * @throws Exception 
	 * 
	 */
	public void setCachePath(String cachePath) throws Exception;
	

	/**
	 * Abandon
	 * @throws Exception 
	 * 
	 */
	public void Abandon()throws Exception;

	/**
	 * getPhone
	 * @return Phone 
	 * @throws Exception 
	 * 
	 */
	public Phone getPhone()throws Exception;
			
	/**
	 * disConnect
	 * @return boolean 
	 * @throws Exception 
	 * 
	 */
	public  boolean disConnect()throws Exception;

	
}
