/*
 * Sends line commands to the cash server over one TCP socket and collects the reply. The socket
 * opens on first use and is kept for every later command until closeConnection sends CLOSE and
 * drops it. Each reply is read line by line until the server's EOM marker line (defined in
 * CashServerOld). Failures come back as strings starting with "Error" rather than as exceptions.
 */
package com.ralvitra.cash;

import com.ralvitra.util.Debug;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.Socket;

/**
 * 
 * Classe da utilizzare come cliente per inviare comandi al server della cassa.
 * 
 */
public class CashClient extends Debug {
  private int cashServerPort;
  private String cashServerHost;
  /**
   * Opened lazily by getSocket and shared by every sendCommand call until closeConnection sets it
   * back to null.
   */
  private Socket socket;
  
  public static final String P_CASH_CLIENT_LOG_FILE = "CASH_CLIENT_LOG_FILE";

  
  public CashClient(String l_cashServerHost, int l_cashServerPort) {
    setCashServerHost(l_cashServerHost);
    setCashServerPort(l_cashServerPort);
  }
  
  /**
   * Send to the server the Command and return its response
   */
  public String sendCommand(String theCommand, String parms) {
    // Any exception while writing or reading is caught and returned as "Error! " plus its message,
    // so callers always get a string.
    try {
      Socket theSocket = getSocket();
      // getSocket swallows connection failures and yields null, which is reported here as a reply
      // instead of thrown.
      if (theSocket == null) {
        return "Errore! Server not ready";
      }
      
      BufferedReader red = new BufferedReader(new InputStreamReader(theSocket.getInputStream()));
      BufferedWriter wr = new BufferedWriter(new OutputStreamWriter(theSocket.getOutputStream()));

      String commandString = theCommand;
      // A null or empty parms sends the bare command; otherwise one space joins them, e.g. SEND
      // and "A|B" become "SEND A|B".
      if (parms != null && !parms.equals("")) {
        commandString += " " + parms;
      }
      wr.write(commandString);
      // The newline ends the line the server reads with readLine, and the flush is needed or the
      // command stays buffered while this thread blocks reading.
      wr.write("\n");
      wr.flush();
      StringBuffer sb = new StringBuffer();
      String str;
      // Stops at the EOM line or at end of stream; the marker is not kept, and each kept line is
      // re-terminated with "\n", so the reply lines "a" and "b" give "a\nb\n".
      while ((str = red.readLine()) != null && !str.equals(CashServerOld.EOM)) {
        sb.append(str);
        sb.append("\n");
        System.out.println(str + str.length());
        System.out.println(CashServerOld.EOM + CashServerOld.EOM.length());     
        
      }
      handleDebug("Response from server: " + sb.toString());
      return sb.toString();
    } catch (Exception e) {
      handleDebug(e);
      return "Error! " + e.getMessage();
    }
  }

  
  // ***************************************************
  // ****  PROPERTIES
  // ***************************************************
  
  public int getCashServerPort() {
    return cashServerPort;
  }

  public void setCashServerPort(int cashServerPort) {
    this.cashServerPort = cashServerPort;
  }

  public String getCashServerHost() {
    // A null host is reported as the empty string.
    return cashServerHost == null ? "" : cashServerHost;
  }

  
  public void setCashServerHost(String cashServerHost) {
    this.cashServerHost = cashServerHost;
  }

  public Socket getSocket() {
    // Connects only when no socket is cached; a failed attempt leaves it null, so the next call
    // tries again.
    if (socket == null) {
      try {
        System.out.println("Connecting to cash server " + getCashServerHost() + ":" + getCashServerPort() + " .....");
        InetAddress addr = InetAddress.getByName(getCashServerHost());
        
        socket = new Socket(addr, getCashServerPort());      
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return socket;
  }

  public void setSocket(Socket socket) {
    this.socket = socket;
  }
  
  
  public boolean closeConnection() {
    // Sends CLOSE first so the server answers and closes its side; returns false when closing
    // throws, and true otherwise, including when no socket was open.
    if (socket != null) {
      try {
        String res = sendCommand(CashServerOld.CMD_CLOSE, null);
        handleDebug(res, 1);
        socket.close();
        // Clearing the field lets a later getSocket open a new connection.
        socket = null;
      } catch (Exception e) {
        e.printStackTrace();
        return false;
      }
    } else {
      handleDebug("Error! Attempting to close a null socket", 2);
    }
    return true;
  }
  
  /**
   * Utilizzati da {@link com.ralvitra.util.Debug}
   */
  public String getDebugFile() {
    return getLogFile();
  }
  
  public int  getDebugLevel() {
    // A non-numeric DEBUG_LEVEL makes parseInt throw NumberFormatException.
    return Integer.parseInt(getResource("DEBUG_LEVEL"));
  }
  
  public String getLogFile() {
    return (getResource(P_CASH_CLIENT_LOG_FILE));
  }
  
  
  
  public static void main(String[] args) {
    // The host is read through a fresh Debug instance's resources, while the port is given here
    // directly.
    CashClient cc = new CashClient(new Debug().getResource(CashServerOld.P_CASH_SERVER_HOSTNAME), 444);
    String res = cc.sendCommand(CashServerOld.CMD_SEND, "KXCL|KXSEPRE 2/2009|KXCBSDFSADFASDF|KXSEDSFSADFADSFSAF|KXCE|");
    
    
    System.out.println(res);
    
    cc.closeConnection();
    System.exit(0);
  }

}
