/*
 * Serial server whose writer is an SmsWriter, built from the port resource and three delay
 * resources read as longs; main only constructs it.
 */
package com.ralvitra.sms;

import com.ralvitra.serial.SerialPortWriterInterface;
import com.ralvitra.serial.SerialServer;

public class SmsServer extends SerialServer{

  protected SerialPortWriterInterface getSerialWriter() {
    return SmsWriter.getInstance(getResource(P_COM_PORT), getResourceLong(P_COM_DELAY_START), 
                                                        getResourceLong(P_COM_DELAY_CMD), getResourceLong(P_COM_DELAY_END));
  }

  public static void main(String[] args) {
    new SmsServer();
  }
  
}
