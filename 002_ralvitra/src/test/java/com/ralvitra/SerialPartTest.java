package com.ralvitra;

import static org.junit.jupiter.api.Assertions.*;

import com.ralvitra.cash.CashServer;
import com.ralvitra.cash.CashServerOld;
import com.ralvitra.serial.SerialPortWriterInterface;
import com.ralvitra.serial.SerialServer;
import com.ralvitra.sms.SmsClient;
import com.ralvitra.sms.SmsServer;
import com.ralvitra.sms.SmsWriter;
import java.io.*;
import java.net.Socket;
import java.nio.file.*;
import org.junit.jupiter.api.*;

/** Starts the device stand-ins and the servers (on threads, as they block), then talks to them. */
class SerialPartTest {
    /**
     * StringBuffer, because reader threads append while the tests read.
     */
    static final StringBuffer printer = new StringBuffer(), modem = new StringBuffer();
    static final java.util.List<Process> devices = new java.util.ArrayList<>();

    @BeforeAll
    static void start() throws Exception {
        device("/tmp/ttyPRINTER", "printer", printer);
        device("/tmp/ttyMODEM", "modem", modem);
        server(444, () -> new CashServer());
        server(4444, () -> new CashServerOld());
        server(441, () -> new SmsServer());
        server(4441, () -> new SerialServer() { public int getServerPort() { return 4441; } });
    }

    @AfterAll
    static void stop() {
        devices.forEach(Process::destroy);
    }

    static void device(String path, String kind, StringBuffer out) throws Exception {
        Process p = new ProcessBuilder("python3", "../stubs/serial_device.py", path, kind).redirectErrorStream(true).start();
        devices.add(p);
        BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()));
        out.append(r.readLine());
        new Thread(() -> r.lines().forEach(l -> out.append(l).append('\n'))).start();
    }

    static void server(int port, Runnable r) throws Exception {
        Thread t = new Thread(r);
        // Daemon threads, so servers blocked on accept do not keep the JVM alive.
        t.setDaemon(true);
        t.start();
        // Polls every 100 ms for up to about 10 seconds until the port accepts; if it never does,
        // the method returns anyway and the later talk fails.
        for (int i = 0; i < 100; i++) {
            try (Socket s = new Socket("localhost", port)) { return; } catch (IOException e) { Thread.sleep(100); }
        }
    }

    /** Sends each line and reads its answer up to the end-of-message mark. */
    static String talk(int port, String... lines) throws Exception {
        StringBuilder sb = new StringBuilder();
        try (Socket s = new Socket("localhost", port)) {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
            PrintWriter out = new PrintWriter(s.getOutputStream(), true);
            for (String line : lines) {
                out.println(line);
                // An answer ends at the EOM line or at the end of the stream; "##" marks each
                // boundary for split.
                for (String l; (l = in.readLine()) != null && !l.equals(SerialServer.EOM); ) sb.append(l).append('\n');
                sb.append("##\n");
            }
            // After the last line, expected to be CLOSE, the server must close the socket.
            assertNull(in.readLine());
        }
        return sb.toString();
    }

    /** Waits for the device stand-in to print what it received. */
    static void awaitContains(StringBuffer out, String text) throws Exception {
        for (int i = 0; i < 50 && !out.toString().contains(text); i++) Thread.sleep(100);
        assertTrue(out.toString().contains(text), out.toString());
    }

    static String runMain(Class<?> main) throws Exception {
        // The compiled classes plus the location that holds gnu.io.CommPortIdentifier.
        String cp = "target/classes" + File.pathSeparator
                + gnu.io.CommPortIdentifier.class.getProtectionDomain().getCodeSource().getLocation().getPath();
        Process p = new ProcessBuilder("java", "-cp", cp, main.getName()).redirectErrorStream(true).start();
        // All output is read before waitFor, so a full pipe cannot block the child.
        String out = new String(p.getInputStream().readAllBytes());
        assertEquals(0, p.waitFor());
        return out;
    }

    @Test
    void cashServerPassesCommandsToPrinterAndAnswersProtocol() throws Exception {
        // SEND gives an empty answer, and its three |-separated commands reach the printer. GTLOG
        // shows it in the log, CLLOG clears the log, and the next GTLOG no longer shows it. HELLO
        // is reported as unknown with a help text naming CLLOG.
        String res = talk(444, "SEND KXCL|KXSEPRE 2/2009|KXCE", "GTLOG", "CLLOG", "GTLOG", "HELLO", "CLOSE");
        awaitContains(printer, "'KXCL'\nreceived: 'KXSEPRE 2/2009'\nreceived: 'KXCE'");
        String[] parts = res.split("##\n");
        assertEquals("\n", parts[0]);
        assertTrue(parts[1].contains("Received: SEND KXCL"), parts[1]);
        assertEquals("Log file deleted.\n", parts[2]);
        assertFalse(parts[3].contains("SEND KXCL"), parts[3]);
        assertTrue(parts[4].contains("Command HELLO unknow") && parts[4].contains("CLLOG"), parts[4]);
        assertEquals("Closing the socket\n", parts[5]);
    }

    @Test
    void cashServerOldSameProtocol() throws Exception {
        String res = talk(4444, "SEND KXOLD", "PIPPO", "CLOSE");
        awaitContains(printer, "'KXOLD'");
        assertTrue(res.startsWith("\n##\nError! Command PIPPO unknow") && res.endsWith("Closing the socket\n##\n"), res);
    }

    @Test
    void genericSerialServerAnswersLogAndHelp() throws Exception {
        String res = talk(4441, "GTLOG", "CLLOG", "XYZ", "CLOSE");
        assertTrue(res.contains("Received: GTLOG") && res.contains("Log file deleted."), res);
        assertTrue(res.contains("Command XYZ unknow") && res.contains("Send string to serial: SEND"), res);
    }

    @Test
    void smsClientMainSendsTextModeSms() throws Exception {
        String out = runMain(SmsClient.class);
        awaitContains(modem, "'AT'\nreceived: 'AT+CMGF=1'\nreceived: 'AT+CMGS=\"+391234567890\"'\n"
                + "received: 'hellxxxohello'\nreceived: '\\x1a'");
        assertTrue(out.contains("+CMGS: "), out);
    }

    @Test
    void smsPduAndLongMessageInChunks() throws Exception {
        // true selects PDU mode: CMGF=0, CSMS, a length in CMGS, then the hex PDU.
        SmsClient pdu = new SmsClient("localhost", 441, true);
        pdu.setCellulare("+391234567890");
        pdu.setMessaggio("hi");
        assertTrue(pdu.inviaSms().startsWith("+CMGS: "));
        awaitContains(modem, "'AT+CMGF=0'\nreceived: 'AT+CSMS=0'\nreceived: 'AT+CMGS=16'\n"
                + "received: '0011000c919321436587090000AA02E834'");
        SmsClient text = new SmsClient("localhost", 441, false);
        text.setMessaggio("parola ".repeat(30));
        // The 30 words of 7 characters (210) go out as two CMGS sends, one of exactly 8 words and
        // one of exactly 22 (154 characters); the two results are joined by " - ".
        int before = modem.toString().split("AT\\+CMGS").length;
        assertEquals(2, text.inviaSms().split(" - ").length);
        awaitContains(modem, "'" + "parola ".repeat(8) + "'");
        assertEquals(before + 2, modem.toString().split("AT\\+CMGS").length);
        assertTrue(modem.toString().contains("'" + "parola ".repeat(22) + "'"), modem.toString());
        // double spaces: the next chunk starts after the last word sent
        text.setMessaggio(" " + "parola  ".repeat(25));
        text.inviaSms();
        // The last chunk is exactly one space followed by three doubled-space words.
        awaitContains(modem, "' parola  parola  parola  '");
    }

    @Test
    void unknownPortAnswersAnError() {
        // With no device on the path, both writer kinds answer a text starting with Error.
        for (SerialPortWriterInterface w : new SerialPortWriterInterface[] {new SmsWriter("/tmp/ttyNONE", 1, 1, 1),
                new com.ralvitra.cash.ElegantWriter("/tmp/ttyNONE", 1, 1, 1)})
            assertTrue(w.sendToSerial("AT").startsWith("Error"));
    }

    @Test
    void clientMainsSendSampleCommand() throws Exception {
        assertTrue(runMain(com.ralvitra.cash.CashClient.class).contains("Closing the socket"));
        awaitContains(printer, "'KXSEDSFSADFADSFSAF'\nreceived: 'KXCE'");
        assertTrue(runMain(com.ralvitra.serial.SerialClient.class).contains("Response from server: ERROR"));
    }

    @Test
    void pduHelpers() {
        // Packing "hi" gives e834. Decoding works with or without the length and round-trips
        // brackets and accents. swapDigits swaps each pair and drops an odd last digit. 300 is
        // 0x12C, of which only 2c comes back.
        assertEquals("e834", SmsClient.sevenBitEncode("hi"));
        assertEquals("hi", SmsClient.sevenBitDecode("e834", 2));
        assertEquals("hi", SmsClient.sevenBitDecode("e834"));
        assertEquals("ciao [ù] è", SmsClient.sevenBitDecode(SmsClient.sevenBitEncode("ciao [ù] è")));
        assertEquals("2143", SmsClient.swapDigits("1234"));
        assertEquals("21", SmsClient.swapDigits("123"));
        assertEquals("2c", SmsClient.toHexString(300));
    }
}
