package host;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for a home-automation host on the local network: answers FindHostDialog's search
 * ("search" on UDP port 9899 of 127.0.0.1) with the name given on its command line, until it is
 * stopped. Run: java stubs/host/StandInHost.java "Living room"
 */
public class StandInHost {

    public static void main(String[] args) throws IOException {
        try (DatagramSocket socket = new DatagramSocket(9899, InetAddress.getByName("127.0.0.1"))) {
            byte[] name = args[0].getBytes(StandardCharsets.UTF_8);
            byte[] buffer = new byte[256];
            while (true) {
                DatagramPacket search = new DatagramPacket(buffer, buffer.length);
                socket.receive(search);
                if ("search".equals(new String(search.getData(), 0, search.getLength(), StandardCharsets.UTF_8))) {
                    socket.send(new DatagramPacket(name, name.length, search.getSocketAddress()));
                }
            }
        }
    }
}
