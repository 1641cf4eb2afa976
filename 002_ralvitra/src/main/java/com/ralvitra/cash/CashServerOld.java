/*
 * Runs a TCP server for the cash register and hands each accepted connection to its own CommServer
 * thread. Each thread reads line commands, picks the action from the first five characters, and
 * ends every reply with the EOM line. SEND forwards the rest of the line to the serial writer
 * through inviaStringa. Settings come from the "cash" ResourceBundle, which is loaded once, and
 * missing keys read as "". The constructor runs the accept loop itself, so it does not return
 * while the server is running.
 */
package com.ralvitra.cash;

import com.ralvitra.serial.SerialPortWriterInterface;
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

public class CashServerOld extends Debug {
  
  /** Commands **/
  public static final String CMD_CLEAR_LOG_FILE = "CLLOG";
  public static final String CMD_SEND = "SEND";
  public static final String CMD_GET_LOG_FILE = "GTLOG";
  /**
   * Marker line that ends every reply; CashClient stops reading when it sees this line.
   */
  public static final String EOM = "##END##";
  
  /**
   * The constructor calls start, so creating an instance is enough to serve the connection on its
   * own thread, while the owner supplies the log file, debug output and serial sending.
   */
  static class CommServer extends Thread {
    // Properties
    private static final String nl = "\r\n";
    private final Socket socket;
    final CashServerOld owner;
    
    public CommServer(CashServerOld server, Socket l_socket) {
      owner = server;
      socket = l_socket;
      start();
    }
    
    /**
     * Upper-cases up to the first five characters and trims them, e.g. "send A|B" gives "SEND "
     * and then "SEND", while an empty line gives "".
     */
    private String getCommand(String cmd) {
      return cmd.substring(0, Math.min(5,cmd.length())).toUpperCase().trim();
    }
    
    public void run() {
      String remoteIp = socket.getInetAddress().toString();
      try {
        BufferedReader rd;
        BufferedWriter bw;
        System.out.println("Start connection with " + remoteIp);
        rd = new BufferedReader(new InputStreamReader(socket.getInputStream()));
        bw = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
        String str;
        // The loop ends when the peer closes the stream (readLine returns null) or after CLOSE.
        while(socket.isConnected() && (str = rd.readLine()) != null) { 
          owner.handleDebug("\nReceived: " + str, 1);
          if (getCommand(str).equals(CMD_GET_LOG_FILE)) {
            // GTLOG streams the log file line by line, or a not-found message, then the marker.
            if (new File(owner.getLogFile()).exists()) {
              String theLine;
              try (BufferedReader bufferedreader = new BufferedReader(new FileReader(owner.getLogFile()))) {
                while ((theLine = bufferedreader.readLine()) != null) {
                  bw.write(theLine);
                  bw.write(nl);
                }
              }
              
            } else {
              bw.write("File " + owner.getLogFile() + " non trovato.");
            }
            bw.write(EOM);
            bw.write(nl);
            bw.flush();            
            
          } else if (getCommand(str).equals(CashServerOld.CMD_CLOSE)) {

            // Reply and marker are flushed before closing so the client's read loop sees EOM.
            bw.write("Closing the socket");
            bw.write(nl);
            bw.write(EOM);
            bw.write(nl);
            bw.flush();
            socket.close();
            break;
            
          } else if (getCommand(str).equals(CashServerOld.CMD_CLEAR_LOG_FILE)) {
            new File(owner.getLogFile()).delete();
            bw.write("Log file deleted.");
            bw.write(nl);
            bw.write(EOM);
            bw.write(nl);
            bw.flush();            
              
          } else if (getCommand(str).equals(CashServerOld.CMD_SEND)) {
            // Removes the leading command by its length and trims the rest, e.g. "SEND A|B" gives
            // "A|B" for the serial port.
            String cashString = str.substring(CMD_SEND.length()).trim();
                      
            bw.write(owner.inviaStringa(cashString));
            bw.write(nl);
            bw.write(EOM);
            bw.write(nl);
            bw.flush();           
              
          } else if (!getCommand(str).equals("")) {
            bw.write("Error! Command " + str + " unknow");
            bw.write(nl + "Valid Command:");
            bw.write(nl + "Get log file: " + CMD_GET_LOG_FILE);
            bw.write(nl + "Clear log file: " + CMD_CLEAR_LOG_FILE);
            bw.write(nl + "Send string to cash: " + CMD_SEND);
            bw.write(nl);
            bw.write(EOM);
            bw.write(nl);
            bw.flush();            
              
          }
        }
       
      } catch (IOException e) {
        e.printStackTrace();
        owner.handleDebug(e);
        
      } finally {
        // Runs on every exit path, including after CLOSE has already closed the socket, where
        // closing again has no effect.
        try {
          if(socket != null) { 
            socket.close(); 
          }               
        } catch (IOException ioe) {
          owner.handleDebug(ioe);
        }
      }
      System.out.println("socket close with " + remoteIp); 
    }
  }
  // Properties
  int logLevel = 0;
  /**
   * Loaded on first access by getPropertyResource and then reused.
   */
  private ResourceBundle propertyResource;
  public static final String SEP = "|";


  public static final String P_CASH_SERVER_PORT = "CASH_SERVER_PORT";
  public static final String CMD_CLOSE = "CLOSE";
  public static final String P_CASH_SERVER_LOG_FILE = "CASH_SERVER_LOG_FILE";
  public static final String P_CASH_SERVER_HOSTNAME = "CASH_SERVER_HOSTNAME";
  public static final String P_CASH_COM_PORT = "CASH_COM_PORT";

  
  public static void main(String[] args) {
    new CashServerOld();
  }

  // -------------------------
  //    CONSTRUCTORS
  // -------------------------
  
  public CashServerOld() {
    startServer();
  }

  // --------------------------------
  //   PROP / PARMS METHODS
  // --------------------------------

  public String getLogFile() {
    return (getResource(P_CASH_SERVER_LOG_FILE));
  }


  public int  getDebugLevel() {
    return Integer.parseInt(getResource("DEBUG_LEVEL"));
  }
  
  /**
   *  return the property file name
   */
  public String getPropertyFileName() {
    return "cash";
  }

  /**
   * return the port number the server must be open
   */  
  public int getServerPort(){
    // A missing key reads as "" and falls back to port 4444; a non-numeric value makes parseInt
    // throw.
    if ( getResource (P_CASH_SERVER_PORT).equals("")) {
      return 4444;
    }
    return Integer.parseInt( getResource(P_CASH_SERVER_PORT));
  }
  
  

  // --------------------------------
  //   METHODS
  // --------------------------------
  
  public boolean getDebug() {
    return true;
  }
  
  /**
   * If loading fails the field stays null, so the next call tries again and getResource's catch
   * turns the resulting exception into "".
   */
  private ResourceBundle getPropertyResource(){
    try {
      if (propertyResource == null) {
        propertyResource  = ResourceBundle.getBundle( getPropertyFileName());
      }
    }catch(Exception e){
      System.out.println("ERROR!! ApplParm.getPropertyResource() ");
      e.printStackTrace();
    }
    return propertyResource;
  }
  
  /**
   * Any failure, including a missing key or an unloaded bundle, is logged at level 1 and yields
   * "".
   */
  public String getResource(String key) {
    try {
      return(getPropertyResource().getString(key));
    } catch(Exception e) {
      handleDebug("CashServer: " + e.getMessage() + " . Property file:" + getPropertyFileName(), 1);
      return("");
    }
  }

  public String inviaStringa(String strMsg) {
    // ElegantWriter caches writers per port, so these delays take effect only if this port has no
    // writer yet.
    SerialPortWriterInterface spw = ElegantWriter.getInstance(getResource(P_CASH_COM_PORT), 1L, 1L, 1L);
    return spw.sendToSerial(strMsg);
  }

  /**
   * Utilizzati da {@link com.ralvitra.util.Debug}
   */
  public String getDebugFile() {
    return getLogFile();
  }
  
  // ----------------------------
  //  Socket method
  // ----------------------------
  
  private void startServer() {
    ServerSocket srv = null;
    Socket socket = null;
    try {
        int port = getServerPort();
      // Binds to the configured host name with a backlog of 50 pending connections.
      srv = new ServerSocket(port, 50, InetAddress.getByName(getResource(P_CASH_SERVER_HOSTNAME)));
      // Each connection gets its own thread, so accept resumes at once; the loop ends only when an
      // IOException escapes.
      while (true) {
          handleDebug("Cash Server waiting for command...", 1);
          socket = srv.accept();
          new CommServer(this, socket);
      }
    } catch (IOException e) {
      e.printStackTrace();
      handleDebug(e);
    } finally {
      try {
        // Cleanup after the loop fails, closing the most recently accepted socket together with
        // the server socket.
        if (socket != null) { 
         socket.close(); 
         srv.close();
        }               
      } catch (IOException ioe) {
        handleDebug(ioe);
      }
    }
  }  
  
}
