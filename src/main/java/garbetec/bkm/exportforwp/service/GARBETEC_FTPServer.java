/*
 * Configures and runs an embedded Apache FTP server that shares the device's external storage,
 * along with helpers that check connectivity and find the address clients should use. The
 * constructor reads saved preferences once and builds the whole server: one listener on the chosen
 * port, a single user (anonymous and read-only, or named with write access), and a pass-through
 * ftplet. startFTPServer checks the network, then starts that server and reports failure as a
 * string instead of throwing. getIpAddress prefers the Wi-Fi address, falls back to an interface
 * scan, and publishes the result to shared static state and the export screen.
 */
package garbetec.bkm.exportforwp.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;

import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import garbetec.bkm.exportforwp.GARBETEC_ExportToPcActivity;
import garbetec.bkm.exportforwp.utils.GARBETEC_Const;

import org.apache.ftpserver.ConnectionConfigFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerConfigurationException;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.FtpReply;
import org.apache.ftpserver.ftplet.FtpRequest;
import org.apache.ftpserver.ftplet.FtpSession;
import org.apache.ftpserver.ftplet.Ftplet;
import org.apache.ftpserver.ftplet.FtpletContext;
import org.apache.ftpserver.ftplet.FtpletResult;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PasswordEncryptor;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.apache.http.conn.util.InetAddressUtils;

public class GARBETEC_FTPServer {
    /**
     * Application context, used only to reach the connectivity and Wi-Fi system services.
     */
    private Context context = null;
    /**
     * Kept after the listener is built so getPort can report the configured port.
     */
    private ListenerFactory factory = null;
    private FtpServer server = null;
    private FtpServerFactory serverFactory = null;

    /**
     * All settings are fixed here, so a changed preference only takes effect in a new instance; a
     * non-numeric port preference makes Integer.parseInt throw out of the constructor.
     */
    public GARBETEC_FTPServer(Context context) {
        this.context = context;
        Boolean anonymous = GARBETEC_Const.prefs.getBoolean("com.example.ftpserver.spAnonymous", true);
        String port = GARBETEC_Const.prefs.getString("com.example.ftpserver.spPort", "2221");
        String name = GARBETEC_Const.prefs.getString("com.example.ftpserver.spUsername", "");
        String pwd = GARBETEC_Const.prefs.getString("com.example.ftpserver.spPassword", "");
        // In anonymous mode the stored username is ignored, but the stored password is still set
        // on the user.
        String userName = anonymous ? "anonymous" : name;
        this.serverFactory = new FtpServerFactory();
        this.factory = new ListenerFactory();
        this.factory.setPort(Integer.parseInt(port));
        // setPort must come before createListener, because the listener is built from the
        // factory's settings at this moment.
        this.serverFactory.addListener("default", this.factory.createListener());
        PropertiesUserManagerFactory userManagerFactory = new PropertiesUserManagerFactory();
        // Passwords are stored and compared as plain text: encrypt returns its input unchanged and
        // matches is an exact, case-sensitive equals.
        userManagerFactory.setPasswordEncryptor(new PasswordEncryptor() {
            @Override
            public boolean matches(String passwordToCheck, String storedPassword) {
                return passwordToCheck.equals(storedPassword);
            }

            @Override
            public String encrypt(String password) {
                return password;
            }
        });
        BaseUser user = new BaseUser();
        user.setName(userName);
        user.setPassword(pwd);
        user.setHomeDirectory(Environment.getExternalStorageDirectory().getPath());
        List<Authority> authorities = new ArrayList();
        // Anonymous logins, which need no password, may only read.
        if (!anonymous) authorities.add(new WritePermission());
        user.setAuthorities(authorities);
        UserManager um = userManagerFactory.createUserManager();
        // Registers the user with the manager the server authenticates against; any FtpException
        // from save is discarded.
        try { um.save(user); } catch (FtpException e){}
        // A connection config is set only in anonymous mode; otherwise the factory's default one
        // stays in use.
        if(anonymous) {
            ConnectionConfigFactory connectionConfigFactory = new ConnectionConfigFactory();
            connectionConfigFactory.setAnonymousLoginEnabled(anonymous);
            this.serverFactory.setConnectionConfig(connectionConfigFactory.createConnectionConfig());
        }
        this.serverFactory.setUserManager(um);
        Map<String, Ftplet> ftpletMap = new HashMap();
        // Every callback returns DEFAULT, so each connection and command gets the server's normal
        // handling.
        ftpletMap.put("miaFtplet", new Ftplet() {
            @Override
            public FtpletResult beforeCommand(FtpSession session, FtpRequest request) throws FtpException, IOException {
                return FtpletResult.DEFAULT;
            }

            @Override
            public FtpletResult afterCommand(FtpSession session, FtpRequest request, FtpReply reply) throws FtpException, IOException {
                return FtpletResult.DEFAULT;
            }

            @Override
            public FtpletResult onConnect(FtpSession session) throws FtpException, IOException {
                return FtpletResult.DEFAULT;
            }

            @Override
            public FtpletResult onDisconnect(FtpSession session) throws FtpException, IOException {
                return FtpletResult.DEFAULT;
            }

            @Override
            public void destroy() {
            }

            @Override
            public void init(FtpletContext ftpletContext) throws FtpException {
            }
        });
        this.serverFactory.setFtplets(ftpletMap);
        // Created last, once listener, user manager, connection config and ftplets are on the
        // factory; it is not started here.
        this.server = this.serverFactory.createServer();
    }

    /**
     * Returns null when the server started, otherwise a short "error - ..." message; a failed
     * network check never reaches start. FtpServerConfigurationException is unchecked, so it must
     * be caught before the generic Exception handler.
     */
    public String startFTPServer() {
        String result = null;
        try {
            result = validateNetwork();
            if(result == null){
                this.server.start();
                result = null;
            }
        } catch (FtpException e) {
            e.printStackTrace();
            result = "error - ftp exception error";
        } catch (FtpServerConfigurationException e) {
            e.printStackTrace();
            result = "error - port not valid";
        } catch (Exception e1) {
            e1.printStackTrace();
            result = "error - ftp server error";
        }
        return result;
    }

    public void stopFTPServer() {
        this.server.stop();
    }

    /**
     * Returns the error only when a Wi-Fi entry exists and is disconnected and the mobile entry is
     * missing or disconnected; a null or connected Wi-Fi entry returns null. E.g. Wi-Fi off with
     * mobile data connected falls through to the final else and returns null.
     */
    private String validateNetwork(){
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo gsm = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if(wifi != null && !wifi.isConnected()) {
            if(gsm != null && !gsm.isConnected()) {
                return "error - no internet connection";
            }
            else if (gsm == null && wifi != null && !wifi.isConnected()) {
                return "error - no internet connection";
            }
            else if (wifi == null && gsm != null && !gsm.isConnected()) {
                return "error - no internet connection";
            }
            else {
                return null;
            }
        }
        else {
            return null;
        }
    }

    /**
     * Resets GARBETEC_Const.ipp, then fills it and the export screen's text box from Wi-Fi if
     * connected, else from mobile. With neither connected it returns an empty string and leaves
     * the text box alone; a null Wi-Fi address becomes the error message.
     */
    public String getIpAddress() {
        String ipAddress = "";
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo gsm = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        GARBETEC_Const.ipp = "";
        if (wifi != null && wifi.isConnected()) {
            ipAddress = getWifiIP();
            GARBETEC_Const.ipp = getWifiIP();
            GARBETEC_ExportToPcActivity.textbox_top_text.setText("ftp://"+ipAddress+":"+getPort());
        } else if (gsm != null && gsm.isConnected()) {
            ipAddress = getMobileIP();
            GARBETEC_Const.ipp = getMobileIP();
            GARBETEC_ExportToPcActivity.textbox_top_text.setText("ftp://"+ipAddress+":"+getPort());
        }
        if(ipAddress != null) {
            return ipAddress;
        } else {
            return "error - exception in get ip address";
        }
    }

    /**
     * The Wi-Fi API packs the IPv4 address with the first octet in the lowest byte, so bytes are
     * read low to high: 0x0101A8C0 gives 192.168.1.1. The 0xff mask drops sign bits that >> copies
     * in when the top octet is 128 or more; returns null if the lookup throws.
     */
    private String getWifiIP() {
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            int ip = wifiManager.getConnectionInfo().getIpAddress();
            return String.format(Locale.getDefault(), "%d.%d.%d.%d", (ip & 0xff), (ip >> 8 & 0xff), (ip >> 16 & 0xff), (ip >> 24 & 0xff));
        } catch (Exception e1) {
            e1.printStackTrace();
            return null;
        }
    }

    /**
     * Scans every network interface and returns the first non-loopback IPv4 address in enumeration
     * order, skipping IPv6; returns an empty string if none is found or a SocketException occurs.
     */
    public static String getMobileIP() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            if(interfaces.size()>0) {
                for (NetworkInterface intf : interfaces) {
                    List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                    if(addrs.size()>0) {
                        for (InetAddress addr : addrs) {
                            if (!addr.isLoopbackAddress()) {
                                String sAddr = addr.getHostAddress();
                                boolean isIPv4 = InetAddressUtils.isIPv4Address(sAddr);
                                if (isIPv4)
                                    return sAddr;
                            }
                        }
                    }
                }
            }
        } catch (SocketException ex) { }
        return "";
    }

    /**
     * The port set on the listener factory, e.g. 2221 when no port preference is saved.
     */
    public int getPort() {
        return this.factory.getPort();
    }

    /**
     * Reports false when the server is either stopped or suspended.
     */
    public Boolean isRunning() {
        if(this.server.isStopped() || this.server.isSuspended()) return false;
        else return true;
    }
}
