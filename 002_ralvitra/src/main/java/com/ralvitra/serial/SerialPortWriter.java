/*
 * Writes a message to a serial port one separator-delimited token at a time and reads one reply
 * line after each token. The port identifier, the open port and the input reader are looked up
 * lazily and kept in fields. sendToSerial closes the port when it ends, and readFromSerial drops
 * its reader after each line, so every message reopens the port. Three pauses pace the exchange:
 * comDelayStart after the first token, comDelayCmd after each later one, and comDelayEnd after the
 * last. Subclasses supply getResponseMessage, and getInstance keeps one writer per port name in a
 * static table.
 */
package com.ralvitra.serial;

import com.ralvitra.util.StringTokenizer;

import gnu.io.CommPortIdentifier;
import gnu.io.SerialPort;
import gnu.io.SerialPortEvent;
import gnu.io.SerialPortEventListener;
import gnu.io.UnsupportedCommOperationException;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

public abstract class SerialPortWriter implements SerialPortEventListener {
    private String portName;
    private CommPortIdentifier portId;
    private SerialPort serialPort;
    private InputStreamReader inputStream;
    protected Thread readThread;

    /**
     * Field initializers run before this body, so the delays passed here replace the defaults
     * declared below; a 0 passed in removes that pause.
     */
    protected SerialPortWriter(String portName,long l_comDelayStart, long l_comDelayCmd, long l_comDelayEnd){
        setPortName(portName);
        setComDelayStart(l_comDelayStart);
        setComDelayCmd(l_comDelayCmd);
        setComDelayEnd(l_comDelayEnd);
    }

    protected SerialPortWriter(){
    }

	/**
	 * Default pauses in milliseconds, kept when the no-argument constructor is used.
	 */
	private long comDelayStart = 1100;
	private long comDelayCmd = 100;
	private long comDelayEnd = 1000;
	/** How long (ms) readFromSerial waits for the device's answer. */
	private static final long TIMEOUT_RISPOSTA = 30000;
	
	/**
	 * Shared by all subclasses and keyed by port name; getInstance fills it.
	 */
	protected static Hashtable<String, SerialPortWriterInterface> htSerialPortWriter = new Hashtable<>();

    public String getPortName() {
        return portName;
    }

    public void setPortName(String portName) {
        this.portName = portName;
    }


    /**
     * Scans the known ports and stops at the first serial port whose name equals portName. The
     * field holds each element as it is examined, so it is reset to null when nothing matches, and
     * a later call scans again.
     */
    public CommPortIdentifier getPortId(){
        if (portId == null){
            Enumeration portList = CommPortIdentifier.getPortIdentifiers();
            boolean portNotFound = true;
            while (portList.hasMoreElements() && portNotFound) {
                portId = (CommPortIdentifier) portList.nextElement();
                if (portId.getPortType() == CommPortIdentifier.PORT_SERIAL) {
                    if (portId.getName().equals(getPortName())) {
                        System.out.println("Found port: " + getPortName());
                        portNotFound = false;
                    }
                }
            }
            if (portNotFound) {
                System.out.println("port " + getPortName() + " not found.");
                portId = null;
            }
        }
        return portId;
    }

    public SerialPort getSerialPort(){
        if (serialPort == null){
            try {
                // Opens with a 2000 ms timeout. When no port was found, getPortId returns null and
                // the resulting exception is caught here, so this method returns null.
                serialPort = (SerialPort) getPortId().open("SimpleWrite", 2000);
            } catch (Exception e) {
                System.out.println("Port in use." + e.getMessage());
            }
        }
        return serialPort;
    }

    public void setSerialPort(SerialPort l_serialPort){
        this.serialPort = l_serialPort;
    }

    /** Closes the port, if it is open, and clears the reference. */
    protected void closeSerialPort(){
        if (serialPort != null)
            serialPort.close();
        setSerialPort(null);
    }

    /**
     * Synchronized so that only one message at a time goes through a writer. Example with the
     * default delays and "A|B": write "A\n\r", sleep 1100 ms, read a line; write "B\n\r", sleep
     * 100 ms, read a line; then sleep 1000 ms. Only the reply to the last token is returned, or an
     * error text if any step threw.
     */
    public synchronized String sendToSerial(String theMsg){
        String res="";
        try {
        	long delayIntestazione = comDelayStart;
        	long delayFine = comDelayEnd;
        	long delayComando = comDelayCmd;
        	
            OutputStream outputStream = getSerialPort().getOutputStream();
            // Sets the line to 9600 baud, 8 data bits, 1 stop bit and no parity before anything is
            // written.
            getSerialPort().setSerialPortParams(9600, SerialPort.DATABITS_8,
                    SerialPort.STOPBITS_1,
                    SerialPort.PARITY_NONE);
            getSerialPort().notifyOnOutputEmpty(true);

            StringTokenizer st = new StringTokenizer(theMsg, SerialServer.SEP);
            String theToken;
            String theCmd;
            boolean firstCmd = true;
            while (st.hasMoreTokens()){
                theToken = st.nextToken();
                // Each token is terminated with a newline followed by a carriage return.
                theCmd =  theToken + "\n\r";
                System.out.println("sendToSerial: "+theCmd);
                outputStream.write(theCmd.getBytes());
                if (firstCmd){
                    Thread.sleep(delayIntestazione);
                    firstCmd = false;
                } else {
                    Thread.sleep(delayComando);
                }
                res = readFromSerial();
                System.out.println(theToken + ": "+getResponseMessage( res));
            }
            Thread.sleep(delayFine);
        } catch (UnsupportedCommOperationException e) {
            e.printStackTrace();
            res = e.getMessage();
        } catch (Exception e) {
            System.out.println("Error setting event notification");
            System.out.println(e.toString());
            res = "Error setting event notification! " + e.toString();
        }
        // Runs after either catch, so the port is released and the next call reopens it through
        // getSerialPort.
        closeSerialPort();
        return res;
    }
    
    
    /**
     * Only DATA_AVAILABLE has an effect: it wakes threads waiting on this object's monitor, and
     * every other event type is ignored.
     */
    public void serialEvent(SerialPortEvent event) {
        switch (event.getEventType()) {

            case SerialPortEvent.BI:
            case SerialPortEvent.OE:
            case SerialPortEvent.FE:
            case SerialPortEvent.PE:
            case SerialPortEvent.CD:
            case SerialPortEvent.CTS:
            case SerialPortEvent.DSR:
            case SerialPortEvent.RI:
            case SerialPortEvent.OUTPUT_BUFFER_EMPTY:
                break;
            case SerialPortEvent.DATA_AVAILABLE:
                synchronized (this) {
                    notifyAll();
                }
                break;
        }
    }

    public String readFromSerial()  {
        try {
            // Polls readiness every 10 ms, counting the nominal time waited. With TIMEOUT_RISPOSTA
            // at 30000 that is up to 3000 polls, not counting time spent inside ready(). On
            // timeout the reader is dropped so the next call builds a new one.
            for (long attesa = 0; !getInputStream().ready(); attesa += 10){
                if (attesa >= TIMEOUT_RISPOSTA) {
                    setInputStream( null);
                    return "Error! No answer from the serial port";
                }
                Thread.sleep( 10);
            }
            BufferedReader bufRead = new BufferedReader (getInputStream());
            String line = bufRead.readLine();
            // Closing the reader also closes the port's input stream under it, and any data the
            // BufferedReader read past the first line is discarded with it. Clearing the field
            // makes getInputStream wrap a fresh stream next time.
            getInputStream().close();
            setInputStream( null);
            return line;
        } catch (Exception e) {
            // Any exception is turned into its message, which may be null.
            return e.getMessage();
        }
    }

    public InputStreamReader getInputStream(){
        if (inputStream == null){
            try {
                // Wrapping the port stream also turns on data-available notification for the port.
                inputStream = new InputStreamReader(getSerialPort().getInputStream());
                getSerialPort().notifyOnDataAvailable(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return inputStream;
    }

    public void setInputStream(InputStreamReader l_inputStream){
        inputStream = l_inputStream;
    }

    public abstract String getResponseMessage(String message);
	
	/**
	 * @return Returns the comDelayStart.
	 */
	public long getComDelayStart() {
		return comDelayStart;
	}
	/**
	 * @param comDelayStart The comDelayStart to set.
	 */
	public void setComDelayStart(long comDelayStart) {
		this.comDelayStart = comDelayStart;
	}
	/**
	 * @return Returns the comDelayCmd.
	 */
	public long getComDelayCmd() {
		return comDelayCmd;
	}
	/**
	 * @param comDelayCmd The comDelayCmd to set.
	 */
	public void setComDelayCmd(long comDelayCmd) {
		this.comDelayCmd = comDelayCmd;
	}
	/**
	 * @return Returns the comDelayEnd.
	 */
	public long getComDelayEnd() {
		return comDelayEnd;
	}
	/**
	 * @param comDelayEnd The comDelayEnd to set.
	 */
	public void setComDelayEnd(long comDelayEnd) {
		this.comDelayEnd = comDelayEnd;
	}
	
	
	/**
	 * @return Returns the writer cached for the port.
	 */
	public synchronized static SerialPortWriterInterface getInstance(String portName,long l_comDelayStart, long l_comDelayCmd, long l_comDelayEnd) {
		if (htSerialPortWriter.containsKey( portName)){
			return htSerialPortWriter.get( portName);
		}
		SerialPortWriterInterface sp = getNewWriterInstance(portName,l_comDelayStart, l_comDelayCmd, l_comDelayEnd);
		htSerialPortWriter.put( portName, sp);
		return sp;
	}

	
	protected static SerialPortWriterInterface getNewWriterInstance(String l_portName, long l_comDelayStart, long l_comDelayCmd, long l_comDelayEnd){
		return null;
	}

}
