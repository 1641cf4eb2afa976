/*
 * Runs a TCP server that relays text commands to a serial port. The constructor logs the
 * configuration and then blocks in startServer, which accepts connections forever and hands each
 * one to a CommServer thread. CommServer reads one command per line and picks the action from the
 * first five characters: GTLOG returns the log file, CLLOG deletes it, SEND passes the rest of the
 * line to the serial writer through sendString, and CLOSE ends the connection. Any other non-blank
 * line gets a usage text. Settings come from a cached resource bundle, with missing keys read as
 * "" or 0.
 */
package com.ralvitra.serial;

import com.ralvitra.util.Debug;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ResourceBundle;

public class SerialServer extends Debug {

    /**
     * One thread per connection. It starts itself in the constructor after both fields are set, so
     * callers only need to construct it.
     */
    static class CommServer extends Thread {
        /**
         * Reply lines end in carriage return plus newline, which BufferedReader.readLine on the
         * client treats as a single line end.
         */
        private static final String nl = "\r\n";
        private final Socket socket;
        final SerialServer serialServer;

        public CommServer(SerialServer server, Socket l_socket) {
        	this.serialServer = server;
            socket = l_socket;
            start();
        }

        /**
         * Takes at most five characters, upper-cases them and trims. So "send A|B" gives "SEND"
         * and "close" gives "CLOSE", while "SENDX" stays "SENDX" and matches nothing.
         */
        private String getCommand(String cmd){
            return cmd.substring( 0, Math.min(5,cmd.length()) ).toUpperCase().trim();
        }

        public void run() {
            String remoteIp = socket.getInetAddress().toString();
            try {
                System.out.println("Start connection with " + remoteIp);
                BufferedReader rd = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
                String line;

                // isConnected stays true once the socket has connected. The loop therefore ends
                // when readLine returns null because the client closed, on the break after CLOSE,
                // or on an exception.
                while ( socket.isConnected() && (line = rd.readLine()) != null ) {
                    serialServer.handleDebug( "\nReceived: " + line,1);
                    if (getCommand( line).equals( CMD_GET_LOG_FILE)) {
                        if (new File(serialServer.getLogFile()).exists()) {
                            // The log is streamed line by line, and try-with-resources closes the
                            // reader even if writing fails.
                            try (BufferedReader logReader = new BufferedReader(new FileReader(serialServer.getLogFile()))) {
                                String theLine;
                                while ((theLine = logReader.readLine()) != null) {
                                    bw.write(theLine);
                                    bw.write(nl);
                                }
                            }
                        } else {
                            bw.write("File " + serialServer.getLogFile() + " non trovato.");
                        }
                        bw.write( SerialServer.EOM);
                        bw.write(nl);
                        bw.flush();
                    }
                    else if (getCommand( line).equals( CMD_CLOSE)) {
                        bw.write("Closing the socket");
                        bw.write( nl);
                        bw.write( SerialServer.EOM);
                        bw.write(nl);
                        bw.flush();
                        // The socket is closed before leaving the loop; the finally block closes
                        // it again, which has no effect on a closed socket.
                        socket.close();
                        break;
                    }
                    else if (getCommand( line).equals( CMD_CLEAR_LOG_FILE)){
                        File logFile = new File(serialServer.getLogFile());
                        // The result of delete is not checked, so the same reply is sent whether
                        // or not the file existed.
                        logFile.delete();
                        bw.write("Log file deleted.");
                        bw.write( nl);
                        bw.write( SerialServer.EOM);
                        bw.write(nl);
                        bw.flush();
                    }
                    else if (getCommand( line).equals( CMD_SEND )){
                        // Uses the original line, not the upper-cased prefix, so "send A|B" passes
                        // "A|B" to the serial writer with its case unchanged.
                        String serialString = line.substring( CMD_SEND.length()).trim();
                        serialServer.handleDebug("\nInvio alla seriale: "+serialString,1);
                        String result = serialServer.sendString( serialString);
                        serialServer.handleDebug("\nfine invio alla seriale. Risultato: "+result,1);
                        bw.write( result );
                        bw.write( nl);
                        bw.write( SerialServer.EOM);
                        bw.write(nl);
                        bw.flush();
                    }
	                else if (!getCommand( line).equals( "")){
		                bw.write("Abl Serial Server V. "+SerialServer.getSoftwareVersion());
		                bw.write( nl + "Error! Command " + line + " unknow");
		                bw.write( nl + "Valid Command:");
		                bw.write( nl + "Get log file: "+CMD_GET_LOG_FILE);
		                bw.write( nl + "Clear log file: "+CMD_CLEAR_LOG_FILE);
		                bw.write( nl + "Send string to serial: "+CMD_SEND);
		                bw.write( nl);
		                bw.write( SerialServer.EOM);
			            bw.write( nl);
		                bw.flush();
	                }

                }
            } catch (Exception e) {
                e.printStackTrace();
                serialServer.handleDebug(e);
            } finally {
                try {
                    if (socket != null) {
                        socket.close();
                    }
                } catch (IOException ioe) {
                	serialServer.handleDebug( ioe);
                }
            }
            System.out.println("socket close with " + remoteIp);
        }


    }
    int logLevel = 0;
    private ResourceBundle propertyResource;


    public static final String P_COM_PORT = "SERIAL_COM_PORT";
	public static final String P_COM_DELAY_END = "COM_DELAY_END";
	public static final String P_COM_DELAY_START = "COM_DELAY_START";

    // I comandi devono stare su una linea sola!!
    public static final String SEP = "|";
    public static final String P_SERVER_PORT = "SERIAL_SERVER_PORT";
    public static final String CMD_CLOSE = "CLOSE";
    public static final String P_SERVER_LOG_FILE = "SERIAL_SERVER_LOG_FILE";
    public static final String P_SERVER_HOSTNAME = "SERIAL_SERVER_HOSTNAME";
    public static final String P_COM_DELAY_CMD = "COM_DELAY_CMD";

    public static void main(String [] args){
        new SerialServer();
    }

    /**
     * Building the settings text runs each property lookup once. The call to startServer then does
     * not return while the server is running.
     */
    public SerialServer() {
        String properties = "\nServer Properties."+
                "\nproperty file:"+getPropertyFileName()+
                "\ncom port: "+getResource( P_COM_PORT)+
                "\ncom delay start: "+getResourceLong( P_COM_DELAY_START)+
                "\ncom delay cmd: "+getResourceLong( P_COM_DELAY_CMD)+
                "\ncom delay end: "+getResourceLong( P_COM_DELAY_END)+
                "\nserver port: "+getServerPort()+
                "\n-------------------------";
        handleDebug( "\n-------------------------"+
                "\nSTART Serial Server V. "+getSoftwareVersion()+
                properties,1);
        startServer();
    }

    public String getLogFile() {
        return getResource(P_SERVER_LOG_FILE);
    }

    public int getDebugLevel() {
        return Integer.parseInt( getResource("DEBUG_LEVEL"));
    }

    /**
     * ResourceBundle.getBundle resolves this base name to a bundle such as serial.properties on
     * the class path.
     */
    public String getPropertyFileName() {
        return "serial";
    }

    /**
     * Falls back to 443 when the key is missing or empty, since getResource returns "" then; a
     * non-numeric value throws NumberFormatException.
     */
    public int getServerPort() {
        if (getResource( P_SERVER_PORT).equals("")){
           return 443;
        } else{
            return Integer.parseInt( getResource( P_SERVER_PORT));
        }
    }

    public static final String CMD_CLEAR_LOG_FILE = "CLLOG";
    public static final String CMD_SEND = "SEND";

    public static final String CMD_GET_LOG_FILE = "GTLOG";
     public static final String EOM = "##END##"; // fine messaggio

    public static String getSoftwareVersion(){
        return "AbSerial_0_07_310510";
    }

    /**
     * Loads the bundle once and caches it. On failure it prints the error and returns null, which
     * makes later lookups throw; getResource and getResourceLong catch that.
     */
    private ResourceBundle getPropertyResource() {
        try {
            if (propertyResource == null) {
                propertyResource = ResourceBundle.getBundle(getPropertyFileName());
            }
        } catch (Exception e) {
            System.out.println("ERROR!! ApplParm.getPropertyResource() ");
            e.printStackTrace();
        }
        return propertyResource;
    }

    /**
     * Any failure, including a missing key, is passed to handleDebug with level 2 and turned into
     * "".
     */
    public String getResource(String key) {
        try {
            return getPropertyResource().getString(key);
        } catch (Exception e) {
            handleDebug( e, 2);
            System.out.println("SerialServer: " + e.getMessage() + " . Property file:" + getPropertyFileName());
            return "";
        }
    }

	/**
	 * la stringa è in formato STR|STR|STR
	 * ognuno dei singoli comandi separato da | 
	 * viene spedito alla seriale
	 */
	public String sendString(String strMsg){
        // Each call asks getSerialWriter, which returns the writer cached for the configured port.
        // The returned text is the serial reply to the last separated command, or an error text.
        SerialPortWriterInterface spw = getSerialWriter();
        return spw.sendToSerial( strMsg);
	}
	
	
    
    
    public String getDebugFile() {
        return getLogFile();
    }

    /**
     * Binds to the configured port on the address named by SERIAL_SERVER_HOSTNAME, allowing a
     * backlog of 50 pending connections. The accept loop only ends through an exception, after
     * which the finally block runs.
     */
    private void startServer() {
        ServerSocket srv = null;
        Socket socket = null;
        try {
            int port = getServerPort();
            srv = new ServerSocket(port, 50, InetAddress.getByName(getResource(P_SERVER_HOSTNAME)));
            while (true) {
                handleDebug(" waiting for command...",1);
                socket = srv.accept();
                new CommServer(this, socket);
            }
        } catch (Exception e) {
            e.printStackTrace();
            handleDebug( e);
        } finally {
            try {
                if (socket != null) {
                    socket.close();
                    srv.close();
                }
            } catch (IOException ioe) {
            	handleDebug( ioe);
            }
        }
    }    
    
    
	
	protected SerialPortWriterInterface getSerialWriter(){
		// Reads the port name and the three delays on every call, but getInstance uses them only
		// when no writer is cached for that port name yet.
		return SerialPortWriter.getInstance(getResource(P_COM_PORT),getResourceLong( P_COM_DELAY_START), getResourceLong( P_COM_DELAY_CMD), getResourceLong( P_COM_DELAY_END));
	}
	
	/**
	 * @return Returns the debug.
	 */
	public boolean getDebug() {
		return true;
	}
	
	/**
	 * Returns a property named by key cast as a long. In case of Exception returns 0 
	 */
	public long getResourceLong(String key) {
        try {
            return Long.parseLong(getPropertyResource().getString(key));
        } catch (Exception e) {
            handleDebug( e, 2);
            System.out.println("SerialServer: " + e.getMessage() + " . Property file:" + getPropertyFileName());
            return 0;
        }
    }    
    
    
}
