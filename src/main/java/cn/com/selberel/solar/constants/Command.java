/*
 * Holds the device command names as public string constants, grouped by the file's own headings
 * into inquiry, setting and parameter-setting sets and then by device section. The class has no
 * methods and no state, so callers read the values directly. The value, not the field name, is
 * what ends up in any text built from a constant. Several names differ from their values, and T
 * and TN hold the same string, so the two can't be told apart once used.
 */
package cn.com.selberel.solar.constants;

/**
 * Every member is a static final String set to a literal, so the compiler copies each value into
 * the classes that read it. After changing a value here, recompile those classes too, or they keep
 * the old text.
 */
public class Command {
	// inquiry Command
	public static final String QPI = "QPI";
	public static final String QID = "QID";
	public static final String QID2 = "QID2";
	public static final String QSID = "QSID";
	public static final String QVFW = "QVFW";
	public static final String QVFW2 = "QVFW2";
	public static final String QVFW3 = "QVFW3";
	public static final String QVFW4 = "QVFW4";
	/**
	 * Unlike its neighbours, this value ends with a colon, so concatenating it with an argument
	 * puts the colon directly between name and argument.
	 */
	public static final String VERFW = "VERFW:";
    public static final String QMD = "QMD";
	public static final String QPIRI = "QPIRI";
	public static final String QVFTR = "QVFTR";
	public static final String QPIHF = "QPIHF";
	public static final String QPICF = "QPICF";
    public static final String QSVFW2 = "QSVFW2";
	public static final String QPIGS = "QPIGS";
	public static final String QPIGS2 = "QPIGS2";
	public static final String Q3GV = "Q3GV";
	public static final String Q3GC = "Q3GC";
	public static final String Q3GW = "Q3GW";
	public static final String Q3AV = "Q3AV";
	public static final String Q3AC = "Q3AC";
	public static final String Q3AL = "Q3AL";
	public static final String Q3AW = "Q3AW";
	public static final String QMOD = "QMOD";
	public static final String QPIWS = "QPIWS";
	public static final String QPIFS = "QPIFS";
	public static final String QSPIFS = "QSPIFS";
    public static final String QTPIFS = "QTPIFS";
	public static final String QT = "QT";//PIP-TL
	public static final String QFLAG = "QFLAG";
	public static final String QFET = "QFET";
	public static final String QEY = "QEY";
	public static final String QEM = "QEM";
	public static final String QED = "QED";
	public static final String QEH = "QEH";
	public static final String QBYV = "QBYV";
	public static final String QBYF = "QBYF";
	public static final String QGOV = "QGOV";
	public static final String QGOF = "QGOF";
	public static final String QOPMP = "QOPMP";
	public static final String QMPPTV = "QMPPTV";
	/**
	 * QMCHGCR, QMUCHGCR and QMSCHGCR are the setting names MCHGC, MUCHGC and MSCHGC with a leading
	 * Q and a trailing R. Keep both sides in step if either is renamed.
	 */
	public static final String QMCHGCR = "QMCHGCR";
	public static final String QMUCHGCR = "QMUCHGCR";
	public static final String QMSCHGCR = "QMSCHGCR";
	public static final String QCST = "QCST";
	public static final String QCVT = "QCVT";
	public static final String QPVIPV = "QPVIPV";
	public static final String QLST = "QLST";
	public static final String QTPR = "QTPR";
	public static final String QDI = "QDI";
	public static final String QDI2 = "QDI2";
	public static final String QSTS = "QSTS";
    public static final String QGLTV = "QGLTV";
    public static final String QADI = "QADI";
    public static final String QVB = "QVB";
    /**
     * QCHGC, QVB, QFT and QDM are the setting names CHGC, VB, FT and DM with a leading Q. This is
     * the most common way the inquiry names mirror the setting ones in this class.
     */
    public static final String QCHGC = "QCHGC";
    public static final String QMCC = "QMCC";
    public static final String QII = "QII";
    public static final String QPIBI = "QPIBI";
    public static final String QCHGS = "QCHGS";
    public static final String QPINBI = "QPINBI";
    public static final String QFT = "QFT";
    public static final String QDM = "QDM";
    public static final String QMN = "QMN";
    public static final String QGMN = "QGMN";
	public static final String QEBGP = "QEBGP";

	// setting Command

	public static final String T = "T";//PIP-TL
	public static final String SON = "SON";
	public static final String SOFF = "SOFF";
	/**
	 * Same value as T above, so code comparing text can't tell whether TN or T was used.
	 */
	public static final String TN = "T";
	public static final String CT = "CT";
	public static final String BZOFF = "BZOFF";
	public static final String BZON = "BZON";
	/**
	 * The field name ends in N but the value is the single letter S, the same as its first
	 * character.
	 */
	public static final String SN = "S";
	public static final String SNRM = "SNRM";
	public static final String CS = "CS";
	public static final String TL = "TL";
	public static final String ST = "ST";
	public static final String EPO = "EPO";//PIP-TL
	public static final String DPO = "DPO";//PIP-TL
	public static final String CLR = "CLR";
	public static final String FGE = "FGE";//PIP-TL
	public static final String FGD = "FGD";//PIP-TL
	public static final String CHTH = "CHTH";//PIP-TL
	public static final String CHTL = "CHTL";//PIP-TL
	/**
	 * These two start with Q but sit under the setting heading, so the groups follow the headings,
	 * not the first letter.
	 */
	public static final String QCHT = "QCHT";//PIP-TL
	public static final String QBEQI = "QBEQI";//PIP-TL



	// parameter setting command
	// basic setting
	public static final String POP = "POP";
	public static final String PCP = "PCP";
	public static final String PGR = "PGR";
	public static final String BATLOW= "BATLOW";
	/**
	 * The value is PSDV, not the field name, so any text built from this constant carries PSDV.
	 */
	public static final String BATUN= "PSDV";
	public static final String PBT = "PBT";
	/**
	 * One-letter value that is also the first character of F50 and F60, so a startsWith test on F
	 * matches all three.
	 */
	public static final String F = "F";
	public static final String PE = "PE";
	public static final String PD = "PD";
	public static final String PECO = "PECO";
	public static final String BATN = "BATN";
	public static final String BATCN = "BATCN";
	public static final String CHGC = "CHGC";
	public static final String DAT = "DAT";
    public static final String PSF = "PSF";
    public static final String PGF = "PGF";
    public static final String PLV = "PLV";
    public static final String PHV = "PHV";
    public static final String GOLF = "GOLF";
    public static final String GOHF = "GOHF";
    public static final String GOLV = "GOLV";
    public static final String GOHV = "GOHV";
	public static final String OPMP = "OPMP";
    public static final String MPPTHV = "MPPTHV";
    public static final String MPPTLV = "MPPTLV";
    public static final String PVIPHV = "PVIPHV";
    public static final String PVIPLV = "PVIPLV";
    public static final String LST = "LST";
    public static final String PF = "PF";
    public static final String GLTHV = "GLTHV";
    public static final String GLTLV = "GLTLV";
	public static final String GORV = "GORV";
    public static final String GORF = "GORF";
	/**
	 * Single letter V, also the first character of VB and VERFW, so prefix tests on it match those
	 * too.
	 */
	public static final String V = "V";
    public static final String MCHGC = "MCHGC";
    public static final String MNCHGC = "MNCHGC";
	public static final String PBATMAXDISC = "PBATMAXDISC";
	public static final String MCHGV = "MCHGV";
	public static final String PBCV = "PBCV";
	public static final String PBDV = "PBDV";
	public static final String F50 = "F50";
	public static final String F60 = "F60";
	//fun setting
	public static final String ID = "ID";
	public static final String REEP = "REEP";
    public static final String VB = "VB";

    public static final String BPVA = "BPVA";
    public static final String BSVA = "BSVA";
    public static final String L1VA = "L1VA";
    public static final String L2VA = "L2VA";
    public static final String L3VA = "L3VA";
    public static final String SL1VA = "SL1VA";
    public static final String SL2VA = "SL2VA";
    public static final String SL3VA = "SL3VA";
    public static final String I1VA = "I1VA";
    public static final String I2VA = "I2VA";
    public static final String I3VA = "I3VA";
    public static final String P1VA = "P1VA";
    public static final String P2VA = "P2VA";
    public static final String P3VA = "P3VA";
	//Recover to default setting
	public static final String AUTO = "AUTO";
	public static final String DSPAR = "DSPAR";
	public static final String MCUAR = "MCUAR";

	//inverter section
    public static final String FT = "FT";
	public static final String DM = "DM";
	//inverter grid section
    public static final String PVN = "PVN";
	public static final String PPS = "PPS";
    /**
     * In this section most setting names have a partner with a leading Q: PPS and QPPS, PDG and
     * QPDG, PPD and QPPD, PFL and QPFL.
     */
    public static final String QPPS = "QPPS";
	/**
	 * Here the partner QOPF replaces the first letter S with Q rather than adding one. PCVV
	 * further down has no Q-prefixed partner in this section.
	 */
	public static final String SOPF = "SOPF";
    public static final String QOPF = "QOPF";
	public static final String PDG = "PDG";
    public static final String QPDG = "QPDG";
	public static final String PPD = "PPD";
    public static final String QPPD = "QPPD";
	public static final String PFL = "PFL";
    public static final String QPFL = "QPFL";
	public static final String PCVV = "PCVV";
	//warm up flag 1:warm up 2:no warm up 0:disable
	public static final String PBFT = "PBFT";
	//output selevt setting
	public static final String QPGSN = "QPGS";//序列查询open
	/**
	 * As with QPGSN, the field name ends in N but the value does not, so the value is QP2GS.
	 */
	public static final String QP2GSN = "QP2GS";//装机时查询序列
	/**
	 * Unlike QPGSN and QP2GSN, this value equals its field name, N included.
	 */
	public static final String Q2PGSN = "Q2PGSN";//query rs232 in parrel system number
	public static final String POPM = "POPM";
	public static final String PPCP = "PPCP";
	public static final String MUCHGC = "MUCHGC";
	public static final String PPVOKC = "PPVOKC";
	public static final String PSPB = "PSPB";

	/**
	 * The value equals QPGSN followed by 0, and QPGSN1 and QP2GSN0 are built the same way from
	 * QPGSN and QP2GSN with a digit appended.
	 */
	public static final String QPGSN0 = "QPGS0"; // 0号序列查询open 13-18
    public static final String QPGSN1 = "QPGS1"; // 1号序列查询open 13-18
	public static final String QP2GSN0 = "QP2GS0";

	// PIP-TM
	public static final String QRST = "QRST";
	/**
	 * Matched on the inquiry side by QMSCHGCR, which adds a leading Q and a trailing R.
	 */
	public static final String MSCHGC = "MSCHGC";

	// PIP-TL
	public static final String PCST = "PCST";
	/**
	 * Matched on the inquiry side by QCVT, and PCST by QCST. Each pair swaps the leading P for Q.
	 */
	public static final String PCVT = "PCVT";
	public static final String POPV = "POPV";
	public static final String PBEQA = "PBEQA";
	public static final String PBEQE = "PBEQE";
	public static final String PBEQOT = "PBEQOT";
	public static final String PBEQP = "PBEQP";
	public static final String PBEQT = "PBEQT";
	public static final String PBEQV = "PBEQV";
	public static final String POPLG = "POPLG";//lcd loss grid enable setting
	public static final String LBF = "LBF"; //loss grid behaviour setting
	public static final String SRS = "SRS";
}
