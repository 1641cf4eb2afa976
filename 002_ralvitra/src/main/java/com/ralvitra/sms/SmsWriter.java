/*
 * Writes SMS command sequences to a serial port. sendToSerial sets 9600 8N1 on the inherited port
 * and splits the text at "|" into commands. It writes each command with a carriage return, waits,
 * and reads the reply. Then it closes the port and clears the reference; an error is returned as
 * text. getInstance caches one writer per port name in the shared htSerialPortWriter map.
 */
package com.ralvitra.sms;

import com.ralvitra.serial.SerialPortWriter;
import com.ralvitra.serial.SerialPortWriterInterface;
import com.ralvitra.util.StringTokenizer;

import gnu.io.SerialPort;
import gnu.io.UnsupportedCommOperationException;

import java.io.OutputStream;

public class SmsWriter extends SerialPortWriter implements SerialPortWriterInterface
{
	public SmsWriter()
	{
		super();
	}

	public SmsWriter(String portName, long l_comDelayStart, long l_comDelayCmd, long l_comDelayEnd)
	{
		super(portName, l_comDelayStart, l_comDelayCmd, l_comDelayEnd);
	}

	public static final String RES_FINE_CARTA = "DE2";
	/**
	 * Ctrl-Z (character 26), which SmsClient appends to end a message body.
	 */
	public static final String FINE_SMS_CRTRLZ = "" + (char) 26;
	public static final String RES_ERRORE_STRING = "DE69";
	public static final String RES_SEQUENZA_ERRATA = "DE6";
	public static final String RES_OK = "";

	public String getResponseMessage(String l_res)
	{
		return l_res;
	}

	/**
	 * Only the reply to the last command is returned; earlier replies are overwritten. The port is
	 * closed and set to null after every call, so a later send needs a new port set first.
	 */
	public synchronized String sendToSerial(final String theMsg)
	{
		String res="";
		try
		{
			long delayIntestazione = getComDelayStart();
			long delayFine = getComDelayEnd();
			long delayComando = getComDelayCmd();
			OutputStream outputStream = getSerialPort().getOutputStream();
			getSerialPort().setSerialPortParams(9600, SerialPort.DATABITS_8, SerialPort.STOPBITS_1, SerialPort.PARITY_NONE);
			getSerialPort().notifyOnOutputEmpty(true);
			StringTokenizer st = new StringTokenizer(theMsg, "|");
			boolean firstCmd = true;
			while (st.hasMoreTokens())
			{
				String theToken = st.nextToken();
				String theCmd = theToken+"\r";
				System.out.println("sendToSerial: " + theCmd);
				outputStream.write(theCmd.getBytes());
				// The first command waits the start delay and later ones wait the command delay,
				// each before its reply is read.
				if (firstCmd)
				{
					Thread.sleep(delayIntestazione);
					firstCmd = false;
				} 
				else
					Thread.sleep(delayComando);
				res = readFromSerial();
			}
			Thread.sleep(delayFine);
		} 
		catch (UnsupportedCommOperationException e)
		{
			e.printStackTrace();
			res=e.getMessage();
		} 
		catch (Exception e)
		{
			System.out.println("Error setting event notification");
			System.out.println(e.toString());
			res="Error setting event notification! "+e.toString();
		}
		closeSerialPort();
		return res;
	}
	
	/**
	 * Synchronized so concurrent callers for one port name share a single writer. When a writer is
	 * already cached, the delay arguments are ignored.
	 */
	public static synchronized SerialPortWriterInterface getInstance(final String portName, long l_comDelayStart,
			long l_comDelayCmd, long l_comDelayEnd)
	{
		if (htSerialPortWriter.containsKey(portName))
		{
			return htSerialPortWriter.get(portName);
		} 
		else
		{
			SerialPortWriterInterface sp = getNewWriterInstance(portName, l_comDelayStart, l_comDelayCmd, l_comDelayEnd);
			htSerialPortWriter.put(portName, sp);
			return sp;
		}
	}

	/**
	 * Called only on a cache miss in getInstance; builds a writer with the given port and delays.
	 */
	protected static SerialPortWriterInterface getNewWriterInstance(final String l_portName, long l_comDelayStart,
			long l_comDelayCmd, long l_comDelayEnd)
	{
		return new SmsWriter(l_portName, l_comDelayStart, l_comDelayCmd, l_comDelayEnd);
	}
}
