/*
 * Serial writer for the cash register that turns the device's reply codes into readable messages.
 * getInstance keeps one writer per port name in the inherited htSerialPortWriter map, creating one
 * through getNewWriterInstance only when that port has none yet.
 */
package com.ralvitra.cash;

import com.ralvitra.serial.SerialPortWriter;
import com.ralvitra.serial.SerialPortWriterInterface;

public class ElegantWriter extends SerialPortWriter implements SerialPortWriterInterface{
  
  public static final String RES_FINE_CARTA = "DE2";
  public static final String RES_ERRORE_STRING = "DE69";
  public static final String RES_SEQUENZA_ERRATA = "DE6";
  /**
   * An empty device reply means success.
   */
  public static final String RES_OK = "";
  
  
  public ElegantWriter() {
    super();
  }

  public ElegantWriter(String portName, long l_comDelayStart, long l_comDelayCmd, long l_comDelayEnd) {
    super(portName, l_comDelayStart, l_comDelayCmd, l_comDelayEnd);
  }
  
  
  public String getResponseMessage(String l_res) {
    // Codes are compared after trimming and by exact match, so "DE6" and "DE69" stay distinct; "
    // DE2 " gives "Errore! Fine Carta" and an unknown "X" gives "?? X".
    l_res = l_res.trim();
    if (l_res.equals(RES_ERRORE_STRING) ) {
      return "Errore stringa dati";
    } else if (l_res.equals(RES_SEQUENZA_ERRATA) ) {
      return "Errore: sequenza dati errata";
    } else if (l_res.equals(RES_FINE_CARTA) ) {
      return "Errore! Fine Carta";
    } else if (l_res.equals(RES_OK) ) {
      return "OK";
    }
    return "?? " + l_res;
  }
  
  /**
   * Synchronized so that concurrent callers for the same port share one writer; delays passed
   * after the first call for a port are ignored.
   */
  public static synchronized SerialPortWriterInterface getInstance(String portName, long l_comDelayStart, long l_comDelayCmd, long l_comDelayEnd) {
    if ( htSerialPortWriter.containsKey(portName)) {
      return htSerialPortWriter.get(portName);
    } else {
      SerialPortWriterInterface sp = getNewWriterInstance(portName, l_comDelayStart, l_comDelayCmd, l_comDelayEnd);
      htSerialPortWriter.put(portName, sp);
      return sp;
    }
  }

  /**
   * Crea sempre una nuova istanza
   */
  protected static SerialPortWriterInterface getNewWriterInstance(String l_portName, long l_comDelayStart, long l_comDelayCmd, long l_comDelayEnd) {
    return new ElegantWriter(l_portName, l_comDelayStart, l_comDelayCmd, l_comDelayEnd);
  }
  
  
  
}
