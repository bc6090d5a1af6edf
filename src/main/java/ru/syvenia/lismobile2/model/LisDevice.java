/*
 * Holds connection settings for one device: command and camera channel ports, IP address, SFTP
 * user and port, Wi-Fi network name and password, serial number, local-mode and access-point
 * flags, and an interface address. Accessors only read and write fields. The two channel ports,
 * the SFTP user, password and port, and the work directory have no setters, so they keep their
 * initial values.
 */
package ru.syvenia.lismobile2.model;

import java.net.InetAddress;

public class LisDevice {
    public LisDevice() {

    }

    int _cameraChannelPort = 46000;
    public int getCameraChannelPort() {
        return _cameraChannelPort;
    }

    int _commandChannelPort = 45000;
    public int getCommandChannelPort() {
        return _commandChannelPort;
    }

    String _ip;
    /**
     * _ip has no initializer, so this returns null until setDeviceIP is called.
     */
    public String getDeviceIP() { return  _ip; }
    public void setDeviceIP(String value) { _ip= value; }
    public void updateLastMessageTime() {

    }

    long _lastMessageTime = 0;


    //Данные для авторизации на FTP серевер
    String _sftpUser = "LisMobile";
    String _sftpPass = "<SFTP_PASSWORD>";
    String _sSSID = "";
    String _ssidPass = "";
    /**
     * The path is relative, with no leading slash, and is exposed only through getWorkDirPath.
     */
    String _workDirPath = "pi/Spectrometer";
    int _sftpPort = 22;

    /**
     * Returns the Wi-Fi password stored in _ssidPass, not the SFTP password, which comes from
     * getSFTPPass.
     */
    public String getPasswd() {
        return _ssidPass;
    }
    public String getSFTPPass() { return _sftpPass; }
    public int getSFTPPort() { return _sftpPort; }
    public String getSFTPUser() {
        return _sftpUser;
    }
    public String getSSID() {
        return _sSSID;
    }
    public String getWorkDirPath() {return _workDirPath; }
    public void setPasswd(String value) { _ssidPass = value; }

    public void setSSID(String value) { _sSSID = value; }


    /**
     * Stays 0 until setSerialNumber is called.
     */
    int _serialNumber = 0;
    public int getSerialNumber() {
        return _serialNumber;
    }
    public void setSerialNumber(int value) { _serialNumber = value; }

    boolean _isLocalMode = false;
    public boolean isLocalMode() { return _isLocalMode; }
    public void setIsLocalMode(boolean value) {
        _isLocalMode = value;
    }

    boolean _isWiFiAPEnabled = false;
    public void setIsWiFiAccesspointEnabled(boolean value) { _isWiFiAPEnabled = value; }
    public boolean getIsWiFiAccessPointEnabled() { return _isWiFiAPEnabled; }

    /**
     * Null until setInterfaceAddress is called.
     */
    InetAddress _interfaceAddress = null;
    public void setInterfaceAddress (InetAddress value) {_interfaceAddress = value; }
    public InetAddress getInterfaceAddress () { return _interfaceAddress; }
}
