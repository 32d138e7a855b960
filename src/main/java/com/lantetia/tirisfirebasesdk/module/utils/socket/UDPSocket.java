/*
 * Binds a UDP socket to local port 8888, runs a background thread that receives datagrams into one
 * reused 1024-byte packet and logs them, and sends formatted event lines through a thread pool to
 * the host named by Api.udp_url on the same port. sendMessage drops its line while no socket is
 * open, so startUDPSocket has to run first. stopUDPSocket clears the running flag, the packet and
 * the socket, so a later startUDPSocket opens a fresh socket, packet and thread. getInstance keeps
 * one instance per process and stores only the context from its first call.
 */
package com.lantetia.tirisfirebasesdk.module.utils.socket;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lantetia.tirisfirebasesdk.module.config.Api;
import com.lantetia.tirisfirebasesdk.module.config.CommonParameter;
import com.lantetia.tirisfirebasesdk.module.config.XCKConfigure;
import com.lantetia.tirisfirebasesdk.module.login.utils.logs.GCLogger;
import com.lantetia.tirisfirebasesdk.module.utils.LocationManagerUtil;
import com.lantetia.tirisfirebasesdk.module.utils.NetUtils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UDPSocket {
    private static final int POOL_SIZE = 5;
    private static final String TAG = "UDPSocket";
    static UDPSocket udpSocket;
    public final static int CLIENT_PORT = 8888;
    /**
     * Size of receiveByte, and the length receivePacket is reset to after each datagram; a longer
     * datagram is cut to this many bytes by DatagramSocket.receive.
     */
    private final static int BUFFER_LENGTH = 1024;

    private byte[] receiveByte = new byte[BUFFER_LENGTH];
    /**
     * Loop condition of receiveMessage: startSocketThread sets it and stopUDPSocket clears it.
     */
    private boolean isThreadRunning = false;
    private DatagramSocket client;
    private DatagramPacket receivePacket;
    private Thread clientThread;
    private Context mContext;
    private long lastReceiveTime = 0L;
    private HeartbeatTimer timer;

    private ExecutorService mThreadPool;

    private final static long HEARTBEAT_MESSAGE_DURATION = 10 * 1000;
    private static final long TIME_OUT = 2 * 60 * 1000;


    private UDPSocket() {
    }

    private UDPSocket(Context context) {
        mContext = context;
        // Pool size scales with cores: on 4 cores it is 4 × 5 = 20 threads, all used only for
        // sends.
        mThreadPool = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() * POOL_SIZE);
        lastReceiveTime = System.currentTimeMillis();
    }


    /**
     * Double-checked locking builds the instance once, so the context given on any later call is
     * ignored.
     */
    public static UDPSocket getInstance(Context context) {
        if (udpSocket == null) {
            synchronized (UDPSocket.class) {
                if (udpSocket == null) {
                    udpSocket = new UDPSocket(context);
                }
            }
        }
        return udpSocket;
    }


    /**
     * Runs on clientThread until isThreadRunning is cleared. Any IOException ends the loop,
     * including the one raised when stopUDPSocket closes the socket; it stops the socket only while
     * this thread's socket is still the current one, so a restart's new socket stays open.
     */
    private void receiveMessage() {
        DatagramSocket socket = client;
        while (isThreadRunning) {
            try {
                if (socket != null) {
                    // Blocks until a datagram arrives, then shrinks the packet's length to that
                    // datagram's size.
                    socket.receive(receivePacket);
                }
                // This is updated every time the loop passes, even when the socket is null and
                // nothing was read.
                lastReceiveTime = System.currentTimeMillis();
                Log.d(TAG, "receive packet success...");
            } catch (IOException e) {
                Log.e(TAG, "UDP\u6570\u636e\u5305\u63a5\u6536\u5931\u8d25\uff01\u7ebf\u7a0b\u505c\u6b62");
                if (socket == client) {
                    stopUDPSocket();
                }
                e.printStackTrace();
                break;
            }
            // This reads the field again, so a packet that stopUDPSocket set to null, or a
            // zero-length read, takes the else branch.
            if (receivePacket != null && receivePacket.getLength() != 0) {
                String strReceive = new String(receivePacket.getData(), 0, receivePacket.getLength())
                        + " from " + receivePacket.getAddress().getHostAddress() + ":" + receivePacket.getPort();
                Log.d(TAG, strReceive);
                if (receivePacket != null) {
                    // Restores the full length that receive shrank; without it a later, longer
                    // datagram would be cut to the size of the one before it.
                    receivePacket.setLength(BUFFER_LENGTH);
                }
            } else {
                Log.e(TAG, "\u65e0\u6cd5\u63a5\u6536UDP\u6570\u636e\u6216\u8005\u63a5\u6536\u5230\u7684UDP\u6570\u636e\u4e3a\u7a7a");
            }
        }
    }

    private void startSocketThread() {
        clientThread = new Thread(new Runnable() {

            @Override
            public void run() {
                GCLogger.debug("clientThread is running...");


                receiveMessage();
            }
        });
        // The flag is set before start so the thread's first loop check already sees it true.
        isThreadRunning = true;
        clientThread.start();
    }

    /**
     * Builds title + event + "[advertId|zip|network|language|appId|user|time|type|message]". For
     * example, type 2 with title "Login" gives "LoginSuccess[...|2|msg]". A type other than 2 or 3
     * keeps "Start", an empty user ID is written as "(null)", and an empty message leaves out its
     * separator too.
     */
    public void sendMessage(String title,int type,String message){
        StringBuffer stringBuffer = new StringBuffer();
        String event = "Start";
        if(type==1){
            event  = "Start";
        }else if(type==2){
            event  = "Success";
        }else if(type==3 ){
            event  = "Error";
        }
        String line = stringBuffer.append(title).append(event).append("[")
        .append(XCKConfigure.getIntance().getAdvertId()).append("|")
        .append(LocationManagerUtil.getInstance().getCountryZipCode(XCKConfigure.getIntance().getContext())).append("|")
        .append(NetUtils.getNetworkState(XCKConfigure.getIntance().getContext())).append("|")
        .append(LocationManagerUtil.getInstance().getLanguage(XCKConfigure.getIntance().getContext())).append("|")
        .append(XCKConfigure.getIntance().getAppId()).append("|")
                .append(!TextUtils.isEmpty(CommonParameter.getInstance().getUserID())?CommonParameter.getInstance().getUserID():"(null)").append("|")
        .append(LocationManagerUtil.getInstance().getZonedDateTime()).append("|").append(type)
        .append(!TextUtils.isEmpty(message)?("|"+message):"").append("]").toString();
        final DatagramSocket socket = client;
        // No socket means startUDPSocket has not run, failed to bind, or stopUDPSocket has run;
        // the line is dropped.
        if (null == socket) {
            GCLogger.debug("client null");
            return;
        }
        // The DNS lookup and the send run on a pool thread, on the socket taken above: once
        // stopUDPSocket has closed it, the send fails like any other. Failures are only logged,
        // and the caller is never told.
        mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    InetAddress targetIp = InetAddress.getByName(Api.udp_url);
                    DatagramPacket sendPacket = new DatagramPacket(line.getBytes(Charset.forName("UTF-8")), line.getBytes().length, targetIp, CLIENT_PORT);
                    socket.send(sendPacket);
                    GCLogger.debug("send mssage success "+(line));
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                    GCLogger.debug("send mssage error"+ e.getMessage());
                } catch (IOException e) {
                    e.printStackTrace();
                    GCLogger.debug("send mssage error"+ e.getMessage());
                }
            }
        });
    }

    public void startUDPSocket() {
        // A socket that is already open is kept, so repeated calls do not try to bind the port
        // twice.
        if (null != client) {
            return;
        }
        try {
            // If binding fails, for example because the port is taken, the exception is only
            // logged: client stays null, no thread starts, and every send is dropped.
            client = new DatagramSocket(CLIENT_PORT);
            // stopUDPSocket sets the packet to null, so a restart builds a new one over the same
            // receiveByte array.
            if (receivePacket == null) {
                receivePacket = new DatagramPacket(receiveByte, BUFFER_LENGTH);
            }
            startSocketThread();
        } catch (SocketException e) {
            e.printStackTrace();
            GCLogger.debug("========"+e.getMessage());
        }
    }

    public void stopUDPSocket() {
        // Clearing the flag alone would not wake a thread blocked in receive; closing the socket
        // below makes that receive throw, which ends the loop.
        isThreadRunning = false;
        receivePacket = null;
        if (clientThread != null) {
            clientThread.interrupt();
        }
        if (client != null) {
            client.close();
            client = null;
        }
        if (timer != null) {
            timer.exit();
        }
    }
}
