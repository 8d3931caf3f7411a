/*
 * Used both ways: a writer made with no arguments collects bytes in m_out, and send hands them to
 * MainView.SendPlatformData; RecvPlatformData wraps the engine's bytes in a reader, takes the
 * command id and passes the rest to MainView.s_platform.decode. Nothing marks field boundaries, so
 * fields must be read in exactly the order they were written.
 */
package common;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * A message between the Java side and the engine, big-endian: a short command id, then the fields
 * in the writer's order (an int as 4 bytes, a string as a short byte length and its UTF-8 bytes,
 * raw data as it is). The reader takes them in the same order.
 */
public class PlatformMessage {

	private ByteArrayOutputStream m_out = new ByteArrayOutputStream();
	/**
	 * Read side, set only by the reading constructor; a writer leaves it null.
	 */
	private ByteBuffer m_in;

	public PlatformMessage() {
	}

	public PlatformMessage(byte[] data, int size) {
		// Wraps without copying; reads run from 0 to size, and reading past size throws
		// BufferUnderflowException.
		m_in = ByteBuffer.wrap(data, 0, size);
	}

	/**
	 * The engine's way in: its message is decoded by the Platform by command id.
	 */
	public static void RecvPlatformData(byte[] data, int size) {
		PlatformMessage message = new PlatformMessage(data, size);
		// Read first, so decode gets the reader already positioned at the first field.
		short cmdId = message.m_in.getShort();
		MainView.s_platform.decode(message, cmdId);
	}

	public void setCmdId(int cmdId) {
		// Two bytes, so a writer must call this before any field.
		setShort(cmdId);
	}

	public void setInt(int value) {
		// High half, then low half: setInt(600) writes 00 00 02 58.
		setShort(value >> 16);
		setShort(value);
	}

	public void setString(String value) {
		byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
		setShort(bytes.length);
		setData(bytes, bytes.length);
	}

	public void setData(byte[] data, int len) {
		m_out.write(data, 0, len);
	}

	public int getInt() {
		return m_in.getInt();
	}

	public String getString() {
		// Masked so the length reads as unsigned, from 0 to 65535.
		byte[] bytes = new byte[m_in.getShort() & 0xffff];
		m_in.get(bytes);
		return new String(bytes, StandardCharsets.UTF_8);
	}

	public void send() {
		byte[] bytes = m_out.toByteArray();
		MainView.SendPlatformData(bytes, bytes.length);
	}

	private void setShort(int value) {
		// write(int) keeps only the low 8 bits, so setShort(0x1234) writes 12 then 34.
		m_out.write(value >> 8);
		m_out.write(value);
	}
}
