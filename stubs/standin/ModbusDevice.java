package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

import net.wimpi.modbus.util.ModbusUtil;

/**
 * Stands in for an inverter on a Modbus RTU serial line: a slave that answers one device id
 * with holding registers read from a data file (stubs/modbus/*.txt, format at the top of
 * p304to5kw.txt), 351-388 from the block of the parallel slot last written to 350. Function 03
 * reads, function 16 writes (each write is printed; the parallel slot, output mode and
 * restore-defaults registers act as the device does, see settle); other functions get
 * exception 01. Frames for other ids are ignored. It talks on one end of a serial
 * pseudo-terminal pair made by socat (stubs/modbus/run.sh); the program opens the other end.
 *
 * java -cp "target/classes:target/lib/*" standin.ModbusDevice <pty> [<data file>]
 */
public class ModbusDevice extends Thread {

	private final String port;
	private final int[] registers = new int[65536];
	private int unitId = 1;
	/** The 351-388 block (exists, serial, readings) of each parallel slot, by slot. */
	private final Map<Integer, int[]> slots = new HashMap<Integer, int[]>();

	public ModbusDevice(String port, File data) throws IOException {
		super("Modbus device " + port);
		this.port = port;
		setDaemon(true);
		load(data);
	}

	public static void main(String[] args) throws Exception {
		if (args.length < 1) {
			System.err.println("usage: standin.ModbusDevice <pty> [<data file>]");
			System.exit(2);
		}
		File data = new File(args.length > 1 ? args[1] : "stubs/modbus/p304to5kw.txt");
		ModbusDevice device = new ModbusDevice(args[0], data);
		System.out.println("Modbus device " + device.unitId + " on " + args[0] + " from " + data);
		device.start();
		device.join();
	}

	private void load(File data) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(data), "US-ASCII"));
		try {
			String line;
			int slot = 0;
			while ((line = in.readLine()) != null) {
				line = line.trim();
				if (line.length() == 0 || line.startsWith("#")) {
					continue;
				}
				String[] parts = line.split("\\s+", 2);
				if (parts[0].equals("unit")) {
					unitId = Integer.parseInt(parts[1].trim());
				} else if (parts[0].equals("slot")) {
					slot = Integer.parseInt(parts[1].trim());
				} else if (parts[1].startsWith("\"")) {
					String text = parts[1].substring(1, parts[1].lastIndexOf('"'));
					if (text.length() % 2 == 1) {
						text += " ";
					}
					int address = Integer.decode(parts[0]);
					for (int i = 0; i < text.length(); i += 2) {
						put(slot, address + i / 2, (text.charAt(i) << 8) | text.charAt(i + 1));
					}
				} else {
					put(slot, Integer.decode(parts[0]), Integer.decode(parts[1].split("\\s")[0]) & 0xFFFF);
				}
			}
		} finally {
			in.close();
		}
		settle(350, -1);
	}

	/** Stores a register of the data file: 351-388 into the slot's block, others as they are. */
	private void put(int slot, int address, int value) {
		if (address < 351 || address > 388) {
			registers[address] = value;
			return;
		}
		if (!slots.containsKey(slot)) {
			slots.put(slot, new int[38]);
		}
		slots.get(slot)[address - 351] = value;
	}

	@Override
	public void run() {
		RandomAccessFile line = null;
		try {
			line = new RandomAccessFile(port, "rw");
			byte[] frame = new byte[512];
			int length = 0;
			long last = 0;
			byte[] buffer = new byte[256];
			int n;
			while ((n = line.read(buffer)) > 0) {
				long now = System.currentTimeMillis();
				// a pause longer than a frame ends what was pending (RTU frames are separated by silence)
				if (now - last > 100 || length + n > frame.length) {
					length = 0;
				}
				last = now;
				System.arraycopy(buffer, 0, frame, length, n);
				length += n;
				int used;
				while ((used = answer(line, frame, length)) > 0) {
					System.arraycopy(frame, used, frame, 0, length - used);
					length -= used;
				}
			}
		} catch (IOException e) {
			System.err.println("Modbus device " + port + ": " + e.getMessage());
		} finally {
			if (line != null) {
				try {
					line.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Answers the request at the start of the frame; returns the bytes it used, 0 when the
	 * request is not complete yet.
	 */
	private int answer(RandomAccessFile line, byte[] frame, int length) throws IOException {
		if (length < 8) {
			return 0;
		}
		int function = frame[1] & 0xFF;
		int size = function == 16 ? 9 + (frame[6] & 0xFF) : 8;
		if (length < size) {
			return 0;
		}
		int[] crc = ModbusUtil.calculateCRC(frame, 0, size - 2);
		if (crc[0] != (frame[size - 2] & 0xFF) || crc[1] != (frame[size - 1] & 0xFF)) {
			return 1; // not a frame start: skip a byte
		}
		if ((frame[0] & 0xFF) != unitId) {
			return size;
		}
		int address = word(frame, 2);
		int count = word(frame, 4);
		byte[] reply;
		if ((function == 3 || function == 16) && (count < 1 || count > 125 || address + count > registers.length)) {
			reply = new byte[] { frame[0], (byte) (function | 0x80), 3 };
		} else if (function == 3) {
			reply = new byte[3 + 2 * count];
			reply[2] = (byte) (2 * count);
			for (int i = 0; i < count; i++) {
				reply[3 + 2 * i] = (byte) (registers[address + i] >> 8);
				reply[4 + 2 * i] = (byte) registers[address + i];
			}
		} else if (function == 16) {
			for (int i = 0; i < count; i++) {
				int old = registers[address + i];
				registers[address + i] = word(frame, 7 + 2 * i);
				System.out.println("write unit " + unitId + " register " + (address + i) + " = "
						+ registers[address + i] + String.format(" (0x%04X)", registers[address + i]));
				settle(address + i, old);
			}
			reply = new byte[6];
			System.arraycopy(frame, 2, reply, 2, 4);
		} else {
			reply = new byte[] { frame[0], (byte) (function | 0x80), 1 };
		}
		reply[0] = frame[0];
		if (reply[1] == 0) {
			reply[1] = (byte) function;
		}
		byte[] out = new byte[reply.length + 2];
		System.arraycopy(reply, 0, out, 0, reply.length);
		crc = ModbusUtil.calculateCRC(reply, 0, reply.length);
		out[reply.length] = (byte) crc[0];
		out[reply.length + 1] = (byte) crc[1];
		line.write(out);
		return size;
	}

	/** Default register -> setting register, copied when the defaults are restored. */
	private static final int[][] DEFAULTS = { { 1184, 1171 }, { 1185, 1170 }, { 1186, 1476 }, { 1187, 1477 },
			{ 1188, 1456 }, { 1189, 1493 }, { 1190, 1482 }, { 1191, 1457 }, { 1192, 1483 }, { 1193, 1479 },
			{ 1194, 1480 }, { 1195, 1478 }, { 1201, 1486 } };

	/**
	 * The device's side of the settings that are read back elsewhere: a slot written to 350
	 * selects the 351-388 block read next (the one left is kept; a slot with no block answers 351
	 * "0", no unit there); an output mode written to 1460 (or 1481) becomes the mode in 1481 and
	 * the output type of the parallel block (381); a switch mask written to 14 or 15 sets its one
	 * bit, or clears the one bit its complement leaves out, and keeps the others (old is the register before the write); 0x8000 (50 Hz) or
	 * 0x4000 (60 Hz) written to 1314 becomes the output frequency in 1170; bit 0 (0x8000) written
	 * to 48 restores the defaults (1184-1201 into the settings) and reports it done in bit 0 of 59.
	 */
	private void settle(int address, int old) {
		if (address == 350) {
			if (slots.containsKey(old)) {
				System.arraycopy(registers, 351, slots.get(old), 0, 38);
			}
			int[] block = slots.get(registers[350]);
			System.arraycopy(block != null ? block : new int[38], 0, registers, 351, 38);
			if (block == null) {
				registers[351] = '0' << 8 | ' ';
			}
		} else if (address == 1460 || address == 1481) {
			registers[1481] = registers[381] = registers[address];
		} else if (address == 14 || address == 15) {
			int mask = registers[address];
			registers[address] = Integer.bitCount(mask) == 1 ? old | mask : old & mask;
		} else if (address == 1314) {
			registers[1170] = (registers[1314] & 0x4000) != 0 ? 600 : 500;
		} else if (address == 48 && (registers[48] & 0x8000) != 0) {
			for (int[] pair : DEFAULTS) {
				registers[pair[1]] = registers[pair[0]];
			}
			registers[59] |= 0x8000;
		}
	}

	private static int word(byte[] b, int at) {
		return (b[at] & 0xFF) << 8 | (b[at + 1] & 0xFF);
	}
}
