package ru.syvenia.lismobile2.Adapter;

import android.content.Context;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * Class for for communicating with a server application.
 */
public class UdpClient extends Thread {
    private volatile DatagramSocket socket;
    private volatile boolean _isEnded = false;
    private BroadcastListener listener;
    private Context ctx;
    private String _host;
    private int _port;
    private InetAddress _networkInterface;

    /**
     * Constructor for the UDPClient class
     *
     * @param host     The host that the packets are sent to
     * @param port     The port that the broadcasts will run through
     * @param ctx      The context of the current activity
     * @param listener The activity that implements the BroadcastListener interface
     * @param networkInterface The address of the network interface
     * @throws IOException
     */
    public UdpClient(String host, int port, Context ctx, BroadcastListener listener, InetAddress networkInterface) throws IOException {
        this.listener = listener;
        this.ctx = ctx;
        this._host = host;
        this._port = port;
        this._networkInterface = networkInterface;
    }

    /**
     * Send a packet of info over the specified port
     * to the configured host address.
     *
     * @param message The data to send
     */
    public void send(byte[] message) throws IOException {
        // Each call resolves _host again and sends the whole array as one datagram to the same
        // port this client listens on, from a socket of its own that it closes.
        DatagramSocket socket = new DatagramSocket();
        try {
            DatagramPacket packet = new DatagramPacket(message, message.length, getHostAddress(), this._port);

            socket.send(packet);
        } finally {
            socket.close();
        }
    }

    /**
     * Reads 4 bytes from offset base as a little-endian int. For example, bytes 0xF8 0x03 0x00
     * 0x00 give 1016.
     */
    public int toInteger(byte[] bytes, int base) {
        return ByteBuffer.wrap(bytes, base, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
    }

    /**
     * Listen for any packets coming in
     */
    @Override
    public void run(){

        try {
            // If the port cannot be bound, run() returns at once and nothing is received.
            socket = new DatagramSocket(this._port);
        } catch (SocketException e) {
            e.printStackTrace();
        }

        if (socket == null) {
            return;
        }
        // end() may have run before the socket was opened
        if (_isEnded) {
            socket.close();
        }

        int lastChunkOffset = 0;
        // Ends only after end() closes the socket. The blocked receive() then throws, the
        // exception is logged, and isClosed() stops the loop.
        while (!socket.isClosed()) {
            try {
                byte[] buf = new byte[1024];
                DatagramPacket packet = new DatagramPacket(buf, buf.length);
                socket.receive(packet);

                byte[] packetData = packet.getData();
                // The header is 8 bytes: chunk offset at byte 0, size at byte 4. The copy
                // takes the rest of the datagram, up to 1016 bytes.
                byte[] data = Arrays.copyOfRange(packetData, 8, Math.max(8, packet.getLength()));

                int chunkOffset = toInteger(packetData, 0);
                int packetSize = toInteger(packetData, 4);
                // a zero offset starts a new packet, otherwise only the next chunk in sequence is accepted
                if (chunkOffset == 0) {
                    this.listener.onNewPacket();
                } else if(chunkOffset!=lastChunkOffset+1016) {
                    continue;
                }

                lastChunkOffset = chunkOffset;
                this.listener.onReceive(data, packet.getAddress().getHostAddress());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        socket.close();
    }

    /**
     * Closes the socket connection
     */
    public void end() {
        _isEnded = true;
        if (socket != null) {
            socket.close();
        }
    }

    /**
     * Resolve the address of the configured host.
     *
     * @return The host address
     * @throws IOException
     */
    InetAddress getHostAddress() throws IOException {
        return InetAddress.getByName(this._host);
    }

    /**
     * Interface to use as input to the UDPClient.  It basically acts as a
     * notifier to the calling activity that a packet of information has been
     * received.
     */
    public interface BroadcastListener {
        public void onReceive(byte[] message, String address);

        public void onNewPacket();
    }
}
