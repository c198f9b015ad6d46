/*
 * Stand-in for the race-timing decoder, a device that this project does not rebuild.
 * Run it as: java stubs/DecoderStub.java PORT
 * It listens on 127.0.0.1:PORT, accepts one connection, prints the greeting that the app
 * sends (an object stream holding one String), then sends each line of its standard input
 * as the bytes that the line spells in hex (spaces allowed). At the end of its input it
 * closes the connection and exits. It builds no frames of its own.
 */
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class DecoderStub
{
    public static void main(String[] args) throws Exception
    {
        int port = Integer.parseInt(args[0]);
        try(ServerSocket server = new ServerSocket(port, 1, InetAddress.getByName("127.0.0.1")))
        {
            System.out.println("Listening on 127.0.0.1:" + port);
            try(Socket socket = server.accept())
            {
                Object greeting = new ObjectInputStream(socket.getInputStream()).readObject();
                System.out.println("Greeting: " + greeting);
                OutputStream out = socket.getOutputStream();
                BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
                for(String line; (line = in.readLine()) != null; )
                {
                    String hex = line.replaceAll("\\s", "");
                    byte[] bytes = new byte[hex.length() / 2];
                    for(int i = 0; i < bytes.length; i++)
                        bytes[i] = (byte)Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
                    out.write(bytes);
                    out.flush();
                    System.out.println("Sent " + bytes.length + " bytes");
                }
            }
        }
    }
}
