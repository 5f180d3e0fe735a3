package ru.welnorix.net;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Пользователь
 */

public abstract class User
{
    public SocketChannel socketChannel;

    /**
     * Чтение
     */
    public abstract void read();

    /**
     * Принять пользователя
     * @param sc - SocketChannel
     */
    public void accept(SocketChannel sc)
    {
        this.socketChannel = sc;
    }

    /**
     * Считать данные из сокета
     * @return - true - прочитано успешно
     */
    public boolean readingOfSocket(ByteBuffer buffer)
    {
        try
        {
            // -1 means the peer closed the connection. A read of 0 bytes still returns true.
            if (socketChannel.read(buffer) < 0)
                return false;
        }catch (IOException ex)
        {
            // I/O errors are treated like a closed connection and are not logged.
            return false;
        }
        // The caller passes the buffer in write mode. After this it is ready for reading from
        // position 0.
        buffer.flip();

        return true;
    }

    /**
     * Запись в сокет
     * @return - true - записать успешно
     */
    public boolean writingInSocket(ByteBuffer buffer)
    {
        // Expects the buffer in write mode. On a non-blocking channel a single write may send only
        // part of it; the rest stays between position and limit.
        buffer.flip();

        try
        {
            socketChannel.write(buffer);
        }catch (IOException ex)
        {
            Logger.getLogger(User.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        }

        return true;
    }

    /**
     * Вывод файла в сокет
     * @param buffer - ByteBuffer
     * @param pathFile - path to file
     * @return - true - файл прочитан и записан в буфер
     */
    public boolean outputFileInSocket(ByteBuffer buffer, String pathFile)
    {
        try {
            // Frame is a 4-byte big-endian length, then the bytes. A 10-byte file takes 14 bytes.
            // If the buffer lacks room, an unchecked BufferOverflowException is thrown, not
            // caught.
            byte[] buf = Files.readAllBytes(Paths.get(pathFile));
            buffer.putInt(buf.length);
            buffer.put(buf);
        }catch (IOException ex)
        {
            Logger.getLogger(User.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        }

        return true;
    }

    /**
     * Чтение файла
     * @param buffer - ByteBuffer
     * @return - данные в DataInputStream
     */
    public DataInputStream inputFileOfSocket(ByteBuffer buffer)
    {
        // Reads the frame written by outputFileInSocket.
        int len = readLength(buffer);
        byte[] buf = new byte[len];
        buffer.get(buf);

        return new DataInputStream(new ByteArrayInputStream(buf));
    }

    /**
     * Чтение строки
     * @param buffer - ByteBuffer
     * @return - строка
     */
    public String readingString(ByteBuffer buffer)
    {
        int len = readLength(buffer);
        byte[] bytes = new byte[len];
        buffer.get(bytes);

        // Uses the platform default charset, so both ends need the same one.
        return new String(bytes);
    }

    /**
     * Чтение длины данных, которые следуют в буфере
     * @param buffer - ByteBuffer
     * @return - длина
     */
    private static int readLength(ByteBuffer buffer)
    {
        int len = buffer.getInt();
        // Rejects a negative or truncated length before allocating. The length int has already
        // been consumed when this throws.
        if (len < 0 || len > buffer.remaining())
            throw new BufferUnderflowException();

        return len;
    }

    /**
     * Запись строки
     * @param buffer - ByteBuffer
     * @param text - строка
     */
    public void writingString(ByteBuffer buffer, String text)
    {
        // The length is in bytes, not characters. In UTF-8, "Привет" is 6 characters but 12 bytes.
        buffer.putInt(text.getBytes().length);
        buffer.put(text.getBytes());
    }
}
