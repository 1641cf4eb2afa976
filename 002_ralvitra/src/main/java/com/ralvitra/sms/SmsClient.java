/*
 * Sends an SMS over the serial channel inherited from SerialClient, either as AT text-mode
 * commands or as a hand-built PDU hex string. inviaSms cuts the stored message into chunks below
 * the length limit, breaking at spaces. For each chunk it builds a fresh command list on the
 * superclass (reset, add, send) and joins the replies with " - ". The static helpers do the PDU
 * work: they pack characters seven bits at a time into hex octets, swap the digit pairs of the
 * phone number, and decode the reverse way, using lookup tables built once in the static
 * initializer.
 */
package com.ralvitra.sms;

import com.ralvitra.serial.SerialClient;
import com.ralvitra.serial.SerialServer;
import com.ralvitra.util.Debug;
import com.ralvitra.util.StringTokenizer;

public class SmsClient extends SerialClient {

	/**
	 * Chunk limit for inviaSms; a message whose length equals this value is still split.
	 */
	private static final int MAX_LENGHT=160;
	/**
	 * Lower-case digits used by toHexString; the PDU path upper-cases its output where needed.
	 */
	private static char[] hexDigits =
	{ '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
	private String cellulare=null;
	private String messaggio=null;
	/**
	 * Fixed at construction; it sends every chunk through the PDU path instead of text mode.
	 */
	private boolean usePdu=false;

	public SmsClient(String serverHost, int serverPort, boolean isPdu) {
		super(serverHost, serverPort);
		usePdu=isPdu;
	}

	public static void main(String[] args)
	{
		String serverIP=new Debug().getResource(SerialServer.P_SERVER_HOSTNAME);
		int serverPort=441;
		boolean usePdu=false;
		SmsClient cc = new SmsClient(serverIP, serverPort, usePdu);
		cc.setCellulare("+391234567890");
		cc.setMessaggio("hellxxxohello");
		// Sends every chunk of the message and returns the replies joined together.
		String res = cc.inviaSms();
		
		System.out.println(res);
		cc.closeConnection();
		System.exit(0);
	}

	public String getCellulare()
	{
		// Null reads as empty so both send paths can call string methods on it without checks.
		return cellulare == null ? "" : cellulare;
	}

	public void setCellulare(String cellulare)
	{
		this.cellulare = cellulare;
	}

	public String getMessaggio()
	{
		return messaggio == null ? "" : messaggio;
	}

	public void setMessaggio(String messaggio)
	{
		this.messaggio = messaggio;
	}

	/**
	 * Each pass either cuts a chunk off the front of resto, or, once resto is under the limit,
	 * sends it and ends the loop. A 200-character message of short words becomes one chunk of
	 * words that stays under 160 characters, followed by a final chunk holding the remainder.
	 */
	public String inviaSms() {
    	String resto=getMessaggio();
    	String msgPart="";
    	boolean flgAncoraTesto=true;
    	StringBuffer resInvio=new StringBuffer();
    	do {
    		if (resto.length() >= MAX_LENGHT) {
    	    	StringTokenizer st=new StringTokenizer(resto," ");
    	    	StringBuffer res=new StringBuffer();
    	    	int fine=0; // where the chunk ends in resto
    			while (st.hasMoreTokens()) {
    				String token=st.nextToken();
    				// The check runs before the token and its trailing space are added, so a token
    				// that would reach the limit ends the chunk.
    				if ((res.length() + token.length()) >= MAX_LENGHT) {
    					break;
    				}
    				res.append(token);
    				res.append(" ");
    				fine=Math.min(resto.indexOf(token, fine) + token.length() + 1, resto.length());
    			}
    			if (res.length() == 0) {
    				// parola più lunga del limite: taglio forzato
    				res.append(resto.substring(0, MAX_LENGHT - 1));
    				fine=res.length();
    			}
    			msgPart=res.toString();
    			// The text up to the chunk's last word and the space after it is dropped from the
    			// front of the remaining text for the next pass.
    			resto=resto.substring(fine);
    		} else {
    			msgPart=resto;
    			flgAncoraTesto=false;
    		}
    	    System.out.println(flgAncoraTesto + " l: " + msgPart.length() + " : "+msgPart);
    		if (usePdu)
    			resInvio.append(inviaSmsPDU(msgPart));
    		else
    			resInvio.append(inviaSmsStandard(msgPart));
    		// The separator follows every reply, including the last one.
    		resInvio.append(" - ");
    	} while (flgAncoraTesto);
		
		return resInvio.toString();
	}
	
	/**
	 * Builds one PDU as hex and sends it. For "+391234567890" the plus is stripped, leaving 12
	 * digits. The length field becomes "0C", and the swapped digits become "932143658709".
	 */
	private String inviaSmsPDU(String l_msg) {
		resetSerialSendCommand();
		String fineCmd="\n";
		addSerialSendCommand("AT"); // risposta AT+Ok
		addSerialSendCommand("AT+CMGF=0" +fineCmd); // set modo PDU
		addSerialSendCommand("AT+CSMS=0" +fineCmd); // si dichiara versione interfaccia SMS
		// --------------------------------------------------------------------------------
	    // Numero di ottetti dell'SMSC: 00 (vuol dire accendere sulla SIM)
	    String ottetto="00";
	    ottetto+="11";          // First Byte
	    ottetto+="00";          // TP-MR
	    // il + non fa parte delle cifre del numero (indicato dal tipo 91)
	    String numero=getCellulare().startsWith("+") ? getCellulare().substring(1) : getCellulare();
	    // The length counts digits, not octets, and is taken after the plus is removed.
	    ottetto+=toHexString(numero.length()); // Len numero 
	    ottetto+="91"; // Tipo numero (91: han portato il numero con il +; 81: il numero così com'è)
	    String cifre;
	    // An odd digit count is padded with F so every pair can swap: "12345" becomes "12345F" and
	    // then "2143F5".
	    if (numero.length() % 2 == 1)
	    	cifre=swapDigits(numero+"F");
	    else
	    	cifre=swapDigits(numero);
	    ottetto+=cifre.toUpperCase(); 
	    ottetto+="0000"; // Protocollo. Messaggio di testo codificato a 7 bit 
	    ottetto+="AA";
	    // Each CR or LF is replaced on its own, so a CRLF pair becomes two LFs.
	    String tempMsg=l_msg.replaceAll("[\n\r]", "\n");
	    // This length is the septet count before packing (an extended-table character takes two),
	    // not the number of encoded octets.
	    int settetti=tempMsg.length();
	    for (char ch : tempMsg.toCharArray())
	    	if (isoToGsmExtMap[ch] != 0)
	    		settetti++;
	    ottetto+=toHexString(settetti); // Len msg
	    ottetto+=sevenBitEncode(tempMsg).toUpperCase();
	    System.out.println(ottetto.length());
	    // --------------------------------------------------------------------------------
	    int ottettoLen=(ottetto.length()/2)-1;
	    addSerialSendCommand("AT+CMGS="+ottettoLen+fineCmd);
	    addSerialSendCommand(ottetto);
	    // Ctrl-Z ends the message body after the PDU.
	    addSerialSendCommand(SmsWriter.FINE_SMS_CRTRLZ);
		System.out.println(getSerialSendCommand());
		return sendSerialSendCommand();
	}

	/**
	 * In text mode the number goes in quotes exactly as stored, including any plus.
	 */
	private String inviaSmsStandard(String l_msg) {
		resetSerialSendCommand();
		addSerialSendCommand("AT"); // risposta AT+Ok
		addSerialSendCommand("AT+CMGF=1"); // set modo testo
		addSerialSendCommand("AT+CMGS=\""+ getCellulare() + "\"");
		addSerialSendCommand(l_msg.replaceAll("[\n\r]", "\n"));
	    addSerialSendCommand(SmsWriter.FINE_SMS_CRTRLZ);
	    System.out.println(getSerialSendCommand());
		return sendSerialSendCommand();
	}

	/**
	 * A character of the extended table becomes the escape and its code; every other character is
	 * mapped through isoToGsmMap. Each code has its high bit cleared. It is then OR-ed into
	 * bitBuffer at the current bit offset, and whole bytes leave low-first as two hex digits.
	 * Input characters must be below 256, or the table lookup throws. With "hi": 0x68 goes in (7
	 * bits), then 0x69<<7 gives 0x34E8. Byte E8 is written, and the 6 bits left give 34. The
	 * result is "e834".
	 */
	public static String sevenBitEncode(String message)
	{
		if (message == null)
		{
			return message;
		}
		StringBuffer msg = new StringBuffer();
		for (char ch : message.toCharArray())
		{
			if (isoToGsmExtMap[ch] != 0)
				msg.append(EXTTABLEESCAPE);
			msg.append(isoToGsmExtMap[ch] != 0 ? isoToGsmExtMap[ch] : isoToGsmMap[ch]);
		}
		StringBuffer encmsg = new StringBuffer(320);
		int bitBuffer = 0;
		int bitBufferLen = 0;
		char byteOut = 0;
		char c = 0;
		// The loop keeps running after the input ends while a whole byte is still buffered.
		for (int i = 0; i < msg.length() || bitBufferLen >= 8;)
		{
			if (i < msg.length())
			{
				// fill the bit-buffer
				c = msg.charAt(i++);
				c &= ~0x80;
				bitBuffer |= c << bitBufferLen;
				bitBufferLen += 7;
			}

			// take as much bytes as possible out of the bit-buffer
			while (bitBufferLen >= 8)
			{
				byteOut = (char) (bitBuffer & 0xFF);
				encmsg.append(toHexString(byteOut));
				bitBuffer >>>= 8;
				bitBufferLen -= 8;
			}
		}

		// if possible - append final remaining octect
		if (bitBufferLen > 0)
		{
			// Any leftover bits are written as a final octet whose high bits are zero.
			encmsg.append(toHexString(bitBuffer));
		}
		return encmsg.toString();
	}

	public static String sevenBitDecode(String encmsg)
	{
		// Every septet that the octets hold whole (4 bits a hex digit), so padding bits make none.
		return sevenBitDecode(encmsg, encmsg.length() * 4 / 7);
	}

	/**
	 * Reads two hex digits per octet and prepends the leftover bits. It emits one 7-bit character
	 * per octet and carries the rest. When 7 leftover bits build up, an extra character comes out
	 * before the next octet. msglen caps the septets read (an escape counts), and non-hex input throws
	 * NumberFormatException.
	 */
	public static String sevenBitDecode(String encmsg, int msglen) throws NumberFormatException
	{
		int remainder = 0;
		int remainderLen = 0;
		int octetLen = 0;
		char c = 0;
		int octet = 0;
		String octetStr = null;
		int charcnt = 0;
		StringBuffer msg = new StringBuffer(160);
		int encmsglen = encmsg.length();
		boolean exttableescape = false;
		for (int i = 0; i + 1 < encmsglen && charcnt < msglen;)
		{
			octetStr = encmsg.substring(i, i += 2);
			octet = Integer.parseInt(octetStr, 16);
			octetLen = 8;
			while (remainderLen >= 7)
			{
				c = gsmToIsoMap[remainder & 127];
				remainder = remainder >>> 7;
				remainderLen -= 7;
				++charcnt;
				if (c == EXTTABLEESCAPE)
				{
					exttableescape = true;
					continue;
				}
				msg.append(exttableescape ? gsmToIsoExtMap[c] : c);
				exttableescape = false;
			}
			octet <<= remainderLen;
			octet |= remainder;
			octetLen += remainderLen;

			c = (char) (octet & 127);
			octet = octet >>> 7;
			octetLen -= 7;
			remainder = octet;
			remainderLen = octetLen;

			c = gsmToIsoMap[c];

			// The escape itself is counted but not appended; it only makes the next character
			// use the extended table.
			if (c == EXTTABLEESCAPE)
			{
				exttableescape = true;
				++charcnt;
				continue;
			}
			else if (exttableescape)
			{
				exttableescape = false;
				c = gsmToIsoExtMap[c];
			}

			msg.append(c);
			++charcnt;
		}
		// Trailing bits become one last character, through the mapping tables.
		if (remainderLen > 0 && charcnt < msglen)
		{
			c = gsmToIsoMap[remainder];
			msg.append(exttableescape ? gsmToIsoExtMap[c] : c);
		}
		return msg.toString();
	}

	/**
	 * Only the low 8 bits are kept, so 300 becomes 44 and yields "2c".
	 */
	public static String toHexString(int value)
	{
		char[] digits = new char[2];
		value = value & 255;
		digits[0] = hexDigits[value / 16];
		digits[1] = hexDigits[value % 16];
		return new String(digits);
	}

	/**
	 * Swaps each adjacent pair: "1234" becomes "2143". With an odd length the last character is
	 * dropped, so "123" becomes "21".
	 */
	public static String swapDigits(String input)
	{
		if (input == null)
			return input;
		int length = input.length();
		StringBuffer sb = new StringBuffer(length);
		char c1, c2;
		for (int i = 0; i + 1 < length; i += 2)
		{
			c1 = input.charAt(i + 1);
			c2 = input.charAt(i);
			sb.append(c1);
			sb.append(c2);
		}
		return new String(sb);
	}

	/**
	 * Character code that, when decoded, switches the next character to gsmToIsoExtMap.
	 */
	private static final char EXTTABLEESCAPE = 0x1B;
	private static char[] gsmToIsoMap;
	private static char[] gsmToIsoExtMap;
	private static char[] isoToGsmMap;
	private static char[] isoToGsmExtMap;
	/**
	 * The tables start as the identity (isoToGsmExtMap empty), then the listed (gsm, iso) pairs
	 * override entries in both directions.
	 */
	static
	{
		//
		// build the different tables for iso to gsm and vice versa as well as for transistion of the extended table
		//
		char[] gsmiso =
		{ 0x00, '@', 0x01, '£', 0x02, '$', 0x0E, 'Å', 0x0F, 'å', 0x11, '_', '[', 'Ä', '\\', 'Ö', '^', 'Ü', '_', '§', '{', 'ä', '|', 'ö', '~',
				'ü', '"', '"', 0x05, 'é', 0x04, 'è', 0x7F, 'à', 0x07, 'ì', 0x08, 'ò', 0x06, 'ù', 0x09, 'Ç', 0x1F, 'É', 0x7D, 'ñ',
				0x5D, 'Ñ', 0x0C, 'ø', 0x0B, 'Ø', 0x1D, 'æ', 0x1C, 'Æ', 0x1E, 'ß' };
		char[] gsmisoext =
		{ 0x14, '^', '(', '{', ')', '}', '/', '\\', '<', '[', '=', '~', '>', ']', '@', '|' };

		// Tables have 256 entries so any 8-bit value can index them.
		int size = 255;
		gsmToIsoMap = new char[size + 1];
		gsmToIsoExtMap = new char[size + 1];
		isoToGsmMap = new char[size + 1];
		isoToGsmExtMap = new char[size + 1];

		// Starting from the identity lets unlisted characters pass through unchanged.
		for (int i = 0; i <= size; ++i)
		{
			gsmToIsoMap[i] = (char) i;
			gsmToIsoExtMap[i] = (char) i;
			isoToGsmMap[i] = (char) i;
		}

		for (int i = 0, n = gsmiso.length; i + 1 < n; i += 2)
		{
			gsmToIsoMap[gsmiso[i]] = gsmiso[i + 1];
			isoToGsmMap[gsmiso[i + 1]] = gsmiso[i];
		}

		for (int i = 0, n = gsmisoext.length; i + 1 < n; i += 2)
		{
			gsmToIsoExtMap[gsmisoext[i]] = gsmisoext[i + 1];
			isoToGsmExtMap[gsmisoext[i + 1]] = gsmisoext[i];
		}
	}

}
