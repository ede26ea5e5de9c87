/*
 * Runs a worker thread that pings the main IP from StatManager over a native ICMP socket and keeps
 * the latest and a smoothed ping for other threads to read. Call start before stop, since stop
 * joins the thread that start creates; the run loop opens and closes the socket itself.
 */
package com.tencent.qnet.core;

import com.tencent.qnet.net.StatManager;

public class IcmpServer implements Runnable {
    static {
        System.loadLibrary("native-libicmp");
    }

    private Thread m_thread;
    private volatile boolean m_isRunning = false;
    int m_socket = 0;

    private int m_main_ip = 0;
    private int m_real_ping = 0;
    private int m_effective_ping = 0;
    private int m_ping_count = 0;
    private long m_last_ping_time = 0;

    public IcmpServer(){

    }

    public void start(){
        // Set before the thread starts so the run loop does not see false and exit at once.
        m_isRunning = true;
        m_thread = new Thread(this);
        m_thread.setName(IcmpServer.class.getSimpleName());
        m_thread.start();
    }

    /** Ends the worker and waits for it, so its socket is closed once stop returns. */
    public void stop(){
        m_isRunning = false;
        try {
            m_thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public int get_ping(){
        return m_real_ping;
    }


    public int get_main_ip(){
        return m_main_ip;
    }

    public int get_effective_ping(){
        return m_effective_ping;
    }

    private void update_main_ip(){
        int ip = StatManager.Instance.get_main_ip();
        // Zero means no main IP yet, so no ping is sent.
        if (ip != 0){
            if(m_main_ip != ip){
                m_ping_count = 0;
                m_real_ping = 0;
                m_effective_ping = 0;
                m_main_ip = ip;
            }

            icmpPing(m_socket, m_main_ip);
            m_real_ping = icmpTryGetPing(m_main_ip);

            // running average over the first few valid samples
            if (m_real_ping > 0 && m_real_ping < 500 && m_ping_count <= 5){
                m_ping_count++;
                // Example: a first 100 ms sample gives (3+50+0)/1 = 53, and a second 120 ms sample
                // gives (3+60+53)/2 = 58. The count check admits six samples, after which the
                // value holds until the IP changes.
                m_effective_ping = (3 + m_real_ping / 2 + m_effective_ping * (m_ping_count - 1)) / m_ping_count;
            }
        }
    }

    public void run() {
        try {
            m_socket = icmpSocket();
            // A non-positive handle skips the loop, but finally still closes it.
            if (m_socket > 0){
                LocalVpnService.Instance.protect(m_socket);
                while (m_isRunning) {
                    long now = System.currentTimeMillis();

                    // Polls every 100 ms, so a ping goes out about once a second; the first pass
                    // pings at once because the last time starts at zero.
                    if (now - m_last_ping_time > 1000) {
                        update_main_ip();
                        m_last_ping_time = now;
                    } else {
                        Thread.sleep(100);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Only this thread uses the socket, so only it closes the socket.
            icmpClose(m_socket);
            m_socket = 0;
        }

    }

    class PingInfo
    {
        int Ping; //ping时间
        int Count; //发送次数
        int PingCount; //成功响应次数
        int ToPingCount; //发送ping包最大次数
    }

    public static native int icmpSocket();
    public static native void icmpClose(int so);
    public static native int icmpPing(int so, int toip);
    public static native int icmpTryGetPing(int fromip);
    public static native int icmpTryGetPingCount(int fromip);
}
