/*
 * Exercises User framing, an int length followed by bytes, over a real loopback socket: a TestUser
 * behind a Client and a TestUser accepted from a ServerSocketChannel swap a string frame, then a
 * string plus file frame. The remaining tests cover a missing file, a refused connection and
 * malformed length prefixes.
 */
package ru.welnorix.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.channels.ServerSocketChannel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import ru.welnorix.net.client.Client;

/**
 * Клиент и кадры сообщений: длина int + байты
 */
public class UserTest
{
    /**
     * Пользователь теста: принимает строку и файл
     */
    private static class TestUser extends User
    {
        /**
         * Lets the test thread wait until read has parsed a full frame.
         */
        final CountDownLatch received = new CountDownLatch(1);
        String text;
        byte[] file;

        @Override
        public void read()
        {
            // A frame larger than 1024 bytes would not fit; the test's frames are far smaller.
            ByteBuffer buffer = ByteBuffer.allocate(1024);
            if (readingOfSocket(buffer))
            {
                text = readingString(buffer);
                try
                {
                    DataInputStream in = inputFileOfSocket(buffer);
                    // available() gives the bytes left in the stream, which are taken here as the
                    // whole file.
                    file = new byte[in.available()];
                    in.readFully(file);
                }
                catch (IOException ex)
                {
                    throw new AssertionError(ex);
                }
                received.countDown();
            }
        }
    }

    @Test
    public void clientSendsAndReceivesFrames() throws Exception
    {
        try (ServerSocketChannel server = ServerSocketChannel.open())
        {
            // Port 0 lets the system pick a free port, which is read back for the Client.
            server.bind(new InetSocketAddress("127.0.0.1", 0));
            TestUser user = new TestUser();
            Client client = new Client("127.0.0.1", server.socket().getLocalPort()).init(user);
            client.start();

            TestUser serverSide = new TestUser();
            // accept blocks until the already started client connects.
            serverSide.accept(server.accept());

            ByteBuffer out = ByteBuffer.allocate(1024);
            user.writingString(out, "hello server");
            user.writingInSocket(out);
            ByteBuffer in = ByteBuffer.allocate(1024);
            // The server side reads synchronously on the channel returned by accept.
            serverSide.readingOfSocket(in);
            assertEquals("hello server", serverSide.readingString(in));

            Path file = Files.createTempFile("welnorix", ".bin");
            byte[] bytes = {1, 2, 3, 0, -1, 42};
            Files.write(file, bytes);
            // One reused buffer carries the string and then the file, the order in which
            // TestUser.read takes them back.
            out.clear();
            serverSide.writingString(out, "hello client");
            serverSide.outputFileInSocket(out, file.toString());
            serverSide.writingInSocket(out);
            Files.delete(file);

            assertTrue(user.received.await(10, TimeUnit.SECONDS));
            assertEquals("hello client", user.text);
            assertArrayEquals(bytes, user.file);
            client.channel.close();
            // Once the client closes its channel, the server side's next read must report false.
            assertFalse(serverSide.readingOfSocket(ByteBuffer.allocate(16)));
        }
    }

    @Test
    public void failuresAreReported() throws Exception
    {
        User user = new TestUser();
        ByteBuffer out = ByteBuffer.allocate(16);
        // A missing file must return false and write nothing, so the position stays 0.
        assertFalse(user.outputFileInSocket(out, "no/such/file.bin"));
        assertEquals(0, out.position());

        // Binding and closing at once yields a port with no listener; the Client constructor must
        // then throw UncheckedIOException.
        ServerSocketChannel server = ServerSocketChannel.open().bind(new InetSocketAddress("127.0.0.1", 0));
        int port = server.socket().getLocalPort();
        server.close();
        assertThrows(UncheckedIOException.class, () -> new Client("127.0.0.1", port));
    }

    @Test
    public void badLengthThrowsUnderflow()
    {
        User user = new TestUser();
        ByteBuffer negative = ByteBuffer.allocate(16);
        // A length of -1 must end in BufferUnderflowException, as must a length of 4 followed by
        // only 3 bytes.
        negative.putInt(-1).put((byte) 'a').flip();
        assertThrows(BufferUnderflowException.class, () -> user.readingString(negative));

        ByteBuffer tooLong = ByteBuffer.allocate(16);
        tooLong.putInt(4).put(new byte[3]).flip();
        assertThrows(BufferUnderflowException.class, () -> user.inputFileOfSocket(tooLong));
    }
}
