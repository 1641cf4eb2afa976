/*
 * Operations the server needs from a serial port writer.
 */
package com.ralvitra.serial;

public interface SerialPortWriterInterface {
    public String sendToSerial(String theMsg);
    public String readFromSerial();
    public String getPortName();
}
