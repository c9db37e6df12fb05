/* Stand-in for a device on the EDP line: a table of device properties, answering the monitoring
 * protocol (MP) of the monitoring facility, and echoing its client loopback. Each facility works
 * on its own thread, as a device on a line would.
 *
 * Messages: a request from the server is one opcode byte (0 signature, 2 table) or an opcode and
 * two ints (4 get: xid, index; 5 set: xid, index, then the value). The device sends an opcode and
 * two ints: 1 signature (count, signature), 3 table entry (index, type (0 a property), then flags, data type,
 * name, units, description), 6 response (xid, status, then the value on a get), and 4 and 5 for
 * its own requests to the server. */
package net.syralia.edp.device;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.CRC32;

import net.syralia.dp.edpapi.LoopBackConnector;
import net.syralia.edp.common.message.AbstractIncomingMessageEnd;
import net.syralia.edp.common.message.Message;
import net.syralia.edp.common.message.MessageImpl;
import net.syralia.edp.common.message.OutgoingMessageReceiver;
import net.syralia.protocol.common.DeviceIdentifier;

public class SimulatedDevice implements OutgoingMessageReceiver {
    public static final int SERVER_READ = 1, SERVER_WRITE = 2, CLIENT_WRITE = 4, CLIENT_NOTIFY = 8;
    public static final int BOOL = 1, INT = 2, DATE = 3, FLOAT = 4, ASCII = 5, UNICODE = 6, BYTES = 7;
    private static final int ERR_GET = -17, ERR_SET = -16;

    private static class Property {
        String name, units, description;
        int type, flags, dataType;
        Object value;
    }

    private final DeviceIdentifier id;
    private final List<Property> table = new ArrayList<>();
    private final ExecutorService line, loopback;
    private final AtomicInteger pending = new AtomicInteger();
    private volatile AbstractIncomingMessageEnd monitor;
    private int nextXid = 1000;
    private CompletableFuture<DataInputStream> reply;
    private int replyXid;

    public SimulatedDevice(String id) {
        this.id = new DeviceIdentifier(id);
        line = facility("device " + id);
        loopback = facility("device loopback " + id);
    }

    private static ExecutorService facility(String name) {
        return Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, name);
            t.setDaemon(true);
            return t;
        });
    }

    public DeviceIdentifier getIdentifier() {
        return id;
    }

    public synchronized void addProperty(String name, int flags, int dataType, String units, String description, Object value) {
        Property p = new Property();
        p.name = name;
        p.flags = flags;
        p.dataType = dataType;
        p.units = units;
        p.description = description;
        p.value = value;
        table.add(p);
    }

    /** Adds a device object of another type than a property (type 0). */
    public synchronized void addObject(int type, String name) {
        addProperty(name, 0, 0, "", "", null);
        table.get(table.size() - 1).type = type;
    }

    public synchronized Object getValue(String name) {
        return table.get(indexOf(name)).value;
    }

    /** Changes a value on the device; a client-notify property sends it to the server. */
    public void setValue(String name, Object value) {
        int index;
        synchronized (this) {
            index = indexOf(name);
            table.get(index).value = value;
        }
        if ((table.get(index).flags & CLIENT_NOTIFY) != 0)
            run(() -> push(index));
    }

    /** Asks the server for the value of the object at index; on success the device takes it. Returns the status. */
    public int readFromServer(int index) throws Exception {
        DataInputStream in = request(4, index, null);
        int status = in.readInt();
        if (status == 0) {
            Property p = table.get(index);
            synchronized (this) {
                p.value = read(in, p.dataType);
            }
        }
        return status;
    }

    /** Writes a value into the object at index on the server. Returns the status. */
    public int writeToServer(int index, Object value) throws Exception {
        return request(5, index, value).readInt();
    }

    /** Waits until the device has nothing left to answer. */
    public void awaitIdle(long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (pending.get() > 0 && System.currentTimeMillis() < end)
            Thread.sleep(10);
    }

    public void receiveOutgoingMessage(AbstractIncomingMessageEnd end, Message message) {
        if (end instanceof LoopBackConnector)
            run(loopback, () -> end.processIncomingMessage(message));
        else
            run(() -> answer(end, message.getData()));
    }

    private void run(Runnable task) {
        run(line, task);
    }

    private void run(ExecutorService facility, Runnable task) {
        pending.incrementAndGet();
        facility.execute(() -> {
            try {
                task.run();
            } finally {
                pending.decrementAndGet();
            }
        });
    }

    private void answer(AbstractIncomingMessageEnd end, byte[] data) {
        monitor = end;
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            int opcode = in.readByte();
            if (opcode == 0) {
                send(signature());
                run(this::pushAll);	// after the server has taken the table
            } else if (opcode == 2) {
                for (int i = 0; i < table.size(); i++)
                    send(entry(i));
            } else if (opcode == 4 || opcode == 5) {
                int xid = in.readInt(), index = in.readInt();
                send(opcode == 4 ? get(xid, index) : set(xid, index, in));
            } else if (opcode == 6) {
                int xid = in.readInt();
                synchronized (this) {
                    if (reply != null && xid == replyXid)
                        reply.complete(in);
                }
            }
        } catch (IOException e) {
            System.out.println("Device " + id + ": bad message: " + e);
        }
    }

    private synchronized byte[] signature() throws IOException {
        CRC32 crc = new CRC32();
        for (int i = 0; i < table.size(); i++)
            crc.update(entry(i));
        return message(1, table.size(), (int) crc.getValue()).toByteArray();
    }

    private synchronized byte[] entry(int index) throws IOException {
        Property p = table.get(index);
        Out out = message(3, index, p.type);
        out.writeInt(p.flags);
        out.writeInt(p.dataType);
        out.writeString(p.name);
        out.writeString(p.units);
        out.writeString(p.description);
        return out.toByteArray();
    }

    private synchronized byte[] get(int xid, int index) throws IOException {
        if (index < 0 || index >= table.size() || (table.get(index).flags & SERVER_READ) == 0)
            return message(6, xid, ERR_GET).toByteArray();
        Out out = message(6, xid, 0);
        write(out, table.get(index).dataType, table.get(index).value);
        return out.toByteArray();
    }

    private synchronized byte[] set(int xid, int index, DataInputStream in) throws IOException {
        if (index < 0 || index >= table.size() || (table.get(index).flags & SERVER_WRITE) == 0)
            return message(6, xid, ERR_SET).toByteArray();
        table.get(index).value = read(in, table.get(index).dataType);
        return message(6, xid, 0).toByteArray();
    }

    private void pushAll() {
        for (int i = 0; i < table.size(); i++)
            if ((table.get(i).flags & CLIENT_NOTIFY) != 0)
                push(i);
    }

    private void push(int index) {
        if (monitor == null)
            return;
        try {
            byte[] data;
            synchronized (this) {
                Out out = message(6, index, 0);
                write(out, table.get(index).dataType, table.get(index).value);
                data = out.toByteArray();
            }
            send(data);
        } catch (IOException e) {
            System.out.println("Device " + id + ": cannot send " + table.get(index).name + ": " + e);
        }
    }

    private DataInputStream request(int opcode, int index, Object value) throws Exception {
        CompletableFuture<DataInputStream> answer = new CompletableFuture<>();
        run(() -> {
            try {
                Out out;
                synchronized (this) {
                    reply = answer;
                    replyXid = nextXid++;
                    out = message(opcode, replyXid, index);
                }
                if (opcode == 5 && index < table.size())
                    write(out, table.get(index).dataType, value);
                send(out.toByteArray());
            } catch (IOException e) {
                answer.completeExceptionally(e);
            }
        });
        return answer.get(5, TimeUnit.SECONDS);
    }

    private void send(byte[] data) {
        if (monitor == null)
            throw new IllegalStateException("Device " + id + " is not connected");
        monitor.processIncomingMessage(new MessageImpl(data));
    }

    private int indexOf(String name) {
        for (int i = 0; i < table.size(); i++)
            if (table.get(i).name.equals(name))
                return i;
        throw new IllegalArgumentException("No property " + name + " on " + id);
    }

    private static class Out extends DataOutputStream {
        Out() {
            super(new ByteArrayOutputStream());
        }

        void writeString(String s) throws IOException {
            byte[] bytes = s.getBytes(StandardCharsets.ISO_8859_1);
            writeInt(bytes.length);
            write(bytes);
        }

        byte[] toByteArray() {
            return ((ByteArrayOutputStream) out).toByteArray();
        }
    }

    private static Out message(int opcode, int field1, int field2) throws IOException {
        Out out = new Out();
        out.writeByte(opcode);
        out.writeInt(field1);
        out.writeInt(field2);
        return out;
    }

    private static void write(Out out, int dataType, Object value) throws IOException {
        switch (dataType) {
        case BOOL -> out.writeInt(((Boolean) value) ? 1 : 0);
        case INT -> out.writeInt((Integer) value);
        case DATE -> out.writeInt((int) (((Date) value).getTime() / 1000));
        case FLOAT -> out.writeDouble((Double) value);
        case ASCII -> out.writeString((String) value);
        case UNICODE -> {
            out.writeInt(((String) value).length() * 2);
            out.writeChars((String) value);
        }
        case BYTES -> {
            out.writeInt(((byte[]) value).length);
            out.write((byte[]) value);
        }
        default -> throw new IOException("Bad data type " + dataType);
        }
    }

    private static Object read(DataInputStream in, int dataType) throws IOException {
        switch (dataType) {
        case BOOL:
            return in.readInt() != 0;
        case INT:
            return in.readInt();
        case DATE:
            return new Date(in.readInt() * 1000L);
        case FLOAT:
            return in.readDouble();
        case ASCII:
        case UNICODE:
        case BYTES:
            byte[] bytes = new byte[in.readInt()];
            in.readFully(bytes);
            return dataType == BYTES ? bytes : new String(bytes, dataType == ASCII ? StandardCharsets.ISO_8859_1 : StandardCharsets.UTF_16BE);
        default:
            throw new IOException("Bad data type " + dataType);
        }
    }
}
