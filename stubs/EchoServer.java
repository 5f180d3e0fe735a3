// Заглушка игрового сервера (stand-in), не часть библиотеки: слушает 127.0.0.1:PORT
// и возвращает каждому клиенту все байты, которые он прислал. Запуск: java stubs/EchoServer.java PORT
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class EchoServer
{
    public static void main(String[] args) throws IOException
    {
        ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress());
        System.out.println("EchoServer: 127.0.0.1:" + server.getLocalPort());
        while (true)
        {
            Socket socket = server.accept();
            new Thread(() ->
            {
                try (Socket client = socket)
                {
                    client.getInputStream().transferTo(client.getOutputStream());
                }
                catch (IOException ex)
                {
                    System.err.println("EchoServer: " + ex);
                }
            }).start();
        }
    }
}
