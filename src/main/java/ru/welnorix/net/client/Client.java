/*
 * Connects to a TCP server at construction, makes the channel non-blocking and registers it with a
 * selector for reads. Run as a thread, it loops forever waiting on the selector and hands each
 * read-ready event to the attached User. init must attach a User, which receives the same channel,
 * before data arrives; until then read events only print an error. If construction fails, whatever
 * was opened is closed and the error is rethrown unchecked.
 */
package ru.welnorix.net.client;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.logging.Level;
import java.util.logging.Logger;

import ru.welnorix.net.User;

/**
 * Клиент
 */

public class Client extends Thread
{
    public final String ip;
    public final int port;
    public SocketChannel channel;
    private Selector selector;
    public User user;

    public Client(String ip, int port)
    {
        this.ip = ip;
        this.port = port;

        try
        {
            this.selector = Selector.open();

            // open with an address connects in blocking mode, so the constructor waits for the
            // connection before switching to non-blocking.
            this.channel = SocketChannel.open(new InetSocketAddress(ip, port));
            this.channel.configureBlocking(false);
            this.channel.register(selector, SelectionKey.OP_READ);

            this.user = null;
        } catch (IOException ex)
        {
            Logger.getLogger(Client.class.getName()).log(Level.SEVERE, null, ex);
            try
            {
                if (this.channel != null)
                    this.channel.close();
                if (this.selector != null)
                    this.selector.close();
            } catch (IOException e)
            {
            }
            // Wrapping the error lets the constructor declare no checked exception.
            throw new UncheckedIOException(ex);
        }
    }

    /**
     * Инициализация клиента
     * @param user - пользователь - класс наследуется от User
     */
    public Client init(User user)
    {
        user.accept(channel);
        this.user = user;

        return this;
    }

    @Override
    public void run()
    {
        while(true)
        {
            int num = 0;
            try {
                // select blocks until at least one key is ready; on an IOException num stays 0 and
                // the loop tries again.
                num = selector.select();
            } catch (IOException ex)
            {
                Logger.getLogger(Client.class.getName()).log(Level.SEVERE, null, ex);
            }
            if (num == 0)
                continue;

            for (SelectionKey key : selector.selectedKeys())
            {
                if ((key.readyOps() & SelectionKey.OP_READ) == SelectionKey.OP_READ)
                {
                    if (this.user != null)
                    {
                        // read() must drain the channel; data left unread keeps the key ready, so
                        // select returns again at once.
                        this.user.read();
                    }
                    else
                    {
                        System.err.println("User == null");
                    }
                }
            }
            // Selected keys are not removed automatically, so clearing the set stops each key from
            // being handled again on the next pass.
            selector.selectedKeys().clear();
        }
    }
}
