/*
 * Adapts the generic SerialServer to the cash register, reading settings from the "cash" bundle
 * and writing through an ElegantWriter.
 */
package com.ralvitra.cash;

import com.ralvitra.serial.SerialPortWriterInterface;
import com.ralvitra.serial.SerialServer;

public class CashServer extends SerialServer{

  /**
   * The writer is cached per port name, so the delays apply only when that port's writer is first
   * created.
   */
  protected SerialPortWriterInterface getSerialWriter() {
    return ElegantWriter.getInstance(getResource(P_COM_PORT), getResourceLong(P_COM_DELAY_START), 
                                                        getResourceLong(P_COM_DELAY_CMD), getResourceLong(P_COM_DELAY_END));
  }
  public String getPropertyFileName() {
    return "cash";
  }
  
  public static void main(String[] args) {
    new CashServer();
  }
  
}
