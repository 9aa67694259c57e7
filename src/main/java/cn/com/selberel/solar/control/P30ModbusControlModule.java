/*
 * Drives a P30 unit over Modbus. Each setter turns its argument into one 16-bit register value and
 * writes it through excuteCommand. Most setters then wait and read the same register back, and
 * return true only when the device reports the value that was written. Scaled settings are
 * multiplied by 10 before writing and divided by 10 on readback, enumerated settings map the
 * register back to two-digit text, and capability flags write one bit mask and poll a single bit
 * until it matches. Setters that talk to the device catch every exception, print its stack trace
 * and return false, and the fixed sleeps make each call block for seconds.
 */
package cn.com.selberel.solar.control;

import cn.com.selberel.solar.communicate.ModbusHandler;

import net.wimpi.modbus.procimg.Register;
import net.wimpi.modbus.procimg.SimpleRegister;
import net.wimpi.modbus.util.BitVector;
import net.wimpi.modbus.util.ModbusUtil;

/**
 * The handler from the constructor is cast to ModbusHandler on every device access, so another
 * handler type raises ClassCastException inside the setters, which they report as false.
 */
public class P30ModbusControlModule extends AbstractControlModule implements
		IP30ControlModule {

	public P30ModbusControlModule(Object handler) {
		super(handler);
	}

	@Override
	public boolean setBatteryLow(double value) {
		return false;
	}

	@Override
	public boolean setBatteryType(String value) {
		boolean result = true;
		try {
			String queryStr = "";

			// Integer.valueOf accepts "01" and "1" alike, but the readback is turned into
			// two-digit text. So "01" writes 1, reads 1, maps to "01" and returns true, while "1"
			// writes the same value and returns false. Non-numeric input throws and yields false.
			excuteCommand(1478, Integer.valueOf(value));
			// The readback follows a single fixed 3.5 s pause with no retry, so a device that
			// applies the setting later reports false.
			Thread.sleep(3500);

			Register[] query = ((ModbusHandler) getHandler())
					.readMultipleRegisters(1478, 1);

			// Readback values outside 0 to 3 leave queryStr empty, so the comparison below fails.
			if (query[0].getValue() == 0) {
				queryStr = "00";
			} else if (query[0].getValue() == 1) {
				queryStr = "01";
			} else if (query[0].getValue() == 2) {
				queryStr = "02";
			} else if (query[0].getValue() == 3) {
				queryStr = "03";
			}
			result = value.equals(queryStr);
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}

		return result;
	}

	@Override
	public boolean setBatteryUnder(double value) {
		boolean result = true;
		try {
			// The setting is stored in tenths and truncated. 54.5 writes 545 and reads back 54.5,
			// which matches. 54.55 also writes 545, and the exact double comparison then fails.
			excuteCommand(1477, (int) (value * 10));
			Thread.sleep(3500);
			Register[] query = ((ModbusHandler) getHandler())
					.readMultipleRegisters(1477, 1);
			result = value == (double) query[0].getValue() / 10;

		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}

		return result;
	}

	@Override
	public boolean setCapability(String capability, boolean isEnable) {

		boolean result = true;
		try {
			// Each capability letter names a register and one flag bit. Enabling writes only that
			// bit (0x8000) and disabling writes its complement (0x7FFF) with every other bit set.
			// The branches pair mask 0x8000 >> i with getBit(i) after toggleAccess(true), for
			// example 0x4000 with bit 1.
			if (capability.equals("a")) {
				excuteCommand(0x000E, isEnable ? 0x8000 : 0x7FFF);
				Thread.sleep(1000);

				// Polls up to nine times, sleeping one second after each miss, and stops at the
				// first read whose bit matches. result keeps the last comparison, so it is false
				// when all nine reads disagree; the worst case is about ten seconds including the
				// first pause.
				for (int i = 0; i < 9; i++) {
					Register[] reg = ((ModbusHandler) getHandler())
							.readMultipleRegisters(0x000E, 1);
					BitVector bits = new BitVector(16);
					// A fresh 16-bit vector is filled from the register's two bytes on each pass,
					// so nothing carries over between reads.
					bits.setBytes(reg[0].toBytes(), 16);
					bits.toggleAccess(true);
					result = isEnable == bits.getBit(0);

					if (result) {
						break;
					} else {
						Thread.sleep(1000);
					}

				}

			} else if (capability.equals("b")) {
				excuteCommand(0x000E, isEnable ? 0x4000 : 0xBFFF);
				Thread.sleep(1000);

				for (int i = 0; i < 9; i++) {
					Register[] reg = ((ModbusHandler) getHandler())
							.readMultipleRegisters(0x000E, 1);
					BitVector bits = new BitVector(16);
					bits.setBytes(reg[0].toBytes(), 16);
					bits.toggleAccess(true);
					result = isEnable == bits.getBit(1);

					if (result) {
						break;
					} else {
						Thread.sleep(1000);
					}
				}

			} else if (capability.equals("j")) {
				// Capabilities j, k, u, v, x, y and z share register 0x000F, while a and b use
				// 0x000E.
				excuteCommand(0x000F, isEnable ? 0x8000 : 0x7FFF);
				Thread.sleep(1000);

				for (int i = 0; i < 9; i++) {
					Register[] reg = ((ModbusHandler) getHandler())
							.readMultipleRegisters(0x000F, 1);
					BitVector bits = new BitVector(16);
					bits.setBytes(reg[0].toBytes(), 16);
					bits.toggleAccess(true);
					result = isEnable == bits.getBit(0);

					if (result) {
						break;
					} else {
						Thread.sleep(1000);
					}
				}

			} else if (capability.equals("k")) {
				excuteCommand(0x000F, isEnable ? 0x4000 : 0xBFFF);
				Thread.sleep(1000);

				for (int i = 0; i < 9; i++) {
					Register[] reg = ((ModbusHandler) getHandler())
							.readMultipleRegisters(0x000F, 1);
					BitVector bits = new BitVector(16);
					bits.setBytes(reg[0].toBytes(), 16);
					bits.toggleAccess(true);
					result = isEnable == bits.getBit(1);

					if (result) {
						break;
					} else {
						Thread.sleep(1000);
					}
				}

			} else if (capability.equals("u")) {
				// 0x0400 is 0x8000 >> 5, hence the check of bit 5 below.
				excuteCommand(0x000F, isEnable ? 0x0400 : 0xFBFF);
				Thread.sleep(1000);

				for (int i = 0; i < 9; i++) {
					Register[] reg = ((ModbusHandler) getHandler())
							.readMultipleRegisters(0x000F, 1);
					BitVector bits = new BitVector(16);
					bits.setBytes(reg[0].toBytes(), 16);
					bits.toggleAccess(true);
					result = isEnable == bits.getBit(5);

					if (result) {
						break;
					} else {
						Thread.sleep(1000);
					}
				}

			} else if (capability.equals("v")) {
				excuteCommand(0x000F, isEnable ? 0x1000 : 0xEFFF);
				Thread.sleep(1000);

				for (int i = 0; i < 9; i++) {
					Register[] reg = ((ModbusHandler) getHandler())
							.readMultipleRegisters(0x000F, 1);
					BitVector bits = new BitVector(16);
					bits.setBytes(reg[0].toBytes(), 16);
					bits.toggleAccess(true);
					result = isEnable == bits.getBit(3);

					if (result) {
						break;
					} else {
						Thread.sleep(1000);
					}
				}

			} else if (capability.equals("x")) {
				excuteCommand(0x000F, isEnable ? 0x0200 : 0xFDFF);
				Thread.sleep(1000);

				for (int i = 0; i < 9; i++) {
					Register[] reg = ((ModbusHandler) getHandler())
							.readMultipleRegisters(0x000F, 1);
					BitVector bits = new BitVector(16);
					bits.setBytes(reg[0].toBytes(), 16);
					bits.toggleAccess(true);
					result = isEnable == bits.getBit(6);

					if (result) {
						break;
					} else {
						Thread.sleep(1000);
					}
				}

			} else if (capability.equals("y")) {
				excuteCommand(0x000F, isEnable ? 0x0100 : 0xFEFF);
				Thread.sleep(1000);

				for (int i = 0; i < 9; i++) {
					Register[] reg = ((ModbusHandler) getHandler())
							.readMultipleRegisters(0x000F, 1);
					BitVector bits = new BitVector(16);
					bits.setBytes(reg[0].toBytes(), 16);
					bits.toggleAccess(true);
					result = isEnable == bits.getBit(7);

					if (result) {
						break;
					} else {
						Thread.sleep(1000);
					}
				}

			} else if (capability.equals("z")) {
				// 0x0080 is 0x8000 >> 8, checked as bit 8.
				excuteCommand(0x000F, isEnable ? 0x0080 : 0xFF7F);
				Thread.sleep(1000);

				for (int i = 0; i < 9; i++) {
					Register[] reg = ((ModbusHandler) getHandler())
							.readMultipleRegisters(0x000F, 1);
					BitVector bits = new BitVector(16);
					bits.setBytes(reg[0].toBytes(), 16);
					bits.toggleAccess(true);
					result = isEnable == bits.getBit(8);

					if (result) {
						break;
					} else {
						Thread.sleep(1000);
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}

		return result;
	}

	@Override
	public boolean setChargerSource(String value) {
		boolean result = true;
		try {
			// Same pattern as setBatteryType on register 1480: only the two-digit forms "00" to
			// "03" can report success.
			excuteCommand(1480, Integer.valueOf(value));
			Thread.sleep(3500);
			Register[] query = ((ModbusHandler) getHandler())
					.readMultipleRegisters(1480, 1);

			String queryStr = "";
			if (query[0].getValue() == 0) {
				queryStr = "00";
			} else if (query[0].getValue() == 1) {
				queryStr = "01";
			} else if (query[0].getValue() == 2) {
				queryStr = "02";
			} else if (query[0].getValue() == 3) {
				queryStr = "03";
			}

			result = value.equals(queryStr);

		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}

		return result;
	}

	@Override
	public boolean setFloatingVoltage(double value) {
		boolean result = true;
		try {
			excuteCommand(1456, (int) (value * 10));
			Thread.sleep(3500);
			Register[] query = ((ModbusHandler) getHandler())
					.readMultipleRegisters(1456, 1);
			result = value == (double) query[0].getValue() / 10;
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	@Override
	public boolean setGridWorkRange(String value) {
		boolean result = true;
		try {
			// Only 0 and 1 map back to text, so "00" and "01" are the only inputs that can return
			// true.
			excuteCommand(1483, Integer.valueOf(value));
			Thread.sleep(3500);
			Register[] query = ((ModbusHandler) getHandler())
					.readMultipleRegisters(1483, 1);

			String queryStr = "";
			if (query[0].getValue() == 0) {
				queryStr = "00";
			} else if (query[0].getValue() == 1) {
				queryStr = "01";
			}

			result = value.equals(queryStr);
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}

		return result;
	}

	@Override
	public boolean setMaxChargingCurrent(int value) {
		boolean result = true;
		try {
			// Written unscaled, so the readback must equal value exactly.
			excuteCommand(1457, value);
			Thread.sleep(3500);
			Register[] query = ((ModbusHandler) getHandler())
					.readMultipleRegisters(1457, 1);
			result = value == query[0].getValue();
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	@Override
	public boolean setMaxChargingVoltage(double value) {
		boolean result = true;
		try {
			// Same tenths encoding and truncation as setBatteryUnder, on register 1493.
			excuteCommand(1493, (int) (value * 10));
			Thread.sleep(3500);
			Register[] query = ((ModbusHandler) getHandler())
					.readMultipleRegisters(1493, 1);
			result = value == (double) query[0].getValue() / 10;
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	@Override
	public boolean setOutputFrequency(int value) {
		boolean result = true;
		try {
			// 50 Hz and 60 Hz are separate flag bits of register 0x0522. Success only checks that
			// the chosen bit reads set, not that the other bit is clear.
			if (value == 50) {
				excuteCommand(0x0522, 0x8000);
				Thread.sleep(3500);
				Register[] query = ((ModbusHandler) getHandler())
						.readMultipleRegisters(0x0522, 1);
				BitVector bits = new BitVector(16);
				bits.setBytes(query[0].toBytes(), 16);
				bits.toggleAccess(true);

				if (bits.getBit(0)) {
					result = true;
				} else {
					result = false;
				}
			} else if (value == 60) {
				excuteCommand(0x0522, 0x4000);
				Thread.sleep(3500);
				Register[] query = ((ModbusHandler) getHandler())
						.readMultipleRegisters(0x0522, 1);
				BitVector bits = new BitVector(16);
				bits.setBytes(query[0].toBytes(), 16);
				bits.toggleAccess(true);

				if (bits.getBit(1)) {
					result = true;
				} else {
					result = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	@Override
	public boolean setOutputMode(int key, int mode) {

		boolean result = true;
		try {
			// The mode is written to 1460 but confirmed by polling register 1481, up to six reads
			// one second apart. key takes no part.
			excuteCommand(1460, mode);
			Thread.sleep(1000);

			for (int i = 0; i < 6; i++) {
				Register[] query = ((ModbusHandler) getHandler())
						.readMultipleRegisters(1481, 1);
				result = mode == query[0].getValue();
				if (result) {
					break;
				} else {
					Thread.sleep(1000);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	@Override
	public boolean setOutputSource(String value) {
		boolean result = true;
		try {
			excuteCommand(1479, Integer.valueOf(value));
			Thread.sleep(3500);
			Register[] query = ((ModbusHandler) getHandler())
					.readMultipleRegisters(1479, 1);

			String queryStr = "";
			if (query[0].getValue() == 0) {
				queryStr = "00";
			} else if (query[0].getValue() == 1) {
				queryStr = "01";
			} else if (query[0].getValue() == 2) {
				queryStr = "02";
			}

			result = value.equals(queryStr);
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	@Override
	public boolean setOutputVoltage(int value) {
		return false;
	}

	@Override
	public boolean setPChargerSource(int key, String value) {
		boolean result = true;
		try {
			// key supplies the hundreds: key 2 with "01" writes 201. No readback follows, so true
			// only means the write raised no exception.
			excuteCommand(1480, key * 100 + Integer.valueOf(value));
			Thread.sleep(3500);
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}

		return result;
	}

	@Override
	public boolean setPF() {
		boolean result = true;
		try {
			// Sets the top flag bit of register 0x0030, then reports bit 0 (mask 0x8000) of
			// register 0x003B as the outcome.
			excuteCommand(0x0030, 0x8000);
			Thread.sleep(3500);

			Register[] reg = ((ModbusHandler) getHandler())
					.readMultipleRegisters(0x003B, 1);
			BitVector bits = new BitVector(16);
			bits.setBytes(reg[0].toBytes(), 16);
			bits.toggleAccess(true);
			result = bits.getBit(0);
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	@Override
	public boolean setPMaxChargingCurrent(int key, int maxChargeCurrent) {
		boolean result = true;
		try {
			// key 1 with 40 writes 140. Without a readback, true only means the write raised no
			// exception.
			excuteCommand(1457, key * 100 + maxChargeCurrent);
			Thread.sleep(3500);
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}

		return result;
	}

	@Override
	public boolean setNPMaxChargingCurrent(int key, int maxChargeCurrent) {
		boolean result = true;
		try {
			// Here key counts in thousands: key 2 with 60 writes 2060. No pause and no readback
			// follow.
			excuteCommand(1457, key * 1000 + maxChargeCurrent);
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}

		return result;
	}

	@Override
	public boolean setReDisChargeVoltage(double value) {
		boolean result = true;
		try {
			// Tenths encoding on register 1486, compared exactly after dividing the readback by
			// 10.
			excuteCommand(1486, (int) (value * 10));
			Thread.sleep(3500);
			Register[] query = ((ModbusHandler) getHandler())
					.readMultipleRegisters(1486, 1);
			result = value == (double) query[0].getValue() / 10;
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	@Override
	public boolean setRechargingVol(double value) {
		boolean result = true;
		try {
			// Tenths encoding on register 1482, with the same truncation as setBatteryUnder.
			excuteCommand(1482, (int) (value * 10));
			Thread.sleep(3500);
			Register[] query = ((ModbusHandler) getHandler())
					.readMultipleRegisters(1482, 1);
			result = value == (double) query[0].getValue() / 10;
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	// 并机号相关设置
	public boolean setParallelIndex(int value) {
		boolean result = true;
		try {
			// Written and read back as a plain integer on register 350.
			excuteCommand(350, value);
			Thread.sleep(3500);
			Register[] query = ((ModbusHandler) getHandler())
					.readMultipleRegisters(350, 1);
			result = value == query[0].getValue();
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	public boolean setPPVOKC(int value) {
		boolean result = true;
		try {
			// Write only, with no pause or readback, so success reflects only that the write
			// completed.
			excuteCommand(1484, value);
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	public boolean setPSPB(int value) {
		boolean result = true;
		try {
			// Write only on register 1485, with the same meaning of success as setPPVOKC.
			excuteCommand(1485, value);
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	public boolean setPMaxACChargeCurrent(int key, int maxChargeCurrent) {
		boolean result = true;
		try {
			// key 1 with 30 writes 130, and the readback must hold what was written.
			excuteCommand(1476, key * 100 + maxChargeCurrent);
			Thread.sleep(3500);
			Register[] query = ((ModbusHandler) getHandler())
					.readMultipleRegisters(1476, 1);

			result = key * 100 + maxChargeCurrent == query[0].getValue();

		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}

		return result;
	}

	@Override
	public void excuteCommand(int address, int value) throws Exception {
		// Narrowing to short keeps the low 16 bits. 0x8000 (32768) becomes -32768 yet still yields
		// the bytes 0x80 and 0x00, and values above 0xFFFF lose their high bits. The pair is
		// written as a one-register block, and any failure propagates to the caller.
		byte[] bytes = ModbusUtil.shortToRegister((short) value);
		Register reg = new SimpleRegister(bytes[0], bytes[1]);
		((ModbusHandler) this.getHandler()).writeMultipleRegisters(address,
				new Register[] { reg });
	}

	@Override
	public boolean setMSCHGC(String value) {

		return false;
	}

	@Override
	public boolean setPCST(String value) {
		return false;
	}

	@Override
	public boolean setPCVT(String value) {
		return false;
	}

	@Override
	public boolean setPOPV(int value) {
		return false;
	}

	@Override
	public boolean setPBEQA(int value) {
		return false;
	}

	@Override
	public boolean setPBEQE(int value) {
		return false;
	}

	@Override
	public boolean setPBEQOT(double value) {
		return false;
	}

	@Override
	public boolean setPBEQP(double value) {
		return false;
	}

	@Override
	public boolean setPBEQT(double value) {
		return false;
	}

	@Override
	public boolean setPBEQV(double value) {
		return false;
	}


	@Override
	public boolean setBatReDischargeCapacity(double value) {
		return false;
	}

	@Override
	public boolean setPCVT(double value) {
		boolean result = true;
		try {
			// The value is truncated to a whole number, so 54.9 writes 54 and the readback is
			// compared with 54.
			int modVal = (int) value;
			excuteCommand(0x05CF, modVal);
			Thread.sleep(3500);
			Register[] query = ((ModbusHandler) getHandler())
					.readMultipleRegisters(0x05CF, 1);

			result = modVal == query[0].getValue();

		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

    @Override
    public boolean setLBF(int value) {
        return false;
    }

    @Override
    public boolean setCountryRegulation(String value) {
        return false;
    }

}
