/*
 * Sends a single-line command to the serial server over TCP and returns the reply lines that come
 * before the end-of-message marker. sendCommand gets its connection from getSocket, which connects
 * lazily to the configured host and port. sendCommand always closes and clears that connection in
 * its finally block, so every call uses a fresh connection. Serial commands can be collected in a
 * lazily created buffer with addSerialSendCommand and sent as one SEND request by
 * sendSerialSendCommand; resetSerialSendCommand starts a new batch.
 */
package com.ralvitra.serial;

import com.ralvitra.util.Debug;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.Socket;

public class SerialClient extends Debug {
    private int serialServerPort;
    private String serialServerHost;
    private Socket socket;
    private StringBuffer serialSendCommand;
    public static final String P_CLIENT_LOG_FILE = "SERIAL_CLIENT_LOG_FILE";


    public SerialClient (String l_serialServerHost, int l_serialServerPort){
        setSerialServerHost(l_serialServerHost);
        setSerialServerPort(l_serialServerPort);
    }

    /**
     * Builds the request from the command, a space and the parameters, with each newline turned
     * into the server's separator. So "SEND" with "A\nB" goes out as "SEND A|B" followed by a
     * newline. Returns the joined reply lines, each ending in a newline, or an error text.
     */
    public String sendCommand(String theCommand, String parms) {
        BufferedReader red;
        BufferedWriter wr;
        String line;
        StringBuffer sb;
        try {
            Socket theSocket = getSocket();
            // getSocket returns null when connecting failed, because it only prints the exception.
            if (theSocket == null) {
                return "Errore! Server not ready";
            }
            red = new BufferedReader(new InputStreamReader(theSocket.getInputStream()));
            wr = new BufferedWriter(new OutputStreamWriter(theSocket.getOutputStream()));
            String commandString = theCommand;
            if (parms != null && !parms.equals("")){
                commandString += " "+parms.replace( "\n", "|");
            }
            wr.write(commandString);
            wr.write("\n");
            wr.flush();
            sb = new StringBuffer();
            // Reading stops at the marker line, which is not included in the result, or at end of
            // stream if the server closes first.
            while ((line = red.readLine()) != null && !line.equals( SerialServer.EOM )) {
                sb.append(line);
                sb.append("\n");
                System.out.println(line + line.length());
                System.out.println(SerialServer.EOM + SerialServer.EOM.length());
            }
            handleDebug( "Response from server: " + sb.toString());
            return sb.toString();
        } catch (Exception e) {
            handleDebug( e);
            return "Error! " + e.getMessage();
        } finally {
            try {
                if (getSocket() != null) {
                    handleDebug("Clossing socket...", 1);
                    getSocket().close();
                }
            } catch (IOException ioe) {
            	handleDebug( ioe);
            }
            // Clearing the field makes the next call to getSocket open a new connection.
            setSocket(null);
        }
    }

    public int getSerialServerPort() {
        return serialServerPort;
    }

    public void setSerialServerPort(int serialServerPort) {
        this.serialServerPort = serialServerPort;
    }

    public String getSerialServerHost() {
        return serialServerHost == null ?"" : serialServerHost;
    }

    public void setSerialServerHost(String serialServerHost) {
        this.serialServerHost = serialServerHost;
    }

    public Socket getSocket() {
        if (socket == null) {
            try {
                System.out.println("Connecting to serial server " + getSerialServerHost() + ":" + getSerialServerPort()+
                " .....");
                InetAddress addr = InetAddress.getByName(getSerialServerHost());
                socket = new Socket(addr, getSerialServerPort());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return socket;
    }

    public void setSocket(Socket socket) {
        this.socket = socket;
    }

    /**
     * Acts only while a socket is held, which is not the case right after sendCommand returns,
     * since that method clears it. Otherwise it passes an error text to handleDebug with level 2
     * and still returns true.
     */
    public boolean closeConnection() {
        String res;
        if (socket != null) {
            try {
                res = sendCommand( SerialServer.CMD_CLOSE,null);
                handleDebug( res, 1);
                if (socket != null)
                    socket.close();
                socket = null;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        else {
            handleDebug("Error! Attempting to close a null socket",2);
        }
        return true;
    }

    public String getDebugFile() {
        return getLogFile();
    }

    public int getDebugLevel() {
        // Integer.parseInt throws NumberFormatException when the DEBUG_LEVEL value is not a
        // decimal integer.
        return Integer.parseInt( getResource("DEBUG_LEVEL"));
    }

    public String getLogFile() {
        return getResource( P_CLIENT_LOG_FILE);
    }

    /**
     * Each command is followed by the separator, so adding "A" then "B" gives "A|B|", with a
     * trailing separator.
     */
    public void addSerialSendCommand(String aCommand){
        getSerialSendCommand().append(aCommand);
        getSerialSendCommand().append("|");
    }

    public StringBuffer getSerialSendCommand() {
        if (serialSendCommand == null){
            serialSendCommand = new StringBuffer();
        }
        return serialSendCommand;
    }

    public void resetSerialSendCommand(){
        // Dropping the buffer lets getSerialSendCommand create an empty one on next use.
        setSerialSendCommand(null);
    }

    public void setSerialSendCommand(StringBuffer stringCommand) {
        serialSendCommand = stringCommand;
    }

    public String sendSerialSendCommand(){
        return sendCommand( SerialServer.CMD_SEND, getSerialSendCommand().toString());
    }


    /**
     * Sends one sample SEND batch to port 441 on localhost, prints the reply and exits.
     */
    public static void main(String [] args){
        SerialClient cc = new SerialClient("localhost", 441);
        String res = cc.sendCommand( SerialServer.CMD_SEND,"KXCL|KXSEPRE 2/2009|KXCBSDFSADFASDF|KXSEDSFSADFADSFSAF|KXCE");
        System.out.println(res);
        cc.closeConnection();
        System.exit(0);
    }
}
