/*
 * Holds one command frame's code, payload length, data bytes and CRC.
 */
package ru.syvenia.lismobile2.Adapter;

public class CommandMessage {
	public int CommandCode = 0;
	public int DataLength = 0;
	public byte[] data = null;
	public short crc = 0;
}
