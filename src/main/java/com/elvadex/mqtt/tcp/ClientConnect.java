/*
 * Keeps one TCP connection to a server and turns the JSON objects it sends into events. Init
 * connects and starts two threads: RevPacket waits on a selector, reads up to 4096 bytes at a time
 * and hands them to ParserData, which joins split messages and queues each complete object;
 * receiveQueueThread takes objects off that queue and passes each to MessageEventTcp. SendData
 * writes outgoing bytes on the caller's thread. Uninit stops both threads, closes the selector and
 * channel and drops half-received bytes; Init calls it first, so calling Init again replaces the
 * old connection.
 */
package com.elvadex.mqtt.tcp;

import com.elvadex.base.util.LogUtil;
import com.elvadex.mqtt.tcp.event.MessageEventTcp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.channels.AsynchronousCloseException;
import java.nio.channels.ClosedSelectorException;
import java.nio.channels.NotYetConnectedException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientConnect {
    private static final String TAG = "0";

    /**
     * Selector and channel of the current connection; Uninit closes both and sets them to null,
     * while RevPacket keeps its own reference to the selector it was given.
     */
    private Selector selector = null;
    private SocketChannel socketChannel = null;
    private RevPacket rev = null;

    private receiveQueueThread receiveThread = null;
    /**
     * Parsed objects waiting for receiveQueueThread; every access and every notify happens inside
     * this queue's monitor.
     */
    protected Queue<JSONObject> receiveQueue = null;
    // Received bytes not yet parsed: the start of a message whose rest has not arrived yet.
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();

    public ClientConnect() {
        // These properties are set for the whole JVM, not only for this connection.
        System.setProperty("java.net.preferIPv4Stack", "true");
        System.setProperty("java.net.preferIPv6Addresses", "false");

        receiveQueue = new LinkedList<JSONObject>();
    }

    /**
     * Returns 0 when connected, -2 when the host name can't be resolved and -1 for any other
     * socket or I/O failure. UnknownHostException and SocketException are caught before
     * IOException because both are subclasses of it.
     */
    synchronized public int Init(String ip, int port) {
        int result = 0;
        try {
            // Stops the threads and closes the channel of any earlier connection, so repeated
            // calls leave one reader and one consumer running.
            Uninit();

            LogUtil.i(TAG, "开始网络初始化");
            InetSocketAddress srcServer = null;
            // Resolves a host name to its literal address; an address string passes through.
            String ipAddress = InetAddress.getByName(ip).getHostAddress();
            srcServer = new InetSocketAddress(ipAddress, port);
            socketChannel = SocketChannel.open();
            // Connects while the channel is still blocking, failing after 10000 ms; only then does
            // it switch to non-blocking mode, which register requires.
            socketChannel.socket().connect(srcServer, 10000);
            LogUtil.i(TAG, "socketChannel.socket().connect:" + socketChannel.socket());
            socketChannel.configureBlocking(false);
            selector = Selector.open();
            // Only readiness to read is watched; outgoing bytes go straight through SendData.
            socketChannel.register(selector, SelectionKey.OP_READ);

            receiveThread = new receiveQueueThread();
            receiveThread.start();

            // The reader gets the selector now in the field, so a later Init that opens a new
            // selector doesn't change what this reader waits on.
            rev = new RevPacket(selector);
            rev.start();
            result = 0;
            LogUtil.i(TAG, "网络初始化完成");
        } catch (UnknownHostException e) {
            LogUtil.e(TAG, "UnknownHostException");
            result = -2;
        } catch (SocketException e) {
            LogUtil.e(TAG, "SocketException");
            LogUtil.e(TAG, e.toString());
            result = -1;
        } catch (IOException e) {
            LogUtil.e(TAG, "IOException");
            result = -1;
        }

        return result;
    }

    /**
     * Both thread flags are cleared before the selector closes, so the reader sees it was stopped
     * when its select wakes or fails. The consumer is notified inside the queue's monitor, as
     * notify requires, so a waiting consumer wakes, finds isRun false and ends. Each close step
     * checks for null first, so a second call only resets pending and logs.
     */
    synchronized public void Uninit() {

        if (rev != null) {
            rev.isRevPacket = false;
        }
        if (receiveThread != null) {
            receiveThread.isRun = false;
            try {
                synchronized (receiveQueue) {
                    receiveQueue.notify();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (selector != null) {
            try {
                selector.close();
                selector = null;
            } catch (IOException e) {
                LogUtil.e(TAG, "关闭网络连接时出现异常，无法正常关闭!");
            }

        }

        if (socketChannel != null) {
            try {
                // The socket is closed in its own try so a failure there still lets the channel
                // itself be closed.
                try {
                    if (socketChannel.socket() != null) {
                        socketChannel.socket().close();
                    }
                } catch (Exception e) {
                }
                socketChannel.close();
                socketChannel = null;
            } catch (IOException e) {
                LogUtil.e(TAG, "关闭网络连接时出现异常，无法正常关闭!");
            }
        }
        // Drops the half-received start of a message so it is never joined to bytes from the next
        // connection.
        pending.reset();

        System.gc();

        LogUtil.e(TAG, "已关闭网络连接");
    }

    /**
     * Returns the number of bytes written. It returns -1 when nothing was sent (empty buffer,
     * channel gone or an exception) and -2 when the non-blocking write took only part of the
     * buffer. A closed channel or an IOException tears the connection down and calls
     * IHandler.OnReconnect; the other caught exceptions only log.
     */
    public int SendData(ByteBuffer data) {
        int writeLen = -1;
        // Read once: Uninit on another thread may set the field to null at any moment.
        SocketChannel socketChannel = this.socketChannel;
        try {
            if (socketChannel != null) {
                // Locking the channel keeps two senders from interleaving their bytes; this is a
                // different lock from the one Init, Uninit and ParserData share.
                synchronized (socketChannel) {
                    if ((socketChannel != null) && socketChannel.isOpen()
                            && socketChannel.isConnected()) {
                        // limit is taken as the full length, which assumes position starts at 0,
                        // as it does for a freshly wrapped array.
                        int realLen = data.limit();
                        if (realLen > 0) {
                            writeLen = socketChannel.write(data);
                            // A non-blocking write can stop early when the socket's send buffer is
                            // full: with limit 10 and 6 bytes written, position is 6, the call
                            // returns -2 and this method doesn't write the other 4 bytes.
                            if (data.position() != realLen) {
                                LogUtil.e(
                                        TAG,
                                        "TCP SendData: send data packet is fail that write data Lenght is unequal to the real data Lenght!! writeLen = "
                                                + data.position()
                                                + "realLen = " + realLen
                                                + "socket = " + socketChannel
                                                + " \n\n");
                                writeLen = -2;
                            } else {
                                LogUtil.i(TAG, writeLen + "");
                            }
                        } else {
                            LogUtil.e(TAG, "Discover the null Packe ByteBuffer... " + realLen);
                        }
                    } else {
                        // The channel exists but is closed or not connected, so it is handled like
                        // a missing one.
                        Uninit();
                        LogUtil.e(TAG, "socketchannel 已关闭,连接失效");
                        IHandler.getInstance().OnReconnect();
                    }
                }
            } else {
                Uninit();
                LogUtil.e(TAG, "socketchannel 已关闭,连接失效");
                IHandler.getInstance().OnReconnect();
            }
        } catch (AsynchronousCloseException e) {
            LogUtil.e(TAG, "AsynchronousCloseException,another thread closes the channel during the write");
        } catch (IOException e) {
            LogUtil.e(TAG, "IOException, 该socket已失效,正在发起重连。");

            Uninit();
            IHandler.getInstance().OnReconnect();
        } catch (NotYetConnectedException e) {
            LogUtil.e(TAG, "NotYetConnectedException,this channel is not connected yet");
        }

        return writeLen;
    }

    public boolean isConnect() {
        // Same single read of the field as in SendData.
        SocketChannel socketChannel = this.socketChannel;
        if (socketChannel == null) {
            return false;
        }
        return socketChannel.isOpen() && socketChannel.isConnected();
    }

    /**
     * Null is ignored. notify wakes receiveQueueThread if it waits on an empty queue; because that
     * thread holds this monitor while it handles a message, the reader thread blocks here until
     * that handling ends.
     */
    private void addIncomingPacket(JSONObject parser) {
        if (parser == null) {
            return;
        }

        synchronized (receiveQueue) {
            receiveQueue.offer(parser);
            receiveQueue.notify();
        }
    }

    /**
     * The bytes are added to those still pending and each complete JSON object among them is
     * parsed, so a message split across reads waits for its rest and two messages in one read are
     * both kept. An object that fails to parse is dropped after the stack trace is printed.
     */
    synchronized public void ParserData(ByteBuffer bytes) {
        // bytes must be array-backed, like the heap buffer RevPacket allocates; only its
        // position-to-limit range is appended.
        pending.write(bytes.array(), bytes.arrayOffset() + bytes.position(), bytes.remaining());
        byte[] data = pending.toByteArray();
        int start = 0;
        int depth = 0;
        boolean inString = false;
        // Braces count only outside strings, and a backslash inside a string skips the next byte,
        // so in {"a":"}\""} neither the quoted } nor the escaped quote closes the object. Bytes
        // outside any object, such as a newline between two messages, are skipped.
        for (int i = 0; i < data.length; i++) {
            if (inString) {
                if (data[i] == '\\') {
                    i++;
                } else if (data[i] == '"') {
                    inString = false;
                }
            } else if (data[i] == '"') {
                inString = true;
            } else if (data[i] == '{' && depth++ == 0) {
                start = i;
            } else if (data[i] == '}' && --depth == 0) {
                try {
                    JSONObject json = new JSONObject(decode(ByteBuffer.wrap(data, start, i + 1 - start)));
                    addIncomingPacket(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Example: a read brings {"a":1}{"b". The first object is queued, and the scan ends at
        // depth 1 with start 7, so pending keeps {"b"; the next read of :2} then completes
        // {"b":2}.
        pending.reset();
        if (depth > 0) {
            pending.write(data, start, data.length - start);
        }


    }

    public String decode(ByteBuffer buffer) {
        // Charset.decode reads the buffer's remaining bytes and replaces malformed input instead
        // of throwing.
        Charset charset = Charset.forName("utf-8");
        // 用这个的话，只能输出来一次结果，第二次显示为空
        CharBuffer charBuffer = charset.decode(buffer);
        return charBuffer.toString();
    }

    private boolean isIPv6(String ip) {
        boolean isIPv6 = false;
        try {
            if (ip != null && ip.length() > 0) {
                int segments = 0;
                segments = Integer.parseInt(String.valueOf(ip.charAt(0)));
                if (segments > 2) {
                    isIPv6 = true;
                } else {
                    segments = Integer.parseInt(String.valueOf(ip.charAt(2)));
                    if (segments >= 3) {
                        isIPv6 = true;
                    }
                }
            }
        } catch (NumberFormatException e) {
        } catch (ArrayIndexOutOfBoundsException e) {
        }
        return isIPv6;
    }

    /**
     * Returns the full stack trace as text so it fits in one log call.
     */
    private String getErrorInfo(Throwable e) {
        StringWriter writer = new StringWriter();
        PrintWriter pw = new PrintWriter(writer);
        e.printStackTrace(pw);
        pw.close();
        return writer.toString();
    }

    /**
     * Reader thread: it blocks in select until the channel has data, then passes each read to
     * ParserData, looping until isRevPacket is cleared or an error ends the connection.
     */
    private class RevPacket extends Thread {
        private Selector selector = null;
        /**
         * Last channel read from, kept so the IOException handler can log its socket.
         */
        private SocketChannel sc = null;
        /**
         * volatile because Uninit clears it from another thread while run loops on it.
         */
        private volatile boolean isRevPacket = true;

        public RevPacket(Selector selector) {
            this.selector = selector;
        }

        @Override
        public void run() {
            while (isRevPacket) {
                try {

                    // Blocks until the channel is readable or the selector is woken or closed; 0
                    // means nothing became ready.
                    int keysSelect = selector.select();

                    LogUtil.i(TAG, "select count:" + keysSelect);
                    if (keysSelect < 1) {
                        continue;
                    }

                    Set<SelectionKey> selectedKeys = selector.selectedKeys();
                    Iterator<SelectionKey> iter = selectedKeys.iterator();
                    while (iter.hasNext()) {
                        SelectionKey key = iter.next();
                        // A selector doesn't remove keys from its selected set itself, so without
                        // this the same key would be handled again on the next pass.
                        iter.remove();
                        if (key.isReadable()) {
                            sc = (SocketChannel) key.channel();
                            // Each read takes at most 4096 bytes; ParserData joins the pieces of a
                            // larger message.
                            ByteBuffer receivePacket = ByteBuffer.allocate(4096);
                            int length = sc.read(receivePacket);
                            LogUtil.e(TAG, "收到包！Length ---> " + length);
                            // In non-blocking mode a read can return 0; -1 means the server closed
                            // its side.
                            if (length > 0) {
                                receivePacket.flip();
                                ParserData(receivePacket);
                                receivePacket.clear();
                            } else if (length == -1) {
                                LogUtil.e(TAG, "服务器主动断开客户端的网络连接！！！");
                                // Thrown so that end of stream takes the same path as a read
                                // failure below.
                                throw new IOException();
                            } else {
                                LogUtil.e(TAG, "收到长度小于0，但又不是服务器断开连接的包。放弃对该包的解析！continue");
                                continue;
                            }
                        }


                        selector.selectedKeys().remove(key);
                    }

                } catch (IOException e) {
                    // An I/O failure stops this reader and calls IHandler.OnReconnect but leaves
                    // the channel and selector open; the next Init closes them through Uninit.
                    if (socketChannel != null) {
                        LogUtil.i(TAG, "socketChannel.socket()" + socketChannel.socket());
                    }
                    if (sc != null) {
                        LogUtil.i(TAG, "sc.socket()" + sc.socket());
                    }


                    isRevPacket = false;
                    IHandler.getInstance().OnReconnect();
                    LogUtil.e(TAG, "IOException异常, 网络断开！");
                    LogUtil.e(
                            TAG,
                            "服务器断开的连接与新连接相同，重连...");

                } catch (NullPointerException e) {
                    // Handled like an I/O failure, with the stack trace added to the log.
                    isRevPacket = false;
                    IHandler.getInstance().OnReconnect();
                    LogUtil.e(
                            TAG,
                            getErrorInfo(e)
                                    + "<<收包函数出现空指针异常！！！重连...>>");
                } catch (ClosedSelectorException e) {
                    // Uninit flags this reader to stop before it closes the selector; a reader
                    // stopped that way leaves the fields alone, which by now may hold a newer
                    // connection.
                    if (isRevPacket) {
                        Uninit();
                        isRevPacket = false;
                        IHandler.getInstance().OnReconnect();
                    }
                    LogUtil.e(TAG,
                            getErrorInfo(e) + "<<the selector is closed,重连...>>");
                }
            }

            super.run();
        }

    }

    /**
     * Consumer thread: it hands each queued object to MessageEventTcp in arrival order, holding
     * the queue's monitor during that call, and waits whenever the queue is empty.
     */
    private class receiveQueueThread extends Thread {
        /**
         * Cleared by Uninit, which then notifies the queue so a waiting thread wakes and checks
         * it.
         */
        private boolean isRun = false;

        public receiveQueueThread() {
            isRun = true;
        }

        @Override
        public void run() {
            try {
                while (isRun) {
                    synchronized (receiveQueue) {
                        if (receiveQueue.size() > 0) {
                            JSONObject cmdBase = receiveQueue.poll();
                            MessageEventTcp.getInstance().OnMessageEvent(cmdBase);
                        } else {
                            LogUtil.v(TAG, "receiveQueue 队列消息已处理完!");
                            // wait releases the monitor, letting addIncomingPacket queue the next
                            // object and notify.
                            receiveQueue.wait();
                        }
                    }

                }
            } catch (InterruptedException e) {
                // An interrupt ends the thread.
                e.printStackTrace();
            }
        }
    }

}
