/*
 * Declares the operations a phone provider offers: creating a phone on a server, connecting, and
 * disconnecting. It also covers playing, recording and pausing media at a location, plus reading,
 * playing and releasing byte streams.
 */
package com.jaltatia.messaging.provider;

interface PhoneServiceProvider {

    public boolean createPhone(String serverIP, String phoneID) ;

    public boolean connect();

    public boolean disConnect();

    public boolean play(String location);

    public boolean stop();

    public boolean isConnected();

    public boolean pause();

    public boolean resume();

    public boolean record(String location);

    public boolean playStream(byte[] stream);

    public byte[] readStream(String location);

    public void deleteFile(String fileName);

    public void releaseStream();
}
