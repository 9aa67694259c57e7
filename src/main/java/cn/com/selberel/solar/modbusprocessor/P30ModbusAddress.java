/*
 * Holds the Modbus register addresses, request lengths and bit masks that the processors use
 * through static import. Start and length pairs describe contiguous blocks: 992 plus 1 reaches
 * 993, and 993 plus 10 reaches 1003. The QPI, QVFW and QID blocks therefore sit back to back. The
 * PE and PD masks come in pairs that set and clear one bit of a 16-bit register.
 */
package cn.com.selberel.solar.modbusprocessor;

/**
 * Every member is a compile-time constant, so static imports inline the values, and each class
 * that uses them must be recompiled after a value changes.
 */
public class P30ModbusAddress {

	// Register lengths
	public final static int LENGTH_ONE = 1;

	/**
	 * Lengths count 16-bit registers per read; paired with an address they give a range, for
	 * example 216 with LENGTH_SEVEN reads 216 to 222.
	 */
	public final static int LENGTH_TWO = 2;

	public final static int LENGTH_THREE = 3;

	public final static int LENGTH_FOUR = 4;

	public final static int LENGTH_FIVE = 5;

	public final static int LENGTH_SEVEN = 7;

	public final static int LENGTH_NIGHT = 9;

	public final static int LENGTH_ELEVEN = 11;

	public final static int LENGTH_TWELVE = 12;

	public final static int LENGTH_THIRTEEN = 13;

	public final static int LENGTH_TWENTYFIVE = 25;

	public final static int LENGTH_TWENTYNINE = 29;

	public final static int LENGTH_THRITY = 30;

	public final static int LENGTH_FOURTEEN = 14;

	public static final int QPI_START = 992;
	public static final int QPI_LENGTH = 1;

	/**
	 * The QID block spans 1003 to 1009.
	 */
	public static final int QID_START = 1003;
	public static final int QID_LENGTH = 7;

	/**
	 * Ten registers, 993 to 1002, end just before QID_START.
	 */
	public static final int QVFW_START = 993;
	public static final int QVFW_LENGTH = 10;

	/**
	 * Four registers, 1180 to 1183, end just before ADDR_1184.
	 */
	public static final int QVFW2_START = 1180;
	public static final int QVFW2_LENGTH = 4;
	
	// OffSet
	// ---------------------------------------------------------------------------------------------------------------------------------
	public static final int ADDR_1017 = 1017;
	public static final int ADDR_1037 = 1037;
	public static final int ADDR_1166 = 1166;
	public static final int ADDR_1167 = 1167;
	public static final int ADDR_1169 = 1169;
	public static final int ADDR_1170 = 1170;
	public static final int ADDR_1171 = 1171;
	public static final int ADDR_1176 = 1176;
	public static final int ADDR_1178 = 1178;
	public static final int ADDR_1185 = 1185;
	public static final int ADDR_1198 = 1198;

	public static final int ADDR_16 = 16;
	public static final int ADDR_1184 = 1184;
	public static final int ADDR_1200 = 1200;
	public static final int ADDR_1314 = 1314;
	public static final int ADDR_1456 = 1456;

	public static final int ADDR_1457 = 1457;
	public static final int ADDR_1460 = 1460;
	public static final int ADDR_1476 = 1476;
	public static final int ADDR_1477 = 1477;
	public static final int ADDR_1478 = 1478;
	public static final int ADDR_1479 = 1479;
	public static final int ADDR_1480 = 1480;
	public static final int ADDR_1481 = 1481;
	public static final int ADDR_1482 = 1482;
	public static final int ADDR_1483 = 1483;
	public static final int ADDR_1484 = 1484;
	public static final int ADDR_1485 = 1485;
	public static final int ADDR_1486 = 1486;
	public static final int ADDR_1487 = 1487;

	public static final int ADDR_14 = 14;
	public static final int ADDR_15 = 15;
	public static final int ADDR_1493 = 1493;
	public static final int ADDR_350 = 350;
	/**
	 * Read after parallel index 0 is selected; a trimmed value of "1" triggers parallel parsing.
	 */
	public static final int ADDR_351 = 351;
	public static final int ADDR_352 = 352;

	public static final int ADDR_359 = 359;
	public static final int ADDR_367 = 367;
	public static final int ADDR_369 = 369;
	public static final int ADDR_377 = 377;
	public static final int ADDR_379 = 379;
	public static final int ADDR_381 = 381;
	/**
	 * Read with LENGTH_TWO, so 389 and 390 together give apparent power.
	 */
	public static final int ADDR_389 = 389;

	/**
	 * The single-unit poll reads 208 for the mode letter, then 209, 213 and the seven-register
	 * block at 216.
	 */
	public static final int ADDR_208 = 208;
	public static final int ADDR_209 = 209;
	public static final int ADDR_213 = 213;
	public static final int ADDR_216 = 216;

	public static final int ADDR_224 = 224;
	public static final int ADDR_226 = 226;
	public static final int ADDR_227 = 227;
	public static final int ADDR_234 = 234;
	public static final int ADDR_237 = 237;
	/**
	 * Read as five registers, 295 to 299, the last of which holds the status bits.
	 */
	public static final int ADDR_295 = 295;

	public static final int ADDR_3 = 3;
	public static final int ADDR_300 = 300;
	public static final int ADDR_325 = 325;
	public static final int ADDR_785 = 785;
	
	// Enable (PE*) and disable (PD*) bit masks
	public static final int PEA = 0x8000;
	/**
	 * Each PD value is the 16-bit complement of its PE partner: OR with PEU sets bit 10 and AND
	 * with PDU clears it, so 0x1234 | 0x0400 = 0x1634 and 0x1634 & 0xFBFF = 0x1234.
	 */
	public static final int PDA = 0x7FFF;

	public static final int PEB = 0x4000;
	public static final int PDB = 0xBFFF;

	/**
	 * PEJ and PDJ repeat the bit 15 masks of PEA and PDA, and PEK and PDK repeat the bit 14 masks
	 * of PEB and PDB.
	 */
	public static final int PEJ = 0x8000;
	public static final int PDJ = 0x7FFF;

	public static final int PEK = 0x4000;
	public static final int PDK = 0xBFFF;

	public static final int PEU = 0x0400;
	public static final int PDU = 0xFBFF;

	public static final int PEV = 0x1000;
	public static final int PDV = 0xEFFF;

	public static final int PEX = 0x0200;
	public static final int PDX = 0xFDFF;

	public static final int PEY = 0x0100;
	public static final int PDY = 0xFEFF;

	/**
	 * Because the PD masks stop at 16 bits, ANDing one with a wider int also clears every bit
	 * above bit 15.
	 */
	public static final int PEZ = 0x0080;
	public static final int PDZ = 0xFF7F;

}
